/*
 * Profile screen. It loads the current user, fills the form from it, and saves the edited name,
 * email, phone and any newly cropped picture through UserModel.updateUser. Each text-change
 * callback copies its field into a String field, and validate and the save read those copies, not
 * the views. A picture goes from ImagePicker to a content URI, then through ProfileImageActivity
 * for cropping, and the result becomes selectedBitmap. The link button's tag, set by
 * updateLinkAccountButton from the user's auth providers, decides whether a press starts Facebook
 * login, opens account creation or asks to unlink Facebook. The linkingAccounts flag decides
 * whether onActivityResult feeds the Facebook callbackManager or the image steps. Every request
 * stores its Subscription in actionSub, which onDestroy cancels.
 */
package com.drameza.quavevan.users;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.authentication.ChangePasswordActivity;
import com.drameza.quavevan.authentication.CreateAccountDialogFragment;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.contentprovider.QuavevanFileProvider;
import com.drameza.quavevan.dialogs.EmailConfirmationDialog;
import com.drameza.quavevan.entities.Result;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.FacebookUtil;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.utils.ValidationUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Profile screen: edit name, email and phone, set a picture, and link or unlink Facebook and email
 * (quavevan) logins.
 */
public class MyProfileActivity  extends BaseActionBarActivity {
    /**
     * All three permissions are requested together before the picker opens. PermissionsUtil
     * decides whether they are granted.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Tag meaning "unlink Facebook". The other two tags used on the link button are the provider
     * names "facebook" and "quavevan".
     */
    private static final String TAG_REMOVE_AUTH_FACEBOOK = "remove_facebook";
    private static final int IMAGE_CAPTURE_REQUEST_CODE = 50000;
    private static final int CAMERA_ROLL_REQUEST_CODE = 60000;
    /**
     * Request code for results from ImagePicker. REQ_CODE_CROP is for results from
     * ProfileImageActivity, and REQ_PERM_ALL matches the permission request in
     * onRequestPermissionsResult.
     */
    static final int REQ_CODE_CHOOSE = 100;
    static final int REQ_CODE_CROP = 101;
    static final int REQ_PERM_ALL = 2;
    @BindView(R.id.linkAccount)
    Button btnLinkAccount;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.profile_image)
    ImageView imgUserPic;
    @BindView(R.id.changePassword)
    Button btnChangePwd;
    @BindView(R.id.save_profile)
    Button btnSave;
    @BindView(R.id.input_layout_first_name)
    TextInputLayout layoutFirstName;
    @BindView(R.id.input_layout_last_name)
    TextInputLayout layoutLastName;
    @BindView(R.id.input_layout_email)
    TextInputLayout layoutEmail;
    @BindView(R.id.input_layout_phone_number)
    TextInputLayout layoutPhone;

    @BindView(R.id.input_first_name)
    TextInputEditText firstNameEdit;
    @BindView(R.id.input_last_name)
    TextInputEditText lastNameEdit;
    @BindView(R.id.input_email)
    TextInputEditText emailEdit;
    @BindView(R.id.input_phone_number)
    TextInputEditText phoneEdit;

    /**
     * Copies of the input text, set only by the text-change callbacks. They stay null until a
     * field changes or is filled by updateUser. validate may rewrite phone to digits only before
     * it is saved.
     */
    private String firstName, lastName, email, phone;
    /**
     * Outcome of the most recent validate call. A new Result replaces it on every call.
     */
    Result result;
    /**
     * Set only after a successful crop, and passed with every save. It stays null if no picture
     * was cropped on this screen.
     */
    private Bitmap selectedBitmap;
    private CallbackManager callbackManager;
    /**
     * True only from a press that starts Facebook login until a Facebook callback arrives. While
     * it is true, every activity result is handed to callbackManager.
     */
    boolean linkingAccounts = false;

    /**
     * Shared by the load, save, link and unlink requests. A newer request overwrites the reference
     * to an older one.
     */
    Subscription actionSub = null;

    @OnTextChanged(value = R.id.input_first_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void firstNameChanged() {
        firstName = firstNameEdit.getText().toString();
        // Typing in a field clears that field's validation error.
        layoutFirstName.setError(null);
    }

    @OnTextChanged(value = R.id.input_last_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void lastNameChanged() {
        lastName = lastNameEdit.getText().toString();
        layoutLastName.setError(null);
    }

    @OnTextChanged(value = R.id.input_email, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void emailChanged() {
        email = emailEdit.getText().toString();
        layoutEmail.setError(null);
    }

    @OnTextChanged(value = R.id.input_phone_number, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void phoneChanged() {
        phone = phoneEdit.getText().toString();
        layoutPhone.setError(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();
        // Facebook login results only link the account when this screen started them for linking.
        // Cancel or error just reset the flag, so later activity results reach the image handling
        // again.
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (linkingAccounts) {
                            // The Facebook access token string becomes the auth key for the new
                            // "facebook" provider.
                            addAuthProvider("facebook", loginResult.getAccessToken().getToken());
                            linkingAccounts = false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        linkingAccounts = false;
                    }

                    @Override
                    public void onError(FacebookException e) {
                        linkingAccounts = false;
                    }
                }
        );

        // With the quavevan provider, the phone field is hidden. validate skips the phone checks
        // whenever the field is not visible.
        if (ZAuth.isProviderQuavevan())
            layoutPhone.setVisibility(View.GONE);

        findViewById(R.id.scrollView).requestFocusFromTouch();

        progressBar.setVisibility(View.VISIBLE);
        // Loads the user with the same io and main-thread scheduling as the other requests. A
        // failed load ends the screen after auth handling.
        this.actionSub = UserModel.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<User>() {
                    @Override
                    public void onSuccess(User value) {
                        actionSub = null;
                        progressBar.setVisibility(View.GONE);

                        // Filling the form here fires the text-change callbacks, which is how
                        // firstName, lastName, email and phone get their starting values.
                        updateUser(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        actionSub = null;
                        UserModel.handleAuthError(MyProfileActivity.this, error);
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                });
    }

    protected void onDestroy() {
        RxUtils.unsubscribe(this.actionSub);
        this.actionSub = null;

        super.onDestroy();
    }

    @OnClick(R.id.linkAccount)
    void onLinkAccountPressed(View v) {
        // The tag comes from updateLinkAccountButton. If no provider matched there, the tag is
        // never set, and the press does nothing.
        if (TAG_REMOVE_AUTH_FACEBOOK.equals(v.getTag())) {
            askUnlinkConfirmation();
        } else if ("facebook".equals(v.getTag())) {
            linkingAccounts = true;
            LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    FacebookUtil.getReadPermissionsList()
            );
        } else if ("quavevan".equals(v.getTag())) {
            onSignUp();
        }
    }

    @OnClick(R.id.profile_image)
    void handleUserImageViewPress() {
        selectPicture();
    }

    @OnClick(R.id.save_profile)
    void handleSaveButtonPress() {
        // validate sets its error on the failing input layout. It only fills the result message
        // for phone errors, and that message is what the toast shows.
        if (!validate()) {
            if(result != null) {
                MsgUtil.showShortToast(MyProfileActivity.this, this.result.getMessage());
            }
        } else {
            showBusy(true);
            this.actionSub = UserModel.updateUser(
                    firstName,
                    lastName,
                    email,
                    phone,
                    selectedBitmap
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<User>() {
                        @Override
                        public void onSuccess(User value) {
                            actionSub = null;
                            showBusy(false);

                            // After a successful save, a typed email that differs from the stored
                            // user's email shows the confirmation dialog and refreshes the form
                            // instead of closing. A matching or null email closes the screen.
                            if (email != null &&
                                    !UserModel.user().getEmail().equals(email)) {
                                showEmailConfirmationDialog(getString(R.string.email_change_success));
                                updateUser(value);
                            } else {
                                finishThisActivity();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            actionSub = null;
                            showBusy(false);

                            MsgUtil.showLongToast(
                                    MyProfileActivity.this,
                                    getString(R.string.could_not_save_changes)
                            );
                            // The failure toast is shown first, then auth errors are handled. The
                            // form stays open with the user's edits.
                            UserModel.handleAuthError(MyProfileActivity.this, error);
                        }
                    });
        }
    }

    @OnClick(R.id.changePassword)
    void onChangePasswordButton() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();

        finish();
    }

    /**
     * Refreshes the picture, fields, password button, link button and editability from the given
     * user. It runs after the first load, after an email change and after a provider is added.
     */
    private void updateUser(User user) {
        if (!Utils.isEmpty(user.getImageUrl())) {
            // A non-empty image URL loads circle-cropped, with the placeholder on error. An empty
            // URL shows the placeholder directly.
            Picasso.with(this)
                    .load(user.getImageUrl())
                    .error(R.drawable.user_place_holder)
                    .transform(new CropCircleTransformation())
                    .into(imgUserPic);
        } else {
            Picasso.with(this)
                    .load(R.drawable.user_place_holder)
                    .transform(new CropCircleTransformation())
                    .into(imgUserPic);
        }

        firstNameEdit.setText(user.getFirstName());
        lastNameEdit.setText(user.getLastName());
        emailEdit.setText(user.getEmail());
        // the stored phone number is the 10 digits the save sends
        if (user.getPhoneNumber() != null && user.getPhoneNumber().length() > 1) {
            phoneEdit.setText(user.getPhoneNumber());
        } else {
            phoneEdit.setText(user.getPhoneNumber());
        }

        // Accounts signed in through Facebook get the change-password button disabled and dimmed
        // to 0.7 alpha.
        if (ZAuth.isProviderFacebook()) {
            btnChangePwd.setEnabled(false);
            ViewHelper.setAlpha(btnChangePwd, 0.7f);
        }

        updateLinkAccountButton();
        updateUIForNonAdminUsers();
    }

    /**
     * Provider list to button: both facebook and quavevan offer unlinking Facebook; facebook only
     * offers adding an email login (tag "quavevan"); quavevan only offers linking Facebook. With
     * neither, the text and tag stay unchanged.
     */
    private void updateLinkAccountButton() {
        // -1 means no provider case matched, which leaves the button's text and tag untouched.
        int strResId = -1;
        String strTag = null;
        List<String> authProviders = UserModel.user().getAuthProviders();
        if (authProviders.contains("facebook") && authProviders.contains("quavevan")) {
            strResId = R.string.unlink_fb_account;
            strTag = TAG_REMOVE_AUTH_FACEBOOK;
        } else if (authProviders.contains("facebook")) {
            strResId = R.string.add_email_login;
            strTag = "quavevan";
        } else if (authProviders.contains("quavevan")) {
            strResId = R.string.link_fb_account;
            strTag = "facebook";
        }
        if (strResId != -1) {
            // The label is upper-cased using the device's default locale.
            btnLinkAccount.setText(getString(strResId).toUpperCase(Locale.getDefault()));
            btnLinkAccount.setTag(strTag);
        }
    }

    public Result getResult() {
        return this.result;
    }

    /**
     * Checks first name, last name, email, then phone, and stops at the first failure, so only one
     * error shows per call. For example, a typed "(555) 123-4567" that matches the phone pattern
     * strips to 10 digits and phone becomes "5551234567". A number that starts with '1' is
     * rejected before the length check. An empty phone, or a hidden phone field, skips the phone
     * checks entirely.
     */
    public boolean validate() {
        boolean valid = true;

        String message = "";
        String targetField = "";

        // targetField is "last_name" only for an invalid last name and "phone" only for phone
        // errors. Every other case leaves it empty.
        if (Utils.isEmpty(firstName)) {
            valid = false;
            layoutFirstName.setError(getString(R.string.enter_fname));
            targetField = "";
        } else if (!ValidationUtils.isValidName(firstName)) {
            valid = false;
            layoutFirstName.setError(getString(R.string.enter_valid_fname));
            targetField = "";
        } else if (Utils.isEmpty(lastName)) {
            valid = false;
            layoutLastName.setError(getString(R.string.enter_lname));
            targetField = "";
        } else if (!ValidationUtils.isValidName(lastName)) {
            valid = false;
            layoutLastName.setError(getString(R.string.enter_valid_lname));
            targetField = "last_name";
        } else if (Utils.isEmpty(email)) {
            valid = false;
            layoutEmail.setError(getString(R.string.enter_email));
            targetField = "";
        } else if (!ValidationUtils.isValidEmailAddress(email)) {
            valid = false;
            layoutEmail.setError(getString(R.string.enter_valid_email));
            targetField = "";
        } else if (!Utils.isEmpty(phone) && layoutPhone.getVisibility() == View.VISIBLE) {
            // A number starting with 1 is rejected. The length of 10 is checked on the digits
            // alone, and only after both checks pass is phone reduced to digits.
            if (!Patterns.PHONE.matcher(phone).matches() || phone.charAt(0) == '1') {
                valid = false;
                message = getString(R.string.enter_valid_phone);
                targetField = "phone";
            } else if (Utils.stripNonDigits(phone).length() != 10) {
                valid = false;
                message = getString(R.string.phone_length);
                targetField = "phone";
            } else {
                phone = Utils.stripNonDigits(phone);
            }
        }

        // A valid form yields a Result with an empty message and an empty target field.
        this.result = new Result();
        this.result.setMessage(message);
        this.result.setTargetField(targetField);
        return valid;
    }

    private void showEmailConfirmationDialog(String msg) {
        EmailConfirmationDialog dialog = new EmailConfirmationDialog(this, msg);
        dialog.show();
    }

    public void finishThisActivity() {
        showBusy(false);
        finish();
    }

    /**
     * Below Android M, this always returns true. On M and above, missing permissions trigger a
     * request and a false return, and the picker is then reopened from onRequestPermissionsResult.
     */
    public Boolean verifyPermissions() {
        Boolean permission_granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsUtil.hasPermissions(this, PERMISSIONS)) {
                this.requestPermissions(PERMISSIONS, REQ_PERM_ALL);
                permission_granted = false;
            }
        }
        return permission_granted;
    }


    private void selectPicture() {
        // When permissions are not yet granted, nothing opens now. A grant later leads back here.
        if (verifyPermissions())
            ImagePicker.create(this)
                    .returnMode(ReturnMode.ALL) // set whether pick and / or camera action should return immediate result or not.
                    .single() // single image mode
                    .showCamera(true) // show camera
                    .theme(R.style.ImagePickerTheme)
                    .enableLog(false) // disabling log
                    .start(REQ_CODE_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_ALL:
                // Only a grant of the whole set for REQ_PERM_ALL retries the picker. A denial does
                // nothing.
                if (PermissionsUtil.permissionsGranted(permissions, grantResults))
                    selectPicture ();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // While Facebook linking is in progress, results go only to the Facebook callbacks, and
        // the image steps below are skipped.
        if (linkingAccounts) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_CHOOSE:
                List<Image> images = ImagePicker.getImages(data);
                // Only exactly one returned image continues. Any other count is silently ignored.
                if (images != null && images.size() == 1) {
                    // The picked file path is turned into a content URI to hand to
                    // ProfileImageActivity. If no URI can be made, an error dialog is shown
                    // instead.
                    Uri contentUri = QuavevanFileProvider.getFileUri(
                            MyProfileActivity.this,
                            new File(images.get(0).getPath())
                    );

                    if (contentUri != null) {
                        Intent intent = new Intent(MyProfileActivity.this, ProfileImageActivity.class);
                        intent.setData(contentUri);
                        startActivityForResult(intent, REQ_CODE_CROP);
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("Error")
                                .setMessage("Unable to open image file")
                                .setPositiveButton("OK", (di, which) -> di.dismiss())
                                .show();
                    }
                }
                break;

            case REQ_CODE_CROP:
                try {
                    // The cropped image is decoded into selectedBitmap for the next save, and the
                    // same URI is shown circle-cropped. On IOException, both the previous bitmap
                    // and the previous picture stay as they were.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    Picasso.with(MyProfileActivity.this)
                            .load(data.getData())
                            .transform(new CropCircleTransformation())
                            .into(imgUserPic);
                } catch (IOException e) {
                    /**Selected picture could not be loaded*/
                }
                break;
        }
    }

    public String getTitleString() {
        return getString(R.string.title_activity_my_profile);
    }

    /**
     * Adds a login provider using an auth key. Facebook linking passes the Facebook token, and
     * account creation passes the new account's access token. Success refreshes the whole form,
     * including the link button.
     */
    private void addAuthProvider(String provider, String authKey) {
        showBusy(true);
        this.actionSub = UserModel.addAuthProvider(provider, authKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        actionSub = null;
                        showBusy(false);

                        MsgUtil.promptAlert(
                                MyProfileActivity.this,
                                getString(R.string.user_auth_added)
                        );
                        updateUser(user);
                    }

                    @Override
                    public void onError(Throwable error) {
                        actionSub = null;
                        showBusy(false);

                        MsgUtil.showLongToast(
                                MyProfileActivity.this,
                                getString(R.string.could_not_save_changes)
                        );
                        UserModel.handleAuthError(MyProfileActivity.this, error);
                    }
                });
    }

    /**
     * Removes the Facebook provider, then recomputes the link button from UserModel.user(). If
     * this session is signed in through Facebook, pressing OK restarts at LoginActivity with
     * reason REAUTH in a new, cleared task and closes this screen.
     */
    private void unlinkFacebook() {
        showBusy(true);
        actionSub = UserModel.removeAuthProvider("facebook")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void ignored) {
                        actionSub = null;
                        showBusy(false);
                        updateLinkAccountButton();

                        new AlertDialog.Builder(MyProfileActivity.this)
                                .setMessage(R.string.user_auth_removed)
                                .setPositiveButton(R.string.ok, (di, i) -> {
                                    if (ZAuth.isProviderFacebook()) {
                                        startActivity(
                                                new Intent(MyProfileActivity.this, LoginActivity.class)
                                                        .putExtra("reason", "REAUTH")
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(Throwable error) {
                        actionSub = null;
                        showBusy(false);

                        MsgUtil.showLongToast(
                                MyProfileActivity.this,
                                getString(R.string.could_not_save_changes)
                        );
                        UserModel.handleAuthError(MyProfileActivity.this, error);
                    }
                });
    }

    /**
     * Only users whose isDriver() is true get a read-only form, with the change-password and save
     * buttons hidden. Everyone else keeps the form editable.
     */
    private void updateUIForNonAdminUsers() {
        if (!UserModel.user().isDriver()) return;

        ViewUtil.enableEdit(false, layoutFirstName, firstNameEdit);
        ViewUtil.enableEdit(false, layoutLastName, lastNameEdit);
        ViewUtil.enableEdit(false, layoutEmail, emailEdit);
        ViewUtil.enableEdit(false, layoutPhone, phoneEdit);

        btnChangePwd.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);
    }

    private void onSignUp() {
        // The create-account dialog starts with the current field text.
        CreateAccountDialogFragment dialog = new CreateAccountDialogFragment();
        dialog.setInitialValues(
                firstNameEdit.getText().toString(),
                lastNameEdit.getText().toString(),
                emailEdit.getText().toString()
        );
        // The access token of the newly created account is linked as the quavevan provider.
        dialog.setCreateAccountListener((authToken) -> addAuthProvider("quavevan", authToken.getAccessToken()));
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void askUnlinkConfirmation() {
        // The confirmation text differs when the current session is signed in through Facebook.
        int msgId = (ZAuth.isProviderFacebook() ? R.string.user_auth_confirm_removal_fb_login : R.string.user_auth_confirm_removal);
        new AlertDialog.Builder(this)
                .setMessage(msgId)
                .setTitle(R.string.unlink_fb_account)
                .setPositiveButton(R.string.ok, (di, which) -> unlinkFacebook())
                .setNegativeButton(R.string.cancel, (di, which) -> di.dismiss())
                .show();
    }

    /**
     * INVISIBLE keeps the progress bar's space in the layout, unlike the GONE used after the
     * initial load.
     */
    public void showBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }
}
