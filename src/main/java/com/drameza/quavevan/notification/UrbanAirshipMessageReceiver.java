/*
 * When the user opens a push notification, reads the string under "key" from the push bundle,
 * which is null if it is absent. It passes that string and the context to NotificationController,
 * then returns true.
 */
package com.drameza.quavevan.notification;

import android.content.Context;

import com.urbanairship.AirshipReceiver;

public class UrbanAirshipMessageReceiver extends AirshipReceiver {


    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        String messageType = notificationInfo.getMessage().getPushBundle().getString("key");

        NotificationController.showNotificationFromReceiver(context, messageType);
        return true;
    }
}
