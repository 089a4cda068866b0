/*
 * Decides when to ask the user to rate the app and shows that request as a bottom sheet.
 * appLaunched is meant to run once per launch: it counts launches in the private preferences file
 * "apprater", stores the first-launch time, and shows the dialog once both the launch and day
 * thresholds are met. prompt shows the same dialog at once without touching the counters. The
 * dialog's buttons write back to the same preferences: Rate and Never stop all later automatic
 * prompts, and Later restarts the launch count.
 */
package com.drameza.quavevan.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.drameza.quavevan.dialogs.base.AlertBottomDialog;

public class AppRater {
    /**
     * Days since the first recorded launch. The conversion to milliseconds is done in int
     * arithmetic, so 7 gives 604,800,000, and values above 24 no longer fit in an int.
     */
    private final static int DAYS_UNTIL_PROMPT = 7;
    private final static int LAUNCHES_UNTIL_PROMPT = 15;

    public static boolean appLaunched(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Set by the Rate and Never buttons; once true, the counters are no longer updated.
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch was stored yet, so this launch becomes the reference time
        // that the day threshold counts from.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showBottomDialog(activity);
                // Returns true once the dialog was requested, even if showBottomDialog then
                // returns early without showing anything.
                editor.apply();
                return true;
            }
        }
        editor.apply();
        return false;
    }

    public static void prompt(Activity activity) {
        showBottomDialog(activity);
    }

    private static void showBottomDialog(final Activity activity) {
        String packageName = activity.getPackageName();
        String appName = "";

        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo ai = packageManager.getPackageInfo(packageName, 0).applicationInfo;
            appName = ai.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, appName stays empty and no dialog appears.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
            return;
        }

        new AlertBottomDialog.Builder(activity)
                .setTitle("Rate Drivelog")
                .setMessage("If you enjoy using " + appName + " please take a moment to rate us. If you have questions or suggestions please email us at support@drivelog.example. Thank you for your help!")
                .setFocusBackgroundEnabled(false)
                .setPositiveButton(
                        "Rate",
                        (dialog, which) -> {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
                            // The preference is written before the store is opened, so prompting
                            // stays off even if no activity can handle the intent.
                            editor.putBoolean("dontshowagain", true);
                            editor.apply();
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (Exception e) {
                            }
                        })
                .setNegativeButton(
                        "Never",
                        (dialog, which) -> {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("dontshowagain", true);
                            editor.apply();
                        })
                .setNeutralButton(
                        "Later",
                        (dialog, which) -> {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
                            // Only the counter is reset. The first-launch date is kept, so the
                            // next automatic prompt comes after 15 more launches.
                            editor.putLong("launch_count", 0).apply();
                        })
                .show();
    }
}
