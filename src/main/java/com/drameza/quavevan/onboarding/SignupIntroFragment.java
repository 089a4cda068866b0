/*
 * First signup screen, with two actions. One opens a help web page in whichever app handles
 * ACTION_VIEW for that link. The other hands control to the parent AccountSignupListener to
 * advance the flow. The fragment keeps no state of its own.
 */
package com.drameza.quavevan.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.FragmentUtils;

import butterknife.ButterKnife;

/**
 * First signup page: set up an account, or learn where to get a Quavevan key.
 */
public class SignupIntroFragment extends Fragment {

    static final String KEY_INFO_URL = "http://vendor.example/help-key/";

    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_intro, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    void onNoKeyButtonClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(KEY_INFO_URL)));
    }

    void onSetupAccountButtonClick() {
        // The parent flow decides which step comes next.
        getListener().next();
    }
}
