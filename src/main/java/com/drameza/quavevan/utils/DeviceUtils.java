package com.drameza.quavevan.utils;

import android.os.Build;
import android.support.v7.preference.PreferenceManager;

import com.drameza.quavevan.QuavevanApplication;

import java.util.UUID;

/**
 * Facts about this device and install, sent to the back end.
 */
public class DeviceUtils {

    private static final String DEVICE_ID = "device_id";

    /** A random id made at the first call and kept for the life of the install. */
    public static synchronized String getDeviceID() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance());
        String id = prefs.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getDeviceOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileAppVersion() {
        return Utils.getVersionName(QuavevanApplication.getInstance());
    }

    public static String getMobileAppId() {
        return QuavevanApplication.getInstance().getPackageName();
    }
}
