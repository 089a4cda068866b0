/*
 * Collects the current password and a new one typed twice, checks them locally, then sends the
 * change through ZAuth.changePassword on an IO thread and handles the reply on the main thread.
 * ButterKnife.bind in onCreate fills in the view fields and attaches the click and text-change
 * hooks, so every handler here runs only after binding. The one piece of shared state is sub,
 * which holds the pending request so onDestroy can cancel it, and the success and error callbacks
 * clear it themselves. Success closes the screen with a slide-down, and failure leaves it open
 * with a toast.
 */
package com.drameza.quavevan.authentication;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Change password
 */
public class ChangePasswordActivity extends BaseActionBarActivity {

    TextInputLayout layoutCurrentPassword;
    TextInputEditText currentPasswordEdit;
    TextInputLayout layoutNewPassword;
    TextInputEditText newPasswordEdit;
    TextInputLayout layoutConfirmPassword;
    TextInputEditText confirmPasswordEdit;
    Button btnUpdate;
    Button btnCancel;
    CircleProgressBar progress;

    /**
     * Pending change request, or null when none is running.
     */
    Subscription sub;

    @Override
    protected void overridePendingTransitionEnter() {
        // On entry this screen slides up while the one below stays still, and the exit hook
        // reverses this with a slide-down.
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    @Override
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still in flight so that its callbacks do not touch the views of a
        // destroyed activity.
        RxUtils.unsubscribe(sub);
        sub = null;
        super.onDestroy();
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        finish();
    }

    @Override
    public String getTitleString() {
        return "Change Password";
    }

    void onCurrentChanged() {
        // Runs on every edit of the field, so the message set by validatePasswords disappears as
        // soon as the user starts correcting it.
        layoutCurrentPassword.setError(null);
    }

    void onNewChanged() {
        layoutNewPassword.setError(null);
    }

    void onConfirmChanged() {
        layoutConfirmPassword.setError(null);
    }

    void cancel(){
        finish();
        // Called right after finish() so that the slide-down replaces the default close animation.
        overridePendingTransition(0, R.anim.slide_down);

    }

    void changePassword(){
        // The local checks run before any progress or network work, so an invalid form only
        // produces an inline error.
        if (!validatePasswords())
            return;
        progress.setVisibility(View.VISIBLE);
        sub = ZAuth.changePassword(currentPasswordEdit.getText().toString(), newPasswordEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<ZAuth.Identity>() {
                    @Override
                    public void onSuccess(ZAuth.Identity identity) {
                        sub = null;
                        progress.setVisibility(View.GONE);
                        MsgUtil.showLongToast(ChangePasswordActivity.this, getString(R.string.txt_password_changed));
                        finish();
                        overridePendingTransition(0, R.anim.slide_down);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        progress.setVisibility(View.GONE);
                        // Every failure, network ones included, shows this same toast before the
                        // error is passed to UserModel.handleAuthError.
                        MsgUtil.showLongToast(ChangePasswordActivity.this, getString(R.string.error_incorrect_current_password));
                        UserModel.handleAuthError(ChangePasswordActivity.this, error);
                    }
                });
    }


    /**
     * Validates user current and new password
     *
     * @return true if password is valid
     */
    public boolean validatePasswords() {
        // The checks run in a fixed order and only the first failure is reported, on its own
        // field. For example, with the current password filled in and both new and confirm set to
        // "abc12", the length is 5, which is below 6, so only the new-password field shows
        // error_pwd_length and the method returns false.
        boolean result = false;

        if (Utils.isEmpty(currentPasswordEdit.getText().toString())) {
            layoutCurrentPassword.setError(getString(R.string.error_current_pwd_empty));
        } else if (Utils.isEmpty(newPasswordEdit.getText().toString())) {
            layoutNewPassword.setError(getString(R.string.error_new_pwd_empty));
        } else if (Utils.isEmpty(confirmPasswordEdit.getText().toString())) {
            layoutConfirmPassword.setError(getString(R.string.error_retype_pwd_empty));
        } else if (newPasswordEdit.getText().toString().length() < 6) {
            layoutNewPassword.setError(getString(R.string.error_pwd_length));
        } else if (!confirmPasswordEdit.getText().toString()
                .equals(newPasswordEdit.getText().toString())) {
            layoutConfirmPassword.setError(getString(R.string.error_pwd_not_same));
        } else {
            result = true;
        }
        return result;
    }
}
