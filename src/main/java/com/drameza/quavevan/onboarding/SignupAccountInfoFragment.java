/*
 * A signup page that asks how the account will be used, through four switches whose labels and
 * stored keys depend on whether the shared SignupInfo is a business account. Each time the page
 * becomes visible, it relabels the switches and restores their state from plannedUsage. The next
 * button writes the checked keys back and advances the activity. Each switch's tag carries its
 * key, which keeps the labels and the saved values in step.
 */
package com.drameza.quavevan.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.utils.FragmentUtils;

import java.util.HashSet;

public class SignupAccountInfoFragment extends Fragment {


    @BindView(R.id.title) TextView title;
    @BindView(R.id.description) TextView description;

    @BindView(R.id.option1_text) TextView option1Text;
    @BindView(R.id.option2_text) TextView option2Text;
    @BindView(R.id.option3_text) TextView option3Text;
    @BindView(R.id.option4_text) TextView option4Text;

    @BindView(R.id.option1) SwitchCompat option1;
    @BindView(R.id.option2) SwitchCompat option2;
    @BindView(R.id.option3) SwitchCompat option3;
    @BindView(R.id.option4) SwitchCompat option4;

    @OnCheckedChanged({R.id.option1, R.id.option2,R.id.option3,R.id.option4 })
    void onToggleChanged() {
    }

    /**
     * Collects the tag of every checked switch. With none checked, it shows a dialog and stays on
     * this page. Otherwise it replaces plannedUsage and calls next(). Example: a business account
     * with options 1 and 3 checked stores vehicle_location and driving_behavior.
     */
    @OnClick({R.id.next}) void onNext() {

        HashSet<String> plannedUsage = new HashSet<>();

        if (option1.isChecked()) {

            plannedUsage.add((String)option1.getTag());
        }

        if (option2.isChecked()) {

            plannedUsage.add((String)option2.getTag());

        }

        if (option3.isChecked()) {
            plannedUsage.add((String)option3.getTag());
        }

        if (option4.isChecked()) {
            plannedUsage.add((String)option4.getTag());
        }

        if (plannedUsage.size() == 0) {
            new AlertDialog.Builder(getContext()).setTitle("Select a Planned Use")
                    .setMessage("Please selected at least one use.").setPositiveButton("OK", null).show();
        } else {

            SignupInfo signupInfo = getListener().getSignupInfo();
            // clear followed by addAll replaces the set rather than merging into it, so keys
            // unchecked since the last visit are dropped.
            signupInfo.plannedUsage.clear();
            signupInfo.plannedUsage.addAll(plannedUsage);
            getListener().setSignupInfo(signupInfo);
            FragmentUtils.getParent(this, AccountSignupListener.class).next();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signup_account_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Looks the listener up through FragmentUtils.getParent on every call instead of caching it.
     */
    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    /**
     * Only the becoming-visible case does any work. isBusiness is read at that moment, so a change
     * made on the account-type page takes effect on the next visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        String[] options;

        if ( !isVisibleToUser ) {

            return;
        }

        SignupInfo signupInfo =  getListener().getSignupInfo();

        if (signupInfo.isBusiness) {
            title.setText(R.string.business_account_question_title);
            description.setText(R.string.business_account_question_description);
            options = getResources().getStringArray(R.array.business_account_questions);

            // Tags are reassigned on every visit before the switches are restored, and onNext
            // reads them back.
            option1.setTag("vehicle_location");
            option2.setTag("mileage_and_expenses");
            option3.setTag("driving_behavior");
            option4.setTag("vehicle_health");


        } else {
            title.setText(R.string.personal_account_question_title);
            description.setText(R.string.personal_account_question_description);

            options = getResources().getStringArray(R.array.personal_account_questions);

            option1.setTag("me");
            option2.setTag("teen");
            option3.setTag("elderly");
            option4.setTag("other");


        }

        // Both string arrays must hold at least four entries, or this indexing throws.
        option1Text.setText(options[0]);
        option2Text.setText(options[1]);
        option3Text.setText(options[2]);
        option4Text.setText(options[3]);


        // Keys saved under the other account type match no tag here, so switching between business
        // and personal leaves every switch unchecked. Each setChecked that changes a switch's
        // state also fires its bound checked-change listener.
        HashSet<String> checked = new HashSet<>();

        for (String key : signupInfo.plannedUsage) {

            checked.add(key);
        }


        option1.setChecked(checked.contains(option1.getTag()));
        option2.setChecked(checked.contains(option2.getTag()));
        option3.setChecked(checked.contains(option3.getTag()));
        option4.setChecked(checked.contains(option4.getTag()));



    }

}
