/*
 * Reports connectivity to a ConnectionChangedListener on each broadcast by querying the currently
 * active network rather than reading the intent. Only an active mobile or Wi-Fi network is
 * reported as true.
 */
package com.garrinix.carbon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrinix.carbon.listener.ConnectionChangedListener;

public final class ConnectionBroadcastReceiver extends BroadcastReceiver {
    private ConnectionChangedListener connectionChangedListener;

    public ConnectionBroadcastReceiver(ConnectionChangedListener connectionChangedListener) {
        this.connectionChangedListener = connectionChangedListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent is ignored; each broadcast re-queries the system, so the result reflects the
        // state at delivery time.
        final NetworkInfo networkInfo = getNetworkInfo(context);

        // With no listener no callback is made at all.
        if (connectionChangedListener != null) {
            // Only mobile and Wi-Fi count as connected. Any other active network type, or none,
            // reports false.
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
                    networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                connectionChangedListener.onConnected(true);
            }
            else {
                connectionChangedListener.onConnected(false);
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and onReceive reports that as
     * disconnected.
     */
    private NetworkInfo getNetworkInfo(final Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo();
    }
}
