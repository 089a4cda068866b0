/*
 * Runs a four-page wizard that adds a new user, or edits the User passed in the "user" intent
 * extra. Before any page exists, it fetches the partner's alert configurations. It then builds or
 * completes the shared UserInfo and only after that attaches the pager adapter. The pages read
 * that UserInfo through getUserInfo and call nextStep or back, and the current pager index decides
 * what each call does. The activity returns RESULT_CANCELED by default, RESULT_OK with a "user"
 * extra after a save or an unchanged update, and RESULT_FIRST_USER when a save fails.
 */
package com.drameza.quavevan.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.adapters.FragmentAdapter;
import com.drameza.quavevan.components.SwipeableViewPager;
import com.drameza.quavevan.entities.Role;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAlertConfiguration;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.KeyboardUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserActivity extends BaseActivity implements UserAddEditInterface {
    /**
     * Pager indices, which must match the order of the fragment list built in
     * completeInitialization; reordering one without the other sends nextStep and back to the
     * wrong pages.
     */
    static final int USER_INFO_PAGE = 0;
    static final int HEADS_UP_PAGE = 1;
    static final int ALERT_SETTINGS_PAGE = 2;
    static final int SAVE_COMPLETE_PAGE = 3;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    SwipeableViewPager viewPager;
    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    FragmentAdapter fragmentAdapter;

    /**
     * Form state shared by every page; in add mode it stays null until the configuration request
     * succeeds, which is why the adapter is only set afterwards.
     */
    private UserInfo userInfo;

    /**
     * Pending requests, kept so onDestroy can cancel them; each callback clears its own field when
     * the request ends.
     */
    private Subscription getSub;
    private Subscription addUpdateUserSub;

    private UserAlertConfiguration alertConfig;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);

        // A "user" extra means edit mode; without it the UserInfo is created later from the
        // fetched configuration defaults.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("user")) {
            userInfo = new UserInfo((User) getIntent().getExtras().getParcelable("user"));
            toolbar.setTitle("Edit User");
        } else {
            toolbar.setTitle("Add User");
        }

        // Stays the result unless a save succeeds, an unchanged update is confirmed, or a save
        // fails.
        setResult(Activity.RESULT_CANCELED);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener((v) -> back());

        progressBar.setVisibility(View.VISIBLE);

        // The pages all dereference userInfo, so the pager gets no adapter until this succeeds; on
        // error only the auth handling runs and the pager stays empty.
        getSub = QuavevanRetrofit.getAlertConfigurations(UserModel.account().getPartnerKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<UserAlertConfiguration>() {
                @Override public void onSuccess(UserAlertConfiguration value) {
                    progressBar.setVisibility(View.INVISIBLE);
                    getSub = null;
                    alertConfig = value;
                    // A new user takes its role, app and alert defaults from the configuration,
                    // while an existing user only needs the configuration attached for per-role
                    // lookups.
                    if (userInfo == null) {
                        userInfo = new UserInfo(alertConfig);
                    } else {
                        userInfo.setUserAlertConfiguration(alertConfig);
                    }
                    completeInitialization();
                }

                @Override public void onError(Throwable error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    getSub = null;
                    UserModel.handleAuthError(UserActivity.this, error);
                }
            });
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onDestroy() {
        RxUtils.unsubscribe(addUpdateUserSub);
        RxUtils.unsubscribe(getSub);
        super.onDestroy();
    }

    private void completeInitialization() {
        ArrayList<String> frags = new ArrayList<String>() {{
            add(UserInfoFragment.class.getName());
            add(UserHeadsUpFragment.class.getName());
            add(UserAlertSettingsConfigFragment.class.getName());
            add(UserFinishFragment.class.getName());
        }};

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), frags);

        // Swiping is off, so pages change only through nextStep and back, which keeps the skip
        // rules below in force.
        viewPager.setSwipe(false);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 3 keeps all four pages alive at once, so their views and entered values
        // survive moving between pages.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Pages 0 and 3 close the activity; heads-up and alert settings both jump straight to the info
     * page instead of one page back.
     */
    void back() {
        KeyboardUtils.hideSoftKeyboard(this);
        switch (viewPager.getCurrentItem()) {
            case USER_INFO_PAGE:
            case SAVE_COMPLETE_PAGE:
                finish();
                break;
            case HEADS_UP_PAGE:
            case ALERT_SETTINGS_PAGE:
                viewPager.setCurrentItem(USER_INFO_PAGE);
                break;
        }
    }

    @Override public UserInfo getUserInfo() { return userInfo; }

    @Override
    public void nextStep() {
        KeyboardUtils.hideSoftKeyboard(this);
        switch (viewPager.getCurrentItem()) {
            // Editing with nothing changed saves nothing: a Driver goes to the finish page and
            // other roles to alert settings. With changes, a Driver is saved at once and sees no
            // alert pages, a new non-driver sees heads-up first, and an existing non-driver goes
            // to alert settings. For example, a new user left at role DriverWithApp is never
            // noChanges, because the add-mode fields start as "", so it lands on HEADS_UP_PAGE.
            case USER_INFO_PAGE:
                if (userInfo.noChanges()) {
                    if (userInfo.getRole() == Role.Driver) {
                        viewPager.setCurrentItem(SAVE_COMPLETE_PAGE);
                    } else {
                        viewPager.setCurrentItem(ALERT_SETTINGS_PAGE);
                    }
                } else if (userInfo.getRole() == Role.Driver) {
                    addOrUpdateUser();
                } else if (userInfo.isNewUser()) {
                    viewPager.setCurrentItem(HEADS_UP_PAGE);
                } else {
                    viewPager.setCurrentItem(ALERT_SETTINGS_PAGE);
                }
                break;
            case HEADS_UP_PAGE:
                viewPager.setCurrentItem(ALERT_SETTINGS_PAGE);
                break;
            case ALERT_SETTINGS_PAGE:
                // The alert page is the last input step, so it always saves, even if nothing was
                // edited.
                addOrUpdateUser();
                break;
            case SAVE_COMPLETE_PAGE:
                finish();
                break;
        }
    }

    private void addOrUpdateUser() {
        // New versus existing is decided only by whether a User was supplied to UserInfo.
        if (userInfo.isNewUser()) {
            addUser(userInfo);
        } else {
            updateUser(userInfo);
        }
    }

    private void updateUser(UserInfo updatedUser) {
        final Intent resultIntent = new Intent();

        // if no changes, exit
        if (updatedUser.noChanges()) {
            viewPager.setCurrentItem(SAVE_COMPLETE_PAGE);
            // Returns the unchanged User as RESULT_OK without a request.
            setResult(Activity.RESULT_OK, resultIntent.putExtra("user", updatedUser.getUser()));
            return;
        }

        // The update call always gets a map; an empty one stands for untouched alert settings.
        final Map<String, String> alertSettings = updatedUser.getUpdatedAlertSettings() != null ? updatedUser.getUpdatedAlertSettings() : new HashMap<>();

        progressBar.setVisibility(View.VISIBLE);

        // Each getUpdated* value is null for a field that was not edited and is passed through as
        // null, so only edited fields carry values.
        addUpdateUserSub = DataModel.updateUser(
            updatedUser.getUser().getKey(),
            updatedUser.getUpdatedFirstName(),
            updatedUser.getUpdatedLastName(),
            updatedUser.getUpdatedRole(),
            updatedUser.getUpdatedGroupKeys(),
            updatedUser.getUpdatedTagKeys(),
            updatedUser.getUpdatedEmail(),
            updatedUser.getUpdatedPhoneNumber(),
            updatedUser.getUpdatedAppKeys(),
            alertSettings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<User>() {
                @Override public void onSuccess(User value) {
                    addUpdateUserSub = null;
                    progressBar.setVisibility(View.INVISIBLE);
                    // Shows the finish page and returns the server's copy of the user, not the
                    // local UserInfo.
                    viewPager.setCurrentItem(SAVE_COMPLETE_PAGE);
                    UserActivity.this.setResult(Activity.RESULT_OK, resultIntent.putExtra("user", value));
                }

                @Override public void onError(Throwable error) {
                    addUpdateUserSub = null;
                    // Auth errors are passed to handleAuthError first; any failure then closes the
                    // activity with RESULT_FIRST_USER after a toast.
                    UserModel.handleAuthError(UserActivity.this, error);
                    progressBar.setVisibility(View.INVISIBLE);
                    MsgUtil.showLongToast(UserActivity.this, "Failed to update user");
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                }
            });
    }

    private void addUser(UserInfo user) {
        progressBar.setVisibility(View.VISIBLE);

        final Intent resultIntent = new Intent();

        // Unlike updateUser, this sends the single app id from the configuration's first app, and
        // passes getUpdatedAlertSettings directly, which for a new user is the full default map
        // and so is never null.
        addUpdateUserSub = DataModel.addUser(
            user.getUpdatedFirstName(),
            user.getUpdatedLastName(),
            user.getUpdatedRole(),
            user.getUpdatedGroupKeys(),
            user.getUpdatedTagKeys(),
            user.getUpdatedEmail(),
            user.getUpdatedPhoneNumber(),
            user.getAppKeyString(),
            user.getUpdatedAlertSettings())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<User>() {
                @Override public void onSuccess(User value) {
                    addUpdateUserSub = null;
                    progressBar.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(SAVE_COMPLETE_PAGE);
                    UserActivity.this.setResult(Activity.RESULT_OK, resultIntent.putExtra("user", value));
                }

                @Override public void onError(Throwable error) {
                    addUpdateUserSub = null;
                    progressBar.setVisibility(View.INVISIBLE);
                    // The failure path closes the activity with RESULT_FIRST_USER, the same as a
                    // failed update.
                    MsgUtil.showLongToast(UserActivity.this, "Failed to add new user");
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                    UserModel.handleAuthError(UserActivity.this, error);
                }
            });
    }
}
