/*
 * A broadcast receiver that asks for the current connection state on each broadcast and calls its
 * listener's onConnected or onDisconnected to match. The static isConnected check can also be used
 * on its own, without any receiver.
 */
package com.daldezo.reminder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the network comes and goes. Registered at run time for
 * ConnectivityManager.CONNECTIVITY_ACTION (BaseActivity).
 */
public class ConnectivityChecker extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }


    private final ConnectivityListener listener;

    public ConnectivityChecker(final ConnectivityListener listener) {
        this.listener = listener;
    }

    /**
     * A missing ConnectivityManager and no active network both count as disconnected.
     */
    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = (manager != null) ? manager.getActiveNetworkInfo() : null;

        return (networkInfo != null) && networkInfo.isConnected();
    }

    /**
     * Gives the same result as isConnected.
     */
    public static boolean isNetworkAvailable(final Context context) {
        return isConnected(context);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(listener == null) {
            return;
        }

        // The intent's extras are not read; the state is queried again each time, so two
        // broadcasts while online give two onConnected calls.
        if(isConnected(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

}
