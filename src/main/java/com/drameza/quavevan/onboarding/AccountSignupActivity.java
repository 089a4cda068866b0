/*
 * Runs new-account onboarding as a fixed sequence of fragment pages in a pager, and all pages
 * share one SignupInfo. Pages call next() to advance. On the last page, next() calls done(), which
 * creates the account off the main thread and reports the outcome as the activity result. Back
 * presses move between pages, and only the first page passes them on to the system. Callers read
 * RESULT_NEW_ACCOUNT, RESULT_LOGIN or RESULT_NO_ACTION.
 */
package com.drameza.quavevan.onboarding;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.adapters.FragmentAdapter;
import com.drameza.quavevan.components.SwipeableViewPager;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.entities.SignupResult;
import com.drameza.quavevan.interfaces.ShowBusyInterface;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountSignupActivity extends BaseActivity
        implements AccountSignupListener, ShowBusyInterface,
        ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int RESULT_NEW_ACCOUNT = Activity.RESULT_OK;
    public static final int RESULT_LOGIN = Activity.RESULT_FIRST_USER;
    public static final int RESULT_NO_ACTION = Activity.RESULT_CANCELED;


    /**
     * These pager positions must match the order of fragmentList in onCreate: index 1 is
     * SignupCreateAccountFragment and index 2 is SignupAccountTypeFragment.
     */
    static final int ACCOUNT_CREATE_INDEX = 1;
    static final int ACCOUNT_TYPE_INDEX = 2;

    /**
     * The pending account-creation request, or null when none is running. onDestroy unsubscribes
     * it so that callbacks do not reach a destroyed activity.
     */
    Subscription createUserSub;

    /**
     * One SignupInfo shared by every page through getSignupInfo and setSignupInfo. onCreate seeds
     * it from the intent extras, and missing extras leave those fields null.
     */
    SignupInfo signupInfo = new SignupInfo();

    FragmentAdapter fragmentAdapter;

    @BindView(R.id.pager) SwipeableViewPager viewPager;
    @BindView(R.id.fab_progress) CircleProgressBar progressBar;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are set first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_account_signup);
        ButterKnife.bind(this);

        signupInfo.firstName = getIntent().getStringExtra("first_name");
        signupInfo.lastName = getIntent().getStringExtra("last_name");
        signupInfo.email = getIntent().getStringExtra("email_address");

        List<String> fragmentList = new ArrayList<String>() {
            {
                add(SignupIntroFragment.class.getName());
                add(SignupCreateAccountFragment.class.getName());
                add(SignupAccountTypeFragment.class.getName());
                add(SignupAccountInfoFragment.class.getName());
                add(SignupAccountNameFragment.class.getName());
            }
        };

        // The location page is added only on API 23 and above, so the pager holds 7 pages there
        // and 6 below. The index constants stop at 2, so they are unaffected.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fragmentList.add(SignupAllowLocationTrackingFragment.class.getName());
        }

        fragmentList.add(SignupAddPlaceFragment.class.getName());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setSwipe(false);

        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(1);

        if ( ZAuth.hasCredentials() ) {

            // We are already logged in, so start at account type
            viewPager.setCurrentItem(ACCOUNT_TYPE_INDEX);

        }

        // Default result, kept if the user leaves before done() succeeds or before cancelToLogin
        // runs.
        setResult(RESULT_NO_ACTION);
    }

    /**
     * Advances one page, or submits from the last page. Example with 7 pages: from index 5 it
     * moves to 6, and from index 6, 6 + 1 equals 7, so done() runs.
     */
    public void next() {

        if (viewPager.getCurrentItem() + 1 < fragmentAdapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (viewPager.getCurrentItem() + 1 == fragmentAdapter.getCount()) {

            done();
        }

    }

    /**
     * Index 0 hands the press to the system. Pages above 2 go back one page, and page 1 goes to
     * page 0. Page 2 does nothing, so a user who started there cannot return to the create-account
     * page.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        }
        if (viewPager.getCurrentItem() > ACCOUNT_TYPE_INDEX) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (viewPager.getCurrentItem() == ACCOUNT_CREATE_INDEX) {

            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Shows the spinner, runs newAccountSignup on the io scheduler and delivers the result on the
     * main thread. toSingle turns an empty or multi-item result into onError. On success it sets
     * RESULT_NEW_ACCOUNT and finishes. On failure it passes the error to UserModel.handleAuthError
     * and shows a dialog.
     */
    @Override
    public void done() {

        showBusy(true);

        createUserSub = UserModel.newAccountSignup(signupInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<SignupResult>() {
                    @Override
                    public void onSuccess(SignupResult signupResult) {
                        AccountSignupActivity.this.showBusy(false);
                        createUserSub = null;
                        AccountSignupActivity.this.setResult(RESULT_NEW_ACCOUNT);
                        AccountSignupActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                        AccountSignupActivity.this.showBusy(false);
                        createUserSub = null;
                        UserModel.handleAuthError(AccountSignupActivity.this, e);
                        new AlertDialog.Builder(AccountSignupActivity.this).setTitle("Failed")
                                .setMessage("Failed to create user").setPositiveButton("OK", null).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(createUserSub);
        createUserSub = null;
        super.onDestroy();
    }

    @Override
    public SignupInfo getSignupInfo() {
        return signupInfo;
    }

    @Override
    public void setSignupInfo(SignupInfo signupInfo) {
        this.signupInfo = signupInfo;
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so the page does not shift.
     */
    @Override
    public void showBusy(boolean is_busy) {

        progressBar.setVisibility(is_busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void accountCreated() {

    }

    /**
     * Returns RESULT_LOGIN, which equals Activity.RESULT_FIRST_USER, to the caller.
     */
    @Override
    public void cancelToLogin() {

        setResult(RESULT_LOGIN);
        finish();
    }
}
