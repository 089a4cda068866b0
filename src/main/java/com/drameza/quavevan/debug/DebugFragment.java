/*
 * Debug screen that shows and changes per-user location tracking, the draw-over-apps permission
 * and three runtime permissions, and offers buttons to share or clear logs and invalidate the auth
 * token. DebugFragment_ViewBinding wires its views and handlers during onCreateView, and
 * updateToggle then sets every switch from the current model and permission state. Each switch
 * handler starts an async model update, sends a permission request or opens a system settings
 * screen. The matching result callback calls updateToggle again, so the switches show what was
 * actually granted rather than what was tapped.
 */
package com.drameza.quavevan.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.views.SmartSwitch;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DebugFragment extends BaseFragment
{
    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell which request a
     * result belongs to, so they must stay distinct from one another.
     */
    private static final int OVERLAY_PERMISSIONS_REQUEST = 2000;
    private static final int LOCATION_PERMISSIONS_REQUEST = 2001;
    private static final int CAMERA_PERMISSIONS_REQUEST = 2002;
    private static final int WRITE_PERMISSIONS_REQUEST = 2003;


    // Views and listeners are bound in DebugFragment_ViewBinding
    SmartSwitch toggleLocationTracking;
    SmartSwitch toggleTouchTracking;
    Button export;
    Button clear;
    Button invalidateToken;
    SmartSwitch toggleLocationPermissions;
    SmartSwitch toggleWritePermissions;
    SmartSwitch toggleCameraPermissions;

    /**
     * Subscription for the latest location-tracking update; null until one starts and again after
     * the view is destroyed.
     */
    Subscription updateSub = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_debug, container, false);
        ButterKnife.bind(this, v);
        // Runs after binding, so the switch fields are non-null and start out matching the current
        // state.
        updateToggle();

        return v;
    }

    /**
     * Every switch is rebuilt from its source of truth, not from the user's tap; with no user,
     * location tracking shows off.
     */
    void updateToggle()
    {
        if (UserModel.user() == null)
        {
            this.toggleLocationTracking.setCheckedSilent(false);
        } else if (UserModel.user().isLocationTrackingEnabled())
        {
            this.toggleLocationTracking.setCheckedSilent(true);
        } else
        {
            this.toggleLocationTracking.setCheckedSilent(false);
        }

        // Settings.canDrawOverlays exists only from Android M; before that the overlay permission
        // comes with installation, so the switch is shown on and disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            toggleTouchTracking.setCheckedSilent(Settings.canDrawOverlays(getContext()));
        } else
        {
            toggleTouchTracking.setCheckedSilent(true);
            toggleTouchTracking.setEnabled(false);
        }

        toggleLocationPermissions.setCheckedSilent(PermissionsUtil.hasLocationsPermissions(getContext()));
        toggleCameraPermissions.setCheckedSilent(PermissionsUtil.hasCameraPermissions(getContext()));
        toggleWritePermissions.setCheckedSilent(PermissionsUtil.hasWriteExternalStoragePermissions(getContext()));
    }



    void export()
    {
        QuavevanApplication.getInstance().shareLogs();
    }

    void clear()
    {
        QuavevanApplication.getInstance().clearLogs();
    }

    void invalidateToken()
    {
        ZAuth.debugInvalidateToken();
    }


    /**
     * Returns early when the switch already matches the model, so no update is sent for a change
     * that isn't one.
     */
    void onLocationTrackingChanged(CompoundButton compoundButton, boolean isChecked)
    {
        if (isChecked == UserModel.user().isLocationTrackingEnabled())
        {
            return;
        }

        // The update runs on the io scheduler and is delivered on the main thread, because both
        // callbacks touch views; as a Single it ends in exactly one success or error.
        updateSub = UserModel.updateUserLocationSettings(isChecked).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<Boolean>()
        {
            @Override
            public void onSuccess(Boolean value)
            {
                // The emitted Boolean is ignored; both the switch and the toast come from the
                // model re-read after the update.
                updateToggle();

                String result = "";

                if (UserModel.user().isLocationTrackingEnabled())
                {
                    result = "Location Tracking ENABLED";
                } else
                {
                    result = "Location Tracking DISABLED";
                }

                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable error)
            {
                // On failure the switch is reset to the model's value, undoing the user's tap.
                updateToggle();
            }
        });
    }

    /**
     * isChecked is ignored: any toggle opens the overlay settings, and the real state is read back
     * in onActivityResult.
     */
    void onDistractionTrackingChanged(CompoundButton compoundButton, boolean isChecked)
    {
        requestDrawOverlayPermission();
    }

    /**
     * A runtime permission can be requested but not revoked from inside the app, so when it is
     * already held the tap opens this app's system settings page instead.
     */
    void onCameraPermissions(CompoundButton compoundButton, boolean isChecked)
    {
        if (!PermissionsUtil.hasCameraPermissions(getContext()))
        {
            PermissionsUtil.requestCameraPermission(getActivity(), CAMERA_PERMISSIONS_REQUEST);
        } else
        {
            this.launchAppSettings();
        }
    }

    /**
     * Same request-or-open-settings rule as the camera switch; here the fragment itself is passed
     * as the requester.
     */
    void onLocationPermissions(CompoundButton compoundButton, boolean isChecked)
    {
        if (!PermissionsUtil.hasLocationsPermissions(getContext()))
        {
            PermissionsUtil.requestLocationPermissions(this, LOCATION_PERMISSIONS_REQUEST);
        } else
        {
            this.launchAppSettings();
        }
    }

    void onWritePermissions(CompoundButton compoundButton, boolean isChecked)
    {
        if (!PermissionsUtil.hasWriteExternalStoragePermissions(getContext()))
        {
            PermissionsUtil.requestExternalStoragePermission(getActivity(), WRITE_PERMISSIONS_REQUEST);
        } else
        {
            this.launchAppSettings();
        }
    }

    private void launchAppSettings()
    {
        // Builds a package URI for this app so the details-settings screen opens on it.
        Uri packageUri = Uri.fromParts("package", getActivity().getPackageName(), null);
        startActivity(new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageUri));
    }

    public void requestDrawOverlayPermission()
    {
        // Below M nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(myIntent, OVERLAY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case OVERLAY_PERMISSIONS_REQUEST:
                // The overlay settings screen returns no grant result, so the state is re-read;
                // the version check comes first because canDrawOverlays doesn't exist before M.
                updateToggle();

                String result = "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext()))
                {
                    result = "Overlay ENABLED";
                } else
                {
                    result = "Overlay DISABLED";
                }

                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // All three permission results just refresh the switches; grantResults isn't read because
        // updateToggle queries the permissions directly.
        switch (requestCode)
        {
            case CAMERA_PERMISSIONS_REQUEST:
                updateToggle();
                break;

            case LOCATION_PERMISSIONS_REQUEST:
                updateToggle();
                break;

            case WRITE_PERMISSIONS_REQUEST:
                updateToggle();
                break;
        }
    }


    @Override
    public void onDestroyView()
    {
        // Released before the views go away, because its callbacks call updateToggle and show a
        // toast using this fragment's context.
        RxUtils.unsubscribe(updateSub);
        updateSub = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle()
    {
        return "Debug";
    }




}
