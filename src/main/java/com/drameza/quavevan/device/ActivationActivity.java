/*
 * Runs a multi-page device activation wizard. Each page is a fragment on the fragment back stack,
 * tagged with its class's simple name. Pages read and write one shared ActivationModel, which
 * survives configuration changes as the non-configuration instance, and they report completeness
 * through pageStatusChanged to enable Next. onNext picks the following page from the page on top;
 * after vehicle info a server preview checks the serial number and activation code, then leads to
 * billing info, a SIM warning or the claim. A successful claim leads to the intro video and Done
 * pages, and done() sends a local broadcast that finishes every started instance.
 */
package com.drameza.quavevan.device;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.DeviceClaimPreview;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanNetworkException;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.KeyboardUtils;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ActivationActivity extends android.support.v7.app.AppCompatActivity
        implements ActivationWizard {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.fab_progress) CircleProgressBar progressBar;

    /**
     * Subscription of the request in flight, if any. Each callback clears it, and onDestroy
     * unsubscribes it so that no result is delivered to a destroyed activity.
     */
    Subscription sub;

    /**
     * Wizard state shared by all pages through getModel(). It is handed over on recreation rather
     * than rebuilt, so entered values survive rotation.
     */
    ActivationModel model;

    private boolean isNavigateToLiveMap = false;

    @Override
    public ActivationModel getModel() {
        return model;
    }

    @Override
    public void pageStatusChanged(ActivationPage page) {

        boolean enabled = page.isComplete();
        enableNext(enabled);
        if (!enabled)
            return;

        if (page instanceof ActivationPageBillingInfo)
            claim();
        else
            ViewUtil.setViewEnabled(btnNext, true);
    }

    @Override
    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Ends the flow with RESULT_OK after recording that the done screen was shown. The local
     * broadcast also reaches the receiver registered in onStart, so every started instance
     * finishes.
     */
    public void done() {
        PreferencesUtil.setDoneShown(true);
        setResult(Activity.RESULT_OK);
        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(new Intent("activation_flow_done"));
        finish();
    }


    /**
     * Returns the page on top of the back stack, or null when the stack is empty. The lookup works
     * because each entry is added under the same name as its fragment tag, the page's simple class
     * name.
     */
    ActivationPage getTop()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            return null;
        else {
            int last = getSupportFragmentManager().getBackStackEntryCount()-1;
            Fragment f = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(last).getName());
            return (ActivationPage)f;
        }
    }

    /**
     * Handles the toolbar arrow and the system back key, and always reports the event as consumed.
     * With one page or none left, the wizard is cancelled. On the intro video or Done page, back
     * completes the flow instead of returning to earlier pages. Otherwise the top page is popped
     * and the toolbar shows the breadcrumb short title stored for the new top entry.
     */
    private boolean navigateBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            cancel();
        }
        else {
            ActivationPage top = getTop();
            if (top instanceof ActivationPageDone || top instanceof ActivationPageIntroVideo) {
                done();
            }
            else {
                fm.popBackStackImmediate();
                // The pop must be immediate so the count read here already excludes the removed
                // entry. With 3 entries, for example, the count after popping is 2 and entry 1's
                // title is shown.
                int last = fm.getBackStackEntryCount() - 1;
                String title = fm.getBackStackEntryAt(last).getBreadCrumbShortTitle().toString();
                toolbar.setTitle(title);
            }
        }
        return true;
    }

    /**
     * Shows the page of the given class. If that page is already on top, it is only told to
     * refresh. If it is further down the stack, every entry above it is popped and the page itself
     * stays (flag 0). Otherwise a new instance is built through its no-argument constructor and
     * added with slide animations and its title as breadcrumb. The previous top is detached rather
     * than removed, so its state is kept. If construction fails, the current page stays shown
     * without any message.
     */
    private void navigateTo(Class<? extends ActivationPage> page) {
        Fragment top = getTop();
        String tag = page.getSimpleName();

        if (top != null && top.getTag().equals(tag)) {
            ((ActivationPage)top).onUpdatePage();
        }
        else {
            ActivationPage pageInstance = null;

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                // Example: with GettingStarted, ActivationCode, SerialNumber and VehicleInfo on
                // the stack, going to ActivationCode pops SerialNumber and VehicleInfo and leaves
                // ActivationCode on top.
                fm.popBackStackImmediate(tag, 0);
                pageInstance = (ActivationPage)fragment;
            }
            else {
                try {
                    fragment = (Fragment) page.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    return;
                }

                pageInstance = (ActivationPage)fragment;

                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(
                        R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .add(R.id.frameLayoutContent, fragment, tag)
                        .setBreadCrumbShortTitle(pageInstance.getTitle())
                        .setBreadCrumbTitle(pageInstance.getTitle());

                if (top != null) {
                    ft.detach(top);
                }

                // The back stack entry name equals the fragment tag, which getTop relies on.
                ft.addToBackStack(tag).commit();
            }
            toolbar.setTitle(pageInstance.getTitle());
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        ButterKnife.bind(this);

        Drawable back = DrawableUtils.getTintedDrawable(this,  R.drawable.ic_arrow_left_24dp, Color.WHITE);
        toolbar.setNavigationIcon(back);

        toolbar.setNavigationOnClickListener(v -> {
            navigateBack();
        });

        // Reuses the model returned by onRetainCustomNonConfigurationInstance before the last
        // recreation. A fresh start gets an empty model.
        model = (ActivationModel) getLastCustomNonConfigurationInstance();
        if (model == null)
            model = new ActivationModel();

        btnNext.setOnClickListener(view -> onNext());

        // After recreation the fragment manager has already restored the pages and back stack;
        // only the title and the Done label of the page on top are set again.
        if (savedInstanceState != null) {
            ActivationPage top = getTop();
            if (top != null)
                toolbar.setTitle(top.getTitle());
            if (top instanceof ActivationPageDone)
                btnNext.setText(R.string.done);
            return;
        }

        // The "extra_activation_done" extra opens the Done page directly. Otherwise the optional
        // "code" and "serial" extras prefill the model, the wizard starts at the getting-started
        // page, and the camera permission is requested up front.
        if (getIntent().hasExtra("extra_activation_done")) {
            navigateTo(ActivationPageDone.class);
            btnNext.setText(R.string.done);
        }
        else {
            if (getIntent().hasExtra("code"))
                model.setActivationCode(getIntent().getStringExtra("code"));

            if (getIntent().hasExtra("serial"))
                model.setSerialNo(getIntent().getStringExtra("serial"));
            navigateTo(ActivationPageGettingStarted.class);

            verifyPermissions();
        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return model;
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(sub);
        sub = null;
        super.onDestroy();
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * verifyPermissions.
     */
    private static int REQ_PERM = 1000;
    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.CAMERA
    };

    /**
     * Returns true when the camera permission is already held, or when the platform is older than
     * Android 6.0 (M), where permissions are granted at install time. Otherwise it starts the
     * runtime request and returns false; the answer arrives in onRequestPermissionsResult.
     */
    public Boolean verifyPermissions()
    {
        // Check for permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (PermissionsUtil.hasCameraPermissions(this)) {
                return true;
            } else {
                requestPermissions(PERMISSIONS, REQ_PERM);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQ_PERM) {
            int len = permissions.length;

            for (int i = 0; i < len; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                permission.equals(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * Enables or disables Next and changes its background to match. Next is hidden whenever the
     * billing page is on top, because completing that page starts the claim through
     * pageStatusChanged.
     */
    void enableNext(boolean enable) {
        if (enable) {
            ViewUtil.setViewEnabled(btnNext,true);
            btnNext.setBackgroundResource(R.drawable.rounded_corner_primary_button_selector);
        }
        else {
            ViewUtil.setViewEnabled(btnNext, false);
            btnNext.setBackgroundResource(R.drawable.button_light_gray);
        }

        ActivationPage top = getTop();
        if (top instanceof ActivationPageBillingInfo)
            btnNext.setVisibility(View.GONE);
        else
            btnNext.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        if (navigateBack())
            return;
        super.onBackPressed();
    }

    /**
     * Advances from the page on top in a fixed order: getting started, activation code, serial
     * number, vehicle info, then the server preview check. Billing info starts the claim, the
     * intro video leads to Done with the button relabelled, and Done ends the flow. An incomplete
     * page changes nothing. A page must be on top when this runs.
     */
    void onNext() {
        ActivationPage top = getTop();
        Timber.d("onNext: current page ", top.toString());
        if (!top.isComplete()) {
            Timber.d("onNext: not Complete", top.toString());
            return;
        }

        if (top instanceof ActivationPageGettingStarted)
            navigateTo(ActivationPageActivationCode.class);
        else if (top instanceof ActivationPageActivationCode)
            navigateTo(ActivationPageSerialNumber.class);
        else if (top instanceof ActivationPageSerialNumber)
            navigateTo(ActivationPageVehicleInfo.class);
        else if (top instanceof ActivationPageVehicleInfo)
            preClaimCheck();
        else if (top instanceof ActivationPageBillingInfo)
            claim();
        else if (top instanceof ActivationPageIntroVideo) {
            navigateTo(ActivationPageDone.class);
            btnNext.setText(R.string.done);
        }
        else if (top instanceof ActivationPageDone)
            done();
    }


    /**
     * Asks the server whether the entered serial number and activation code can be claimed. The
     * request runs on an io thread, results arrive on the main thread, and the spinner shows
     * meanwhile. On success the preview goes to verifyAndNavigate. On error, the message of a
     * wrapped network exception decides which field to clear: device or serial errors return to
     * the serial page, and activation code errors return to the code page. Any other error shows
     * its own message and also returns to the serial page.
     */
    void preClaimCheck() {
        KeyboardUtils.hideSoftKeyboard(this);

        progressBar.setVisibility(View.VISIBLE);

        sub = QuavevanRetrofit.claimDevicePreview(model.getSerialNo(), model.getActivationCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<DeviceClaimPreview>() {
                    @Override
                    public void onSuccess(DeviceClaimPreview deviceClaimPreview) {
                        sub = null;
                        progressBar.setVisibility(View.INVISIBLE);

                        verifyAndNavigate(deviceClaimPreview);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        UserModel.handleAuthError(ActivationActivity.this, error);
                        progressBar.setVisibility(View.INVISIBLE);

                        if (error instanceof RuntimeException &&
                                    error.getCause() instanceof QuavevanNetworkException) {
                            String msg = error.getCause().getMessage();
                            if (msg.equals("Invalid Device") ||
                                    msg.equals("Invalid Serial Number"))
                            {
                                new AlertDialog.Builder(ActivationActivity.this)
                                        .setTitle("Error")
                                        .setMessage(R.string.device_not_claimable)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                                            // Clears the rejected serial number and its scanned
                                            // flag before the user is sent back to enter it again.
                                            model.setSerialNo(null, false);
                                            navigateTo(ActivationPageSerialNumber.class);
                                        })
                                        .show();
                                return;

                            }
                            else if (msg.equals("Invalid Activation Code"))
                            {
                                new AlertDialog.Builder(ActivationActivity.this)
                                        .setTitle("Error")
                                        .setMessage(R.string.activation_code_not_usable)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                                            model.setActivationCode(null, false);
                                            navigateTo(ActivationPageActivationCode.class);
                                        })
                                        .show();
                                return;
                            }
                        }

                        new AlertDialog.Builder(ActivationActivity.this)
                                .setTitle("Error")
                                .setMessage(error.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    model.setSerialNo(null, false);
                                    navigateTo(ActivationPageSerialNumber.class);
                                })
                                .show();

                    }
                });
    }

    /**
     * Acts on the preview. An invalid key code or activation code shows the same dialogs as the
     * matching server errors in preClaimCheck. If the plan name contains the carrier name held in
     * string resources, an active SIM goes to vehicle info; that page started this check, so
     * navigateTo only refreshes it. An inactive SIM shows a warning, from which the user can
     * continue to the intro video or cancel. For any other plan, billing info is requested when
     * needed, and otherwise the device is claimed right away.
     */
    private void verifyAndNavigate(DeviceClaimPreview claimPreview) {

       if (!claimPreview.isQuavevanKeyCodeValid())
       {
           new AlertDialog.Builder(ActivationActivity.this)
                   .setTitle("Error")
                   .setMessage(R.string.device_not_claimable)
                   .setCancelable(false)
                   .setPositiveButton(R.string.ok, (dialog, which) -> {
                       model.setSerialNo(null, false);
                       navigateTo(ActivationPageSerialNumber.class);
                   })
                   .show();
           return;
       }

       if (!claimPreview.isActivationCodeValid())
       {
           new AlertDialog.Builder(ActivationActivity.this)
                   .setTitle("Error")
                   .setMessage(R.string.activation_code_not_usable)
                   .setCancelable(false)
                   .setPositiveButton(R.string.ok, (dialog, which) -> {
                       model.setActivationCode(null, false);
                       navigateTo(ActivationPageActivationCode.class);
                   })
                   .show();
           return;
       }

        // Billing info is needed only when the plan requires it and the account has none on file.
        // For example, if billing is required but already stored, the device is claimed directly.
        boolean needsBillingInfo = claimPreview.isBillingInfoRequired() &&
                UserModel.account().getBillingInfo() == null;

        boolean isSimActive = claimPreview.isSimActive();
        if (claimPreview.getSubscriptionPlanName().contains(getString(R.string.verizon)))
        {
            if (isSimActive)
                navigateTo(ActivationPageVehicleInfo.class);
            else {
                new AlertDialog.Builder(ActivationActivity.this)
                        .setTitle(R.string.warning)
                        .setMessage(Html.fromHtml(getString(R.string.sim_not_activated_with_verizon)))
                        .setPositiveButton(R.string.continue_caps, (dialog, which) -> {
                            navigateTo(ActivationPageIntroVideo.class);
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                            cancel();
                        })
                        .show();
            }
            return;
        }
        else if (needsBillingInfo)
        {
            navigateTo(ActivationPageBillingInfo.class);
        }
        else
        {
            claim();
        }
    }


    /**
     * Submits the claim with the values gathered in the model. The request runs on an io thread,
     * with results on the main thread. On success the account is marked premium, the activation
     * phase is set to "activation_drive", and the intro video page is shown. On failure a dialog
     * shows the message of a wrapped network exception, or else the error's own message, and the
     * user stays on the current page.
     */
    void claim() {

        KeyboardUtils.hideSoftKeyboard(this);

        progressBar.setVisibility(View.VISIBLE);

        sub = DataModel.claimNewDevice(model.getSerialNo(),
                model.getActivationCode(),
                model.getVehicleNick(),
                model.getOdometer(),
                model.getOdometerUnit(),
                model.getDriverKey(),
                model.getGroupKey(),
                model.getTagKeys())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Device>() {
                    @Override
                    public void onSuccess(Device device) {
                        sub = null;
                        progressBar.setVisibility(View.INVISIBLE);

                        progressBar.setVisibility(View.INVISIBLE);
                        UserModel.account().setIsPremium(true);
                        PreferencesUtil.setActivationPhase("activation_drive");

                        navigateTo(ActivationPageIntroVideo.class);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        UserModel.handleAuthError(ActivationActivity.this, error);
                        progressBar.setVisibility(View.INVISIBLE);

                        String msg = error.getCause() instanceof QuavevanNetworkException ?
                                ((QuavevanNetworkException)error.getCause()).getMessage()
                                : error.getMessage();

                        new AlertDialog.Builder(ActivationActivity.this)
                                .setTitle("Registration Failed")
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                                .show();
                    }
                });
    }


    /**
     * Finishes this activity when the flow-done broadcast arrives. It is registered only between
     * onStart and onStop.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("activation_flow_done")) {
                finish();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("activation_flow_done")
        );
    }
}
