/*
 * Lets the user pick a personal or business account; SignupAccountTypeFragment_ViewBinding wires
 * the two buttons to onClickPersonal and onClickBusiness. Each handler fetches the shared
 * SignupInfo from the parent AccountSignupListener, sets isBusiness, the partner text and a
 * default account name built from the first name, writes the SignupInfo back and asks the listener
 * for the next step.
 */
package com.drameza.quavevan.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.utils.FragmentUtils;

public class SignupAccountTypeFragment extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_account_type, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() { super.onDestroyView(); }

    AccountSignupListener getListener(){
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    void onClickPersonal() {
        SignupInfo signupInfo = getListener().getSignupInfo();

        // The isBusiness value set here decides which fields SignupAccountNameFragment shows and
        // validates. The accountName preset is what that fragment fills its name input with.
        signupInfo.isBusiness = false;
        signupInfo.partner = getString(R.string.service_plan_quavevan_api_text);
        // The format resource takes firstName as its only argument. The business handler repeats
        // this with its own resources.
        signupInfo.accountName = String.format(getString(R.string.family_personal_text), signupInfo.firstName);

        getListener().setSignupInfo(signupInfo);


        FragmentUtils.getParent(this, AccountSignupListener.class).next();
    }

    void onClickBusiness() {
        SignupInfo signupInfo = getListener().getSignupInfo();

        signupInfo.isBusiness = true;
        signupInfo.partner = getString(R.string.service_plan_quavevan_business_api_text);
        signupInfo.accountName = String.format(getString(R.string.family_business_text), signupInfo.firstName);

        getListener().setSignupInfo(signupInfo);

        FragmentUtils.getParent(this, AccountSignupListener.class).next();

    }

}
