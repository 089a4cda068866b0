/*
 * Wraps runtime permission checks and requests. The request methods only start the system dialog;
 * the answer arrives later in the activity's or fragment's onRequestPermissionsResult with the
 * same request code.
 */
package com.drameza.quavevan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permission checks and requests.
 */
public class PermissionsUtil {

    /**
     * Requested together, though the location check looks only at fine location.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; with no permissions given, the result is true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean permissionsGranted(String[] permissions, int[] results) {
        // Empty results, which Android delivers when a request is cancelled, count as denied; the
        // permission names are not consulted.
        if (results == null || results.length == 0) return false;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean hasLocationsPermissions(Context context) {
        return hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCameraPermissions(Context context) {
        return hasPermissions(context, Manifest.permission.CAMERA);
    }

    public static boolean hasWriteExternalStoragePermissions(Context context) {
        return hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** @return true when already granted, so no request was made */
    public static boolean requestLocationPermissions(Activity activity, int requestCode) {
        // A true return means no dialog and no callback will follow, so the caller proceeds at
        // once.
        if (hasLocationsPermissions(activity)) return true;
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
        return false;
    }

    /** @return true when already granted, so no request was made */
    public static boolean requestLocationPermissions(Fragment fragment, int requestCode) {
        if (hasLocationsPermissions(fragment.getContext())) return true;
        // The fragment's own requestPermissions routes the answer to the fragment rather than to
        // its activity.
        fragment.requestPermissions(LOCATION, requestCode);
        return false;
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        // Camera and storage requests are sent without checking first.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static void requestExternalStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
