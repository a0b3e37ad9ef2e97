/*
 * Listens for the platform connectivity broadcast and tells a listener whether a connection
 * exists, based on the broadcast's no-connectivity flag. The static helpers register and
 * unregister a receiver with the CONNECTIVITY_ACTION filter and do nothing for a null context. A
 * receiver must be registered before it is unregistered.
 */
package com.garrinix.carbon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

public final class ConnectionChangeReceiver extends BroadcastReceiver {
    private ConnectionChangeListener connectionChangeListener;

    public interface ConnectionChangeListener {
        void onConnectionChanged(boolean isConnected);
    }

    public ConnectionChangeReceiver(ConnectionChangeListener connectionChangeListener) {
        this.connectionChangeListener = connectionChangeListener;
    }

    public static void registerReceiver(Context context, ConnectionChangeReceiver receiver) {
        if (context != null) {
            // From Android 13 the registration call takes a flag that states whether the receiver
            // is exported; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            }
            else {
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public static void unregisterReceiver(Context context, ConnectionChangeReceiver receiver) {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (connectionChangeListener == null) return;

        // A missing flag counts as connected, so the listener gets true unless the broadcast
        // states that there is no connectivity.
        final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        connectionChangeListener.onConnectionChanged(!noConnectivity);
    }
}
