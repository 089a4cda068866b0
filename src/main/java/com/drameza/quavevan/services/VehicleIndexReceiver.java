/*
 * Passes any broadcast, whatever its action, to VehicleIndexJobIntentService as queued work, so
 * indexing runs outside onReceive.
 */
package com.drameza.quavevan.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VehicleIndexReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VehicleIndexJobIntentService.enqueueVehicleIndexing(context);
    }
}
