/*
 * Loads the account's alert configuration, pairs it with the current user in a UserInfo, and shows
 * UserAlertSettingsFragment to edit it. That UserInfo is the state shared with the rest of the
 * screen: it is exposed through getUserInfo, and the next button reads its pending changes. On
 * next, unchanged settings close the screen at once, and changed ones are sent through
 * UserModel.updateUser, which closes the screen on success or failure. The load and the save both
 * keep their Subscription in sub, so onDestroy can cancel whichever is still running.
 */
package com.drameza.quavevan.users;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAlertConfiguration;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.HashMap;
import java.util.Map;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyNotificationPreferencesActivity extends BaseActivity implements UserAddEditInterface {
    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    /**
     * Holds whichever request is running, the initial load or the save. Each callback sets it to
     * null on completion, so onDestroy only cancels unfinished work.
     */
    Subscription sub;
    /**
     * Stays null until the configuration load succeeds. Until then the next button does nothing
     * and getUserInfo returns null.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification_settings);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle("Alert Settings");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The progress bar stays visible until the load completes. Both callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler, and results are delivered on the main thread so
        // the callbacks can touch views. Because of toSingle, exactly one emission is expected,
        // and an empty or multi-value result arrives in onError.
        sub = QuavevanRetrofit.getAlertConfigurations(
                UserModel.account().getPartnerKey()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<UserAlertConfiguration>() {
                    @Override
                    public void onSuccess(UserAlertConfiguration value) {
                        progressBar.setVisibility(View.INVISIBLE);
                        sub = null;

                        // UserInfo is built and given the configuration before
                        // completeInitialization. The fragment added there is therefore created
                        // only after getUserInfo has something to return.
                        userInfo = new UserInfo(UserModel.user());
                        userInfo.setUserAlertConfiguration(value);

                        completeInitialization();
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        sub = null;
                        // After a failed load, only auth handling runs. The screen stays open with
                        // userInfo null, so pressing next is ignored.
                        UserModel.handleAuthError(MyNotificationPreferencesActivity.this, error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a load or save still in flight, so its callbacks cannot run against a destroyed
        // activity.
        RxUtils.unsubscribe(sub);
        sub = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The action-bar Up arrow just finishes this activity rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void completeInitialization() {
        // A fragment may already be in the frame, for example one restored after the activity was
        // recreated, before userInfo existed. It is removed and replaced with a fresh one in the
        // same transaction, so the frame always ends up holding one new fragment.
        Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        if (f == null) {
            this.getSupportFragmentManager().beginTransaction().add(
                    R.id.frameLayoutContent,
                    new UserAlertSettingsFragment()
            ).commit();
        } else {
            this.getSupportFragmentManager().beginTransaction()
                    .remove(f)
                    .add(R.id.frameLayoutContent, new UserAlertSettingsFragment())
                    .commit();
        }
    }

    @Override
    public void nextStep() {

    }

    @OnClick(R.id.next)
    void updateUserNotificationSettings() {
        // Ignores the press until the configuration has loaded.
        if (userInfo == null) {
            return;
        }
        // When nothing was edited, no request is sent. The same saved message is shown and the
        // screen closes.
        if (userInfo.noChanges()) {
            Toast.makeText(
                    this,
                    getString(R.string.saved_settings),
                    Toast.LENGTH_SHORT
            ).show();
            finish();
            return;
        }

        // A null change map is replaced with an empty HashMap, so updateUser is always given a
        // non-null map.
        Map<String, String> updatedSettings = (userInfo.getUpdatedAlertSettings() != null) ? userInfo.getUpdatedAlertSettings() : new HashMap<String, String>();
        progressBar.setVisibility(View.VISIBLE);
        // This is the save request, using the same io and main-thread scheduling as the load. Its
        // Subscription replaces sub, so onDestroy can cancel it.
        sub = UserModel.updateUser(updatedSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<User>() {
                    @Override
                    public void onSuccess(User value) {
                        sub = null;
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(
                                MyNotificationPreferencesActivity.this,
                                getString(R.string.saved_settings),
                                Toast.LENGTH_LONG
                        ).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure, auth errors are handled first, then a failure toast is shown
                        // and the screen still closes, so the user returns to the previous screen
                        // either way.
                        sub = null;
                        UserModel.handleAuthError(MyNotificationPreferencesActivity.this, error);
                        progressBar.setVisibility(View.INVISIBLE);
                        MsgUtil.showLongToast(MyNotificationPreferencesActivity.this, "Failed to update preferences");
                        finish();
                    }
                });
    }


    /**
     * Returns the shared state, or null while the configuration is still loading or after the load
     * failed.
     */
    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
