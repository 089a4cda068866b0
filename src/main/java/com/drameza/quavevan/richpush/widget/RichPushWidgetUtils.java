package com.drameza.quavevan.richpush.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Rich Push widget utility methods.
 *
 */
public class RichPushWidgetUtils {

    /**
     * Sends a broadcast to the Widget Provider to refresh all Urban Airship Inbox widgets created by your app.
     *
     * @param context The application context.
     */
    public static void refreshWidget(final Context context) {
        refreshWidget(context, 0);
    }

    /**
     * Sends a broadcast to the Widget Provider to refresh all Urban Airship Inbox widgets created by your app.
     *
     * <p>
     * Refresh will be triggered within the specified delay
     * duration in milliseconds. A value of 0 will refresh the widget immediately.
     *
     * @param context The application context.
     * @param delayInMilliseconds The delay before the refresh, in milliseconds.
     */
    public static void refreshWidget(final Context context, long delayInMilliseconds) {
        Intent refresh = new Intent(context, RichPushWidgetProvider.class);
        refresh.setAction(RichPushWidgetProvider.REFRESH_ACTION);

        if (delayInMilliseconds > 0) {
            // The request code and flags are fixed, so every call yields the same PendingIntent.
            // AlarmManager then replaces any earlier pending refresh rather than adding another.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, refresh, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInMilliseconds, pi);
        } else {
            context.sendBroadcast(refresh);
        }
    }

}
