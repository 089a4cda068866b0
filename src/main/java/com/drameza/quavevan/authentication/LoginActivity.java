/*
 * Runs the sign-in screen: a Facebook login, a web login or stored credentials lead into a chain
 * of requests, each starting the next from its success callback. The chain loads the user's
 * accounts, then the user, the account, the partner, the vehicles and the devices, and ends by
 * opening MainActivity. When no user exists it opens the sign-up screen with prefilled names
 * instead. Child screens answer through onActivityResult, keyed by the request codes, and resume
 * the chain at a matching step. Most failures return to the start state, which shows the login
 * buttons. The subscription fields hold work that is still pending, and onDestroy cancels it.
 */
package com.drameza.quavevan.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.entities.UserPartner;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.onboarding.AccountSignupActivity;
import com.drameza.quavevan.services.ConnectivityMonitor;
import com.drameza.quavevan.utils.FacebookUtil;
import com.drameza.quavevan.utils.FlurryAnalyticsUtil;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.urbanairship.UAirship;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;
import rx.Subscription;

/**
 * Also serves as the callback for the Facebook Graph profile request, which is answered in
 * onCompleted.
 */
public class LoginActivity extends AppCompatActivity implements GraphRequest.GraphJSONObjectCallback {

    /**
     * Key of an intent extra whose value, one of the four EXTRA_REASON_* strings, tells startLogin
     * whether to log out, switch account or clear data before it checks credentials.
     */
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_REASON_TOKEN_FAILURE = "TOKEN_FAILURE";

    public static final String EXTRA_REASON_RELOGIN = "LOGOUT";

    public static final String EXTRA_REASON_SWITCH_ACCOUNTS = "SWITCH_ACCOUNTS";

    public static final String EXTRA_REASON_REAUTH = "REAUTH";

    /**
     * These codes let onActivityResult tell which screen or dialog a result came from; any code
     * not matched there is handed to the Facebook callback manager.
     */
    private static final int PLAY_SERVICES_REQUEST = 9000, LOGIN_REQUEST = 8999, SELECT_ACCOUNT_REQUEST = 9001,
            LOCATION_PERMISSION_REQUEST = 9002, EXTERNAL_STORAGE_PERMISSION_REQUEST = 9003,
            OVERLAY_PERMISSIONS_REQUEST = 9004, PLAY_SERVICES_RESOLUTION_REQUEST = 9005;
    /**
     * Result code for the sign-up screen, whether it is opened with prefilled names from
     * navigateToCompleteAccountSignupActivity or empty from onSignUp.
     */
    private static final int ACCOUNT_SIGNUP_REQUEST = 9002;
    /**
     * These view fields are filled by LoginActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they stay null before that.
     */
    LoginButton btnLoginFb;

    TextView textViewPolicy;

    CircleProgressBar progressBar;

    /**
     * Holds the login buttons; the flow shows it wherever user input is needed again and hides it
     * while a Facebook login proceeds.
     */
    RelativeLayout buttonContainer;

    /**
     * Receives Facebook login results, which reach it through the default branch of
     * onActivityResult.
     */
    CallbackManager callbackManager;
    GraphRequest request;

    // rx
    @Nullable
    Subscription vehiclesSub, devicesSub, userSub, identitySub, partnerSub, userAccountsSub, accountSub;
    /**
     * Kept alongside the rx Subscriptions so onDestroy can cancel a credential refresh; the
     * observer resets it to null on completion or error, so only a refresh still in flight is
     * disposed.
     */
    @Nullable
    Disposable credentialsDisposable;

    /**
     * Wires the Facebook button and policy links, then either stops at a Play Services dialog or
     * goes on to startLogin.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // clear Urban Airship tags
        FlurryAnalyticsUtil.removeUrbanAirShipTags();

        // The manager has to exist before registerCallback and before any Facebook result is
        // forwarded from onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        btnLoginFb.setReadPermissions(FacebookUtil.getReadPermissionsList());
        btnLoginFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Hiding the buttons keeps a second login from starting while the accounts load.
                buttonContainer.setVisibility(View.GONE);
                ZAuth.useFacebookCredentials(loginResult.getAccessToken().getToken());
                // Clearing the stored account id makes onUserAccountsReceived choose again: the
                // picker opens when there are several accounts, otherwise the first one is used.
                UserModel.setQuavevanAccountId(null);
                getUserAccounts();
            }

            @Override
            public void onError(FacebookException error) {
                // The buttons stay visible, so the user can try again.
                MsgUtil.showLongToast(LoginActivity.this, R.string.login_error_other);
            }

            @Override
            public void onCancel() {
                // no need to handle this
            }
        });

        textViewPolicy.setTextColor(Color.WHITE);
        textViewPolicy.setLinkTextColor(Color.WHITE);
        textViewPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // start the analytics session
        DataModel.logSessionStart();
        // The no-network dialog does not block anything; the startup checks and the login continue
        // underneath it.
        if (!ConnectivityMonitor.isNetworkConnected()) {
            showInternetConnectionErrorDialog(getString(R.string.error_no_network_connection), this);
        }

        // True means a dialog is showing. In the resolvable case, login resumes when
        // onActivityResult receives PLAY_SERVICES_REQUEST with RESULT_OK.
        if (doStartUpChecks()) {
            return;
        }

        startLogin();
    }

    /**
     * Returns false only when Play Services reports SUCCESS; any other result shows a dialog and
     * returns true.
     */
    boolean doStartUpChecks() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            // Check if there is a fixable error
            if (googleAPI.isUserResolvableError(result)) {
                // The resolution dialog reports back under PLAY_SERVICES_REQUEST.
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_REQUEST).show();
                return true;
            } else {
                // The error cannot be resolved, so this dialog cannot be cancelled and its only
                // button closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Device Incompatible")
                        .setCancelable(false)
                        .setMessage("Google Play Services is required for this app to run and isn't available for this device")
                        .setPositiveButton("OK", (dialogInterface, i) ->
                                LoginActivity.this.finish())
                        .show();
                return true;
            }
        }

        return false;
    }

    /**
     * First applies the login reason, if one is given, then takes one of three paths by credential
     * state: none, expired or current.
     */
    void startLogin() {

        if (getIntent().hasExtra(EXTRA_REASON)) {
            String loginReason = getIntent().getStringExtra(EXTRA_REASON);
            if (loginReason.equals(EXTRA_REASON_TOKEN_FAILURE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Login Expired");
                builder.setMessage("Your login credentials expired, please login to continue");
                builder.setPositiveButton("OK", (dialog, which) ->
                        dialog.dismiss());
                builder.show();
                // The dialog is only informational; logout runs at once without waiting for OK.
                QuavevanApplication.logout();

            } else if (loginReason.equals(EXTRA_REASON_RELOGIN)) {
                QuavevanApplication.logout();

            } else if (loginReason.equals(EXTRA_REASON_SWITCH_ACCOUNTS)) {
                // Switches to the account whose id comes in the "accountId" extra.
                UserModel.switchAccount(getIntent().getStringExtra("accountId"));

            } else if (loginReason.equals(EXTRA_REASON_REAUTH)) {
                UserModel.clearDataNotAuth();
            }
        }

        if (!ZAuth.hasCredentials()) { // If there is no login info
            buttonContainer.setVisibility(View.VISIBLE);

        } else if (ZAuth.hasExpiredCredentials()) { // If login info has expired

            // The refresh runs on the io scheduler and reports on the main thread, because both
            // outcomes touch views.
            ZAuth.refreshCredentials()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            credentialsDisposable = d;
                        }

                        @Override
                        public void onComplete() {
                            credentialsDisposable = null;
                            getUserAccounts();
                        }

                        @Override
                        public void onError(Throwable e) {
                            credentialsDisposable = null;
                            buttonContainer.setVisibility(View.VISIBLE); // If login refresh failed, show login buttons
                        }
                    });

        } else { // If login info is recent, get the data
            getUserAccounts();
        }
    }

    /**
     * Starts the data chain and shows the spinner. toSingle makes the source fail through
     * onUserAccountsFailed if it emits no item or more than one.
     */
    private void getUserAccounts() {
        showBusy(true);
        userAccountsSub = UserModel.getUserAccounts()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(this::onUserAccountsReceived, this::onUserAccountsFailed);
    }

    /**
     * With 3 accounts and no stored id, the picker opens. With 1 account and no id, that account's
     * id is stored. With 0 accounts the id stays empty and the flow still goes on. An id that is
     * already set, for example after a switch, skips the picker.
     */
    private void onUserAccountsReceived(List<UserAccount> accounts) {
        if (accounts.size() > 1 && Utils.isEmpty(UserModel.getQuavevanAccountId())) {
            startActivityForResult(new Intent(this, SelectAccountActivity.class), SELECT_ACCOUNT_REQUEST);
        } else {
            if (Utils.isEmpty(UserModel.getQuavevanAccountId()) && accounts.size() > 0) {
                UserModel.setQuavevanAccountId(accounts.get(0).getId());
            }
            getSignedInUser();
        }
    }

    /**
     * Failing to load the accounts is not fatal: the flow goes on to the user without setting an
     * account id.
     */
    private void onUserAccountsFailed(Throwable error) {
        getSignedInUser();
    }

    /**
     * Treats a null user and a failed request alike: both build a new user from the auth
     * credentials.
     */
    void getSignedInUser() {
        userSub = UserModel.getUser()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (user != null) {
                            onUser(user);
                        } else {
                            newUserFromAuthCredentials();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        newUserFromAuthCredentials();
                    }
                });
    }

    /**
     * Facebook logins request the four profile fields through the Graph API, answered in
     * onCompleted; other providers ask ZAuth for the identity. Both paths end at the sign-up
     * screen.
     */
    private void newUserFromAuthCredentials() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Partner", "Quavevan");
        if (ZAuth.isProviderFacebook()) {
            Bundle parameters = new Bundle();
            request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), this);
            parameters.putString("fields", "id,first_name,last_name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            getIdentity();
        }
    }

    /**
     * Users with either driver role are turned away: they are logged out and shown a dialog that
     * cannot be cancelled, and its OK shows the login buttons again.
     */
    private void onUser(User user) {
        if (user.isDriverWithAccess() || user.isDriver()) {
            showBusy(false);
            QuavevanApplication.logout();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.your_account_cannot_access_this_app)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialogInterface, i) ->
                            buttonContainer.setVisibility(View.VISIBLE));
            builder.show();
        } else {
            // log urbanairship user tags for the role and partner name
            FlurryAnalyticsUtil.logUAirshipUserCurrentRole(user);
            FlurryAnalyticsUtil.logUAirshipPartnerName(user.getPartnerName());
            // check the user's account before navigating to the main activity
            getAccount();
        }

    }

    /**
     * If the account's setup is incomplete, the sign-up screen opens prefilled from the stored
     * user. Otherwise the chain continues to the partner.
     */
    void getAccount() {
        accountSub = UserModel.getAccount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Account>() {
                    @Override
                    public void onSuccess(@NonNull Account account) {
                        if (!account.isUserSetupComplete()) {
                            showBusy(false);
                            User user = UserModel.user();
                            navigateToCompleteAccountSignupActivity(user.getFirstName(), user.getLastName(), user.getEmail());
                        } else {
                            getPartner();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        goBackToStartStateOnFailure(error.getMessage());
                    }
                });
    }


    /**
     * A successful partner request leads on to the vehicle check; any error returns to the start
     * state.
     */
    void getPartner() {
        partnerSub = UserModel.getPartner()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<UserPartner>() {
                    @Override
                    public void onSuccess(@NonNull UserPartner userPartner) {
                        getSingleVehicle();
                    }

                    @Override
                    public void onError(Throwable error) {
                        goBackToStartStateOnFailure(error.getMessage());
                    }
                });
    }

    /**
     * Sets the activation phase: when vehicles exist it is "activation_none" and main opens at
     * once; otherwise the devices decide.
     */
    void getSingleVehicle() {
        vehiclesSub = DataModel.getSingleVehicle()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Vehicle>>() {
                    @Override
                    public void onSuccess(@NonNull List<Vehicle> vehicles) {
                        if (vehicles.isEmpty()) {
                            getSingleDevice(); // no vehicles, load the devices
                        } else {
                            PreferencesUtil.setActivationPhase("activation_none");
                            navigateToMain("launchedFromLoginActivity"); // vehicles exist, start main activity
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        goBackToStartStateOnFailure(error.getMessage());
                    }
                });
    }

    /**
     * No devices gives "activation_full" and some devices give "activation_drive". MainActivity
     * opens in both cases.
     */
    void getSingleDevice() {
        devicesSub = DataModel.getDevice()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Device>>() {
                    @Override
                    public void onSuccess(@NonNull List<Device> devices) {
                        if (devices.isEmpty()) {
                            PreferencesUtil.setActivationPhase("activation_full");
                        } else {
                            PreferencesUtil.setActivationPhase("activation_drive");
                        }

                        navigateToMain("launchedFromLoginActivity"); // devices phase recorded, load main activity
                    }

                    @Override
                    public void onError(Throwable error) {
                        goBackToStartStateOnFailure(error.getMessage());
                    }
                });
    }

    /**
     * A successful identity request opens sign-up prefilled with the identity's names and email.
     */
    void getIdentity() {
        identitySub = ZAuth.getIdentity()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<ZAuth.Identity>() {
                    @Override
                    public void onSuccess(@NonNull ZAuth.Identity identity) {
                        onIdentity(identity);
                    }

                    @Override
                    public void onError(Throwable error) {
                        goBackToStartStateOnFailure(error.getMessage());
                    }
                });
    }

    /**
     * Callback for a permissions request of location permissions
     *
     * @param requestCode  The request code passed in requestPermissions
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first result for the location request restarts login; a denial leaves the
        // screen as it is.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLogin();
            }
        }
    }

    /**
     * Routes results from child screens back into the login chain; each case resumes at a
     * different step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PLAY_SERVICES_REQUEST:
                if (resultCode == RESULT_OK) {
                    startLogin();
                }
                break;

            case LOGIN_REQUEST:
                if (resultCode == RESULT_OK) {
                    getUserAccounts();
                }
                break;

            case SELECT_ACCOUNT_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The chosen id is stored before the user is requested, and the accounts are
                    // not fetched again.
                    UserModel.setQuavevanAccountId(data.getStringExtra("accountId"));
                    getSignedInUser();
                } else {
                    // Leaving the picker without a choice shows this message and the login
                    // buttons.
                    goBackToStartStateOnFailure("You did not select any account");
                }
                break;

            case ACCOUNT_SIGNUP_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A finished sign-up resumes at the vehicle check, which skips the account and
                    // partner requests. RESULT_FIRST_USER sends the user to the web login instead.
                    getSingleVehicle();
                } else if (resultCode == RESULT_FIRST_USER) {
                    onQuavevanLogin();
                }
                break;

            default:
                // Passes the Facebook login result on so the FacebookCallback registered in
                // onCreate fires.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Shared failure path for the chain: it hides the spinner, shows the message and brings back
     * the login buttons.
     */
    private void goBackToStartStateOnFailure(String message) {
        showBusy(false);
        MsgUtil.showShortToast(this, message);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    private void onIdentity(ZAuth.Identity identity) {
        showBusy(false);
        navigateToCompleteAccountSignupActivity(identity.getFirstName(), identity.getLastName(), identity.getEmail());
    }

    /**
     * Graph API callback for the "me" request that newUserFromAuthCredentials starts.
     */
    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        showBusy(false);

        String firstName = "";
        String lastName = "";
        String email = "";

        // A missing email stays empty. The names are read in order last_name, first_name. If one
        // is missing, the rest stay empty. A null object leaves all three empty, and sign-up opens
        // in every case.
        if (object != null) {
            try {
                // optString with a default does not throw, so a missing email cannot stop the name
                // reads that follow.
                email = object.optString("email", "");
                lastName = object.getString("last_name");
                firstName = object.getString("first_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        navigateToCompleteAccountSignupActivity(firstName, lastName, email);
    }

    /**
     * The sign-up screen reads these three extras; its result comes back under
     * ACCOUNT_SIGNUP_REQUEST.
     */
    void navigateToCompleteAccountSignupActivity(String firstName, String lastName, String email) {
        Intent accountSignupIntent = new Intent(LoginActivity.this, AccountSignupActivity.class)
                .putExtra("first_name", firstName)
                .putExtra("last_name", lastName)
                .putExtra("email_address", email);
        startActivityForResult(accountSignupIntent, ACCOUNT_SIGNUP_REQUEST);
    }

    /**
     * The argument is the name of a boolean extra set to true on the MainActivity intent. The task
     * flags clear this activity and everything beneath it.
     */
    private void navigateToMain(String loginExtraFlag) {

        // Enable Urban Airship push notifications
        UAirship.shared().getPushManager().setPushEnabled(true);

        // Sets Urban Airship named user to the logged in user
        UAirship.shared().getNamedUser().setId(UserModel.user().getKey());

        showBusy(false);

        // log login
        DataModel.logLogin();

        // launch main and leave a flag to identify it was launched from LoginActivity
        startActivity(new Intent(LoginActivity.this, MainActivity.class)
                .putExtra(loginExtraFlag, true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setData(getIntent().getData()));
        // The clear-task flag already removes this activity, and finish ends it directly as well.
        finish();
    }

    /**
     * The context supplies both the dialog's host and the retry label; onCreate passes this
     * activity. The dialog cannot be cancelled, so the retry button is its only exit.
     */
    public void showInternetConnectionErrorDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.retry), (dialog, which) -> {
                    if (ConnectivityMonitor.isNetworkConnected()) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Called from the btnLogin click. A RESULT_OK from the web login resumes the chain at
     * getUserAccounts.
     */
    public void onQuavevanLogin() {
        startActivityForResult(new Intent(LoginActivity.this, WebLoginActivity.class), LOGIN_REQUEST);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    /**
     * Called from the btnSignup click. Clearing the intent data keeps navigateToMain from
     * forwarding it to MainActivity later.
     */
    void onSignUp() {
        getIntent().setData(null);
        startActivityForResult(new Intent(this, AccountSignupActivity.class), ACCOUNT_SIGNUP_REQUEST);
    }

    /**
     * Cancels every pending request so that no callback touches views or starts screens after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(vehiclesSub);
        RxUtils.unsubscribe(devicesSub);
        RxUtils.unsubscribe(userSub);
        RxUtils.unsubscribe(identitySub);
        RxUtils.unsubscribe(partnerSub);
        RxUtils.unsubscribe(userAccountsSub);
        RxUtils.unsubscribe(accountSub);
        if (credentialsDisposable != null) {
            credentialsDisposable.dispose();
            credentialsDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it.
     */
    public void onSupportLinkClicked(String URL) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        startActivity(intent);
    }

    /**
     * The null check covers calls made before binding or after unbind; INVISIBLE keeps the
     * spinner's layout space.
     */
    public void showBusy(boolean showBusy) {
        if (progressBar != null) {
            progressBar.setVisibility(showBusy ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
