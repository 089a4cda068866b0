package com.drameza.quavevan.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;

public class ActivityUtils {

    /**
     * Up: a screen opened on its own (e.g. from a notification, the root of its task) goes to the
     * app's start, which opens the main screen; otherwise it is the same as back.
     */
    public static void getUpOrBack(Activity activity) {
        if (activity.isTaskRoot()) {
            Intent up = NavUtils.getParentActivityIntent(activity);
            if (up == null) up = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (up != null) activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        activity.finish();
    }
}
