/*
 * Tracks whether the device has a network connection in static state that isNetworkConnected
 * reads. startListening seeds the flag from the active network and registers a receiver for
 * connectivity broadcasts on the application instance; each later broadcast overwrites the flag.
 * stopListening unregisters that receiver. Both methods are synchronized and check isListening, so
 * repeated calls change nothing.
 */
package com.drameza.quavevan.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drameza.quavevan.QuavevanApplication;

import timber.log.Timber;

public class ConnectivityMonitor {
    /**
     * Starts as true, so before startListening runs the device is reported as connected.
     */
    private static boolean isConnected = true;
    private static boolean isListening;
    private static ConnectivityBroadcastReceiver receiver;

    public static boolean isNetworkConnected() {
        return isConnected;
    }

    public synchronized static void startListening() {
        if (!isListening) {
            ConnectivityManager connMgr = (ConnectivityManager) QuavevanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, and no active network counts
            // as disconnected.
            isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectivityBroadcastReceiver();
            QuavevanApplication.getInstance().registerReceiver(receiver, filter);

            isListening = true;
        }
    }

    public synchronized static void stopListening() {
        if (isListening) {
            QuavevanApplication.getInstance().unregisterReceiver(receiver);
            isListening = false;
            receiver = null;
        }
    }

    private static class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with another action, or those that arrive after stopListening, are only
            // logged.
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || !isListening) {
                Timber.i("onReceived called with %s", intent.toString());
                return;
            } else {
                boolean noConnectivity =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                isConnected = !noConnectivity;
                Timber.i("Connected state: %s", noConnectivity ? "Disconnected" : "Connected");
            }
        }
    }
}
