/*
 * Sets the signup flow's allowLocationTracking flag from the fine-location permission. onNext
 * either uses a permission that is already granted or asks the system for it, and the system's
 * answer comes back through onRequestPermissionsResult. Both paths end in advance, which writes
 * the flag into the parent's SignupInfo and moves to the next step.
 */
package com.drameza.quavevan.onboarding;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.PermissionsUtil;

import butterknife.ButterKnife;

/**
 * Signup step that asks for the location permission; the answer becomes allowLocationTracking.
 */
public class SignupAllowLocationTrackingFragment extends Fragment {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so
     * results for other requests are ignored.
     */
    static final int LOCATION_REQUEST = 9010;

    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_allow_location_tracking, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    void onNext() {
        if (PermissionsUtil.hasLocationsPermissions(getContext())) {
            advance(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST) {
            advance(PermissionsUtil.permissionsGranted(permissions, grantResults));
        }
    }

    /**
     * Reads the shared SignupInfo, changes it and writes it back before calling next, so the
     * following step sees the updated flag.
     */
    private void advance(boolean allowed) {
        SignupInfo signupInfo = getListener().getSignupInfo();
        signupInfo.allowLocationTracking = allowed;
        getListener().setSignupInfo(signupInfo);
        getListener().next();
    }
}
