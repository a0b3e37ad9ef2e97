/*
 * Single callback; false means no mobile or Wi-Fi network is active.
 */
package com.garrinix.carbon.listener;

/**
 * Told by ConnectionBroadcastReceiver whether the active network is a mobile or Wi-Fi one.
 */
public interface ConnectionChangedListener {

    void onConnected(boolean isConnected);
}
