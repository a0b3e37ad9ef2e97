/*
 * Feeds ConnectionBroadcastReceiver connectivity broadcasts under Robolectric and records what it
 * reports. Each test registers a fresh receiver whose listener appends to a list, so the list
 * shows both how many times and in what order the listener ran; the receiver is unregistered after
 * each test.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garrinix.carbon.receiver.ConnectionBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import ralroren.tv2.support.AppTestSupport;

/**
 * Connectivity: ConnectionBroadcastReceiver, registered for the connectivity broadcast as a calling
 * app registers it, tells its listener whether a mobile or Wi-Fi network is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends AppTestSupport {

    private final List<Boolean> told = new ArrayList<>();
    private Application app;
    private ConnectionBroadcastReceiver receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        receiver = new ConnectionBroadcastReceiver(told::add);
        // Registered on the application for the connectivity action only, so each broadcast sent
        // below reaches it once.
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this receiver from hearing broadcasts sent by later tests.
        app.unregisterReceiver(receiver);
    }

    @Test
    public void wifiAndMobileAreConnected() {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        activeNetwork(ConnectivityManager.TYPE_MOBILE);

        // One true per broadcast, in order: Wi-Fi first, then mobile.
        assertEquals(List.of(true, true), told);
    }

    @Test
    public void anotherNetworkOrNoNetworkIsNotConnected() {
        // A connected Ethernet network is still reported as false, and no active network (-1) also
        // gives false.
        activeNetwork(ConnectivityManager.TYPE_ETHERNET);
        activeNetwork(-1);

        assertEquals(List.of(false, false), told);
    }

    /**
     * Makes a network of that type the active one (none for -1) and sends the broadcast.
     */
    private void activeNetwork(int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network info at all; otherwise the active network is a
        // connected, available network of that type with subtype 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it makes the listener run
        // before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
