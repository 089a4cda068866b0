/*
 * Collects the account name and, for business signups, the industry, street address, city, state,
 * zip and zubies fields, and stores them in the SignupInfo shared through the parent
 * AccountSignupListener. Each time the fragment becomes visible, setUserVisibleHint reads that
 * SignupInfo, switches the title and description between business and personal wording, shows or
 * hides the business-only inputs and fills every input from the stored values. Editing or picking
 * a value clears that field's error. When the next button is tapped, onNext writes all inputs back
 * into SignupInfo, flags empty required fields and asks the listener to advance only if none were
 * flagged.
 */
package com.drameza.quavevan.onboarding;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.ClickToSelectEditText;

public class SignupAccountNameFragment extends Fragment {

    /**
     * These view fields have no annotations here. SignupAccountNameFragment_ViewBinding assigns
     * them when ButterKnife.bind runs and sets them back to null on unbind, so they can only be
     * used between onCreateView and onDestroyView.
     */
    TextView title;
    TextView descrption;
    AppCompatEditText name;
    /**
     * industry and state are pick-from-list inputs whose items are set in onCreateView. Their
     * errors are cleared when an item is selected, not when text is typed.
     */
    ClickToSelectEditText industry;

    AppCompatEditText address;
    AppCompatEditText city;
    ClickToSelectEditText state;

    AppCompatEditText zip;
    AppCompatEditText zubies;


    TextInputLayout nameLayout;
    TextInputLayout industryLayout;
    TextInputLayout addressLayout;
    TextInputLayout cityLayout;

    TextInputLayout zipLayout;
    TextInputLayout stateLayout;
    TextInputLayout zubiesLayout;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_account_name, container, false);
        // This must run before the setItems calls below, because industry and state stay null
        // until the binding assigns them.
        unbinder = ButterKnife.bind(this, view);

        industry.setItems(getResources().getStringArray(R.array.industries));
        state.setItems(getResources().getStringArray(R.array.states));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every view field and detaches the next button's click handler, so the fragment
        // keeps no reference to the destroyed views.
        unbinder.unbind();
    }

    /**
     * The SignupInfo reached through this listener is the state shared between signup steps. This
     * fragment only reads and updates it and never creates its own.
     */
    AccountSignupListener getListener(){
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the fragment does nothing. Fields are refreshed only when it is shown, so values
        // set on earlier steps are picked up each time.
        if(!isVisibleToUser) {
            return;
        }
        SignupInfo signupInfo = getListener().getSignupInfo();

        if (signupInfo.isBusiness) {
            title.setText(R.string.add_your_business_profile);

            descrption.setVisibility(View.GONE);
            descrption.setText("");
        } else {
            title.setText(R.string.name_your_account);

            descrption.setText(R.string.this_is_how);
            descrption.setVisibility(View.VISIBLE);
        }

        // For the business-only inputs, industry and state hide the input view itself, while
        // address, city, zip and zubies hide their TextInputLayout. The name field always stays
        // visible.
        int visibility = signupInfo.isBusiness ? View.VISIBLE : View.GONE;
        industry.setVisibility(visibility);
        addressLayout.setVisibility(visibility);
        cityLayout.setVisibility(visibility);
        state.setVisibility(visibility);
        zipLayout.setVisibility(visibility);
        zubiesLayout.setVisibility(visibility);

        // Clears business-field errors left by an earlier onNext. nameLayout is not reset here and
        // is cleared only by typing into the name field.
        industryLayout.setErrorEnabled(false);
        addressLayout.setErrorEnabled(false);
        cityLayout.setErrorEnabled(false);
        stateLayout.setErrorEnabled(false);
        zipLayout.setErrorEnabled(false);
        zubiesLayout.setErrorEnabled(false);

        name.setText(signupInfo.accountName);
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty value clears the error. Deleting back to empty does not raise
                // it again; only onNext does.
                if (name.getText().length() > 0) {
                    nameLayout.setErrorEnabled(false);
                    nameLayout.setError(null);
                }
            }
        });

        industry.setText(signupInfo.industryName);
        // Any selection clears the error, without looking at the chosen value.
        industry.setOnItemSelectedListener((item, position) -> {
            industryLayout.setErrorEnabled(false);
            industryLayout.setError(null);
        });

        address.setText(signupInfo.streetAddress);
        address.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (address.getText().length() > 0) {
                    addressLayout.setErrorEnabled(false);
                    addressLayout.setError(null);
                }
            }
        });
        city.setText(signupInfo.city);
        city.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (city.getText().length() > 0) {
                    cityLayout.setErrorEnabled(false);
                    cityLayout.setError(null);
                }
            }
        });

        state.setText(signupInfo.state);
        state.setOnItemSelectedListener(new ClickToSelectEditText.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object item, int selectedIndex) {
                stateLayout.setErrorEnabled(false);
                stateLayout.setError(null);
            }
        });

        zip.setText(signupInfo.zip);
        zip.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (zip.getText().length() > 0) {
                    zipLayout.setErrorEnabled(false);
                    zipLayout.setError(null);
                }
            }
        });

        // When zubies is null, the input keeps whatever text it already holds.
        if(signupInfo.zubies != null)
            zubies.setText(String.valueOf(signupInfo.zubies));

    }

    void onNext() {
        SignupInfo signupInfo = getListener().getSignupInfo();

        // All inputs are copied into SignupInfo before validation, so entered values are kept even
        // when the step fails. Hidden business inputs are copied too, as whatever text they hold.
        signupInfo.accountName = name.getText().toString();
        signupInfo.industryName = industry.getText().toString();
        signupInfo.streetAddress = address.getText().toString();
        signupInfo.city = city.getText().toString();
        signupInfo.state = state.getText().toString();
        signupInfo.zip = zip.getText().toString();
        try {
            // Empty, non-numeric or out-of-int-range text falls back to 1. For example, an empty
            // input gives "", parseInt throws NumberFormatException and zubies becomes 1, while
            // "3" stays 3. This field is never checked as required.
            signupInfo.zubies = Integer.parseInt(zubies.getText().toString());
        }catch(NumberFormatException e){
            signupInfo.zubies = 1;
        }

        // Every check runs even after one fails, so all empty fields show their errors at once.
        boolean valid = true;

        if(Utils.isEmpty(signupInfo.accountName)) {
            valid = false;
            nameLayout.setError("Please enter Account Name");
            nameLayout.setErrorEnabled(true);
        }

        // These checks apply only to business signups, matching the fields setUserVisibleHint
        // shows.
        if(signupInfo.isBusiness) {
            if (Utils.isEmpty(signupInfo.industryName)) {
                valid = false;
                industryLayout.setError("Please select an Industry");
                industryLayout.setErrorEnabled(true);
            }
            if (Utils.isEmpty(signupInfo.streetAddress)) {
                valid = false;
                addressLayout.setError("Please enter Address");
                addressLayout.setErrorEnabled(true);
            }
            if (Utils.isEmpty(signupInfo.city)) {
                valid = false;
                cityLayout.setError("Please enter City");
                cityLayout.setErrorEnabled(true);
            }
            if (Utils.isEmpty(signupInfo.state)) {
                valid = false;
                stateLayout.setError("Please enter State");
                stateLayout.setErrorEnabled(true);
            }
            if (Utils.isEmpty(signupInfo.zip)) {
                valid = false;
                zipLayout.setError("Please enter Zip");
                zipLayout.setErrorEnabled(true);
            }
        }

        if(valid) {
            FragmentUtils.getParent(this, AccountSignupListener.class).next();
        }
    }

    /**
     * A no-op TextWatcher, so the watchers above override only afterTextChanged.
     */
    static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) { }
    }

}
