/*
 * Asks during signup whether the app may send notifications, with a dialog that opens each time
 * the page becomes visible. Accepting sets allowNotifications in the shared SignupInfo and
 * advances through the listener. Declining or cancelling only closes the dialog and leaves the
 * user on the page, where the next button advances without changing the flag. alertDialog holds
 * the open dialog so it can be dismissed when the page is hidden or next is pressed. Every path
 * that closes it sets it back to null.
 */
package com.drameza.quavevan.onboarding;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.utils.FragmentUtils;

public class SignupAllowNotifictionsFragment extends Fragment {

    /**
     * Null whenever no dialog is open.
     */
    AlertDialog alertDialog;

    AccountSignupListener getListener() {
        return FragmentUtils.getParent(this, AccountSignupListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allow_notifications, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page closes any open dialog, so it cannot stay on screen over another step.
        if(!isVisibleToUser) {
            if(alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            return;
        }

        // Without a listener no dialog is shown, since accepting depends on it.
        if(getListener() == null) {
            return;
        }

        alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("'Quavevan' would like to send you notifications")
                .setMessage("Notifications include vehicle location, maintenance and other useful information.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        alertDialog = null;
                        // SignupInfo is read, changed and handed back through setSignupInfo before
                        // next() moves on.
                        SignupInfo signupInfo = getListener().getSignupInfo();
                        signupInfo.allowNotifications = true;
                        getListener().setSignupInfo(signupInfo);
                        getListener().next();
                    }
                })
                .setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        alertDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        alertDialog = null;
                    }
                })
                .show();
    }

    @OnClick(R.id.next)
    void onNext() {
        // The dialog is closed before advancing, so it does not remain over the next page.
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        getListener().next();
    }
}
