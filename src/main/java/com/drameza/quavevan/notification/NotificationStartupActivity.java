/*
 * A shim activity that shows a progress spinner while it readies the session and then opens a
 * notification's destination. It is started from a notification key when no activity is in front.
 * With no stored credentials it goes to the login screen; with credentials but an uninitialized
 * user model it first restores the login; then it fetches the notification and hands itself to
 * NotificationController as the host Activity. It uses RxJava 2 for the login restore and RxJava 1
 * for the fetch, which is why the schedulers in getMessageAndNavigate are fully qualified.
 */
package com.drameza.quavevan.notification;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.drameza.quavevan.R;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import rx.SingleSubscriber;
import rx.Subscription;

import timber.log.Timber;

public class NotificationStartupActivity extends AppCompatActivity {

    CircleProgressBar progressBar;
    /**
     * An RxJava 2 handle captured in onSubscribe, so that onDestroy can dispose of a pending
     * restore.
     */
    Disposable restoreLoginSub;
    /**
     * An RxJava 1 handle for the notification fetch, reset to null when the fetch ends.
     */
    Subscription messageSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a key there is nothing to show; the return stops before the layout is set.
        if (!getIntent().hasExtra("notificationKey")) {
            finish();
            return;
        }

        setContentView(R.layout.activity_notification_shim);
        progressBar = (CircleProgressBar) findViewById(R.id.fab_progress);
        progressBar.setVisibility(View.VISIBLE);

        final String notificationKey = getIntent().getStringExtra("notificationKey");

        // With no stored credentials there is no login to restore, so the login screen is shown.
        if (!UserModel.hasCredentials()) {
            // NEW_TASK together with CLEAR_TASK clears the task, so back does not return to this
            // shim.
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (!UserModel.isInitialized()) {
            // The fetch starts only from onComplete, so it runs only after a successful restore.
            // On error, handleAuthError receives this activity, and the shim does not finish
            // itself.
            UserModel.restoreLogin().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable s) {
                            restoreLoginSub = s;
                        }

                        @Override
                        public void onComplete() {
                            getMessageAndNavigate(notificationKey);
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressBar.setVisibility(View.GONE);
                            UserModel.handleAuthError(NotificationStartupActivity.this, e);
                            Timber.e(e, "Airship: unable to restore login credentials");
                        }

                        private void doNothing(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            // The user model is already initialized, so the fetch starts at once.
            getMessageAndNavigate(notificationKey);
        }
    }

    private void getMessageAndNavigate(String notificationKey) {
        this.messageSub = DataModel.getNotificationAndRead(notificationKey)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Notification>() {
                    @Override
                    public void onSuccess(Notification notification) {
                        messageSub = null;
                        progressBar.setVisibility(View.GONE);

                        try {
                            // The shim is passed as the host Activity, so destinations get no
                            // NEW_TASK flag. finish runs only after a hand-off that does not
                            // throw; if it throws, the shim stays open with its spinner hidden.
                            NotificationController.showNotificationDirect(NotificationStartupActivity.this, notification);
                            finish();
                        } catch (Throwable t) {
                            Timber.e(t, "Airship: navigateNotification failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        messageSub = null;
                        Timber.e(e, "Airship: getMessageAndNavigate");
                        // Finishing on error keeps an empty shim from staying on screen.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // This is null when restoreLogin was never subscribed because credentials were missing or
        // the user model was already initialized.
        if (restoreLoginSub != null) {
            restoreLoginSub.dispose();
        }
        // Releasing both handles stops pending callbacks from touching progressBar or calling
        // finish after the activity is destroyed.
        RxUtils.unsubscribe(messageSub);
        super.onDestroy();
    }

}
