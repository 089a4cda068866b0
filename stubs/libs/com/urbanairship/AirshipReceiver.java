// Stand-in for the Urban Airship push SDK (AirshipReceiver): a broadcast receiver for push events, the intent's extras
// being the push. A received push ("com.urbanairship.push.RECEIVED") is delivered as the push service does: the rich
// message it carries goes into the inbox. On a notification opened event ("com.urbanairship.push.OPENED") it calls
// onNotificationOpened, and opens the app's launch activity when that does not handle it. Not the real library.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";

    @Override public void onReceive(Context context, Intent intent) {
        Bundle push = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_PUSH_RECEIVED.equals(intent.getAction())) UAirship.shared().getInbox().deliver(push);
        if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) return;
        if (!onNotificationOpened(context, new NotificationInfo(new PushMessage(push)))) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Returns true when the open was handled here. */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) { return false; }

    public static class NotificationInfo {
        private final PushMessage message;

        public NotificationInfo(PushMessage message) { this.message = message; }

        public PushMessage getMessage() { return message; }
    }
}
