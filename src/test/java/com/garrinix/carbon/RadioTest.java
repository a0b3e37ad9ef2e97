/*
 * Drives CarbonRadioService under Robolectric. setUp registers a stream with ShadowMediaPlayer,
 * builds the start intent with IntentBuilder and replays the recorded intent into a
 * ServiceController that creates and starts the service. Every MediaPlayer created is collected in
 * players, so index 0 is the first stream and each restart adds one. The radio's state is read
 * from the sticky RadioStateChangeEvent on EventBus, which tearDown removes after destroying the
 * service so no state carries into the next test. Later commands reuse the controller with new
 * intents and rising start ids, and idle runs the main looper one second ahead so preparation and
 * broadcasts complete.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garrinix.carbon.event.RadioStateChangeEvent;
import com.garrinix.carbon.service.CarbonRadioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import ralroren.tv2.support.AppTestSupport;

/**
 * Radio: CarbonRadioService started through its IntentBuilder, driven by its notification actions
 * and the connectivity broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest extends AppTestSupport {

    /**
     * Players in creation order, filled by the create listener set in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private ServiceController<CarbonRadioService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String stream = server.getBaseUrl() + "radio/stream.mp3";
        // Registers the stream with a one-hour duration (3600000 ms) and a 200 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        // The listener is static on ShadowMediaPlayer, so setting it on each test starts
        // collecting into this test's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        new CarbonRadioService.IntentBuilder(app)
                .url(stream)
                .title(ralroren.tv2.R.string.app_name)
                .smallIcon(R.drawable.carbon_ic_radio_play)
                .largeIcon(ralroren.tv2.R.mipmap.ic_launcher)
                .action(CarbonRadioService.ACTION_PLAY)
                .startService();
        // startService only records the intent; the controller builds the service with it and runs
        // onCreate and onStartCommand with start id 1.
        controller = Robolectric.buildService(CarbonRadioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // One second covers the 200 ms preparation delay, so the stream is playing when each test
        // begins.
        idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The sticky state is removed, so the next test cannot read this test's last state.
        EventBus.getDefault().removeStickyEvent(RadioStateChangeEvent.class);
    }

    @Test
    public void playsInForegroundAndClosesFromItsNotification() throws Exception {
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        assertTrue(players.get(0).isPlaying());
        assertEquals(CarbonRadioService.STATE.PLAYING, radioState());
        // While playing, the first action offers pause and the second offers close.
        assertEquals(app.getString(R.string.carbon_radio_pause), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.carbon_radio_close), notification.actions[1].title.toString());

        // Fires the close action's own intent back into the service as start id 2.
        controller.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);

        assertEquals(CarbonRadioService.STATE.CLOSED, radioState());
        assertTrue(service.isForegroundStopped());
        // Closing takes the service out of the foreground and stops it.
        assertTrue(service.isStoppedBySelf());
    }

    @Test
    public void lostNetworkStopsPlayingAndLocksPlayUntilItIsBack() throws Exception {
        connectivity(false);

        // Losing the network releases the player and abandons audio focus with the service as its
        // listener.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(CarbonRadioService.STATE.PAUSED, radioState());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertSame(controller.get(), shadowOf(audio).getLastAbandonedAudioFocusListener());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification error = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.carbon_error_text_network_radio),
                error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Its play button is ignored while the network is down.
        Intent play = shadowOf(error.actions[0].actionIntent).getSavedIntent();
        // With the network down, this play intent creates no new player.
        controller.withIntent(play).startCommand(0, 2);
        idle();
        assertEquals(1, players.size());

        // Once the network is back, the same intent creates a second player, which plays.
        connectivity(true);
        controller.withIntent(play).startCommand(0, 3);
        idle();
        assertTrue(players.get(1).isPlaying());
        assertEquals(CarbonRadioService.STATE.PLAYING, radioState());
    }

    @Test
    public void pauseAfterASecondPlayLetsGoOfTheWifiLockAndAudioFocus() {
        // A second play while already playing, then a pause.
        controller.withIntent(action(CarbonRadioService.ACTION_PLAY)).startCommand(0, 2);
        controller.withIntent(action(CarbonRadioService.ACTION_PAUSE)).startCommand(0, 3);
        idle();

        assertEquals(CarbonRadioService.STATE.PAUSED, radioState());
        // wifiLock is a private field of the service, read by reflection.
        assertFalse(((WifiManager.WifiLock) ReflectionHelpers.getField(controller.get(), "wifiLock")).isHeld());
        // A radio that holds no focus hears no other app give it back, so nothing restarts it.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertSame(controller.get(), shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void focusBackAfterABriefLossPlaysOnWithThePauseButton() {
        CarbonRadioService service = controller.get();
        // A brief focus loss pauses the player without releasing it, so regaining focus below
        // resumes the same player.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(players.get(0).isPlaying());

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        assertTrue(players.get(0).isPlaying());
        assertEquals(CarbonRadioService.STATE.PLAYING, radioState());
        // Back to playing, so the notification's first action offers pause again.
        assertEquals(app.getString(R.string.carbon_radio_pause),
                shadowOf(service).getLastForegroundNotification().actions[0].title.toString());
    }

    @Test
    public void streamErrorStopsThePlayerAndOffersPlay() {
        // Fires the player's error listener through its shadow, as if the stream's server had
        // died.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(CarbonRadioService.STATE.PAUSED, radioState());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the error, the notification's first action offers play.
        assertEquals(app.getString(R.string.carbon_radio_play),
                shadowOf(notifications).getAllNotifications().get(0).actions[0].title.toString());
    }

    private Intent action(String action) {
        // An intent that carries only the action, built with the same IntentBuilder as the start
        // intent.
        return new CarbonRadioService.IntentBuilder(app).action(action).build();
    }

    private void connectivity(boolean connected) {
        // EXTRA_NO_CONNECTIVITY is the opposite of connected: passing false sends true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        idle();
    }

    private static CarbonRadioService.STATE radioState() {
        // Throws NullPointerException if no RadioStateChangeEvent is sticky at the time of the
        // call.
        return EventBus.getDefault().getStickyEvent(RadioStateChangeEvent.class).getRadioState();
    }

    private static void idle() {
        // One second of main-looper time, longer than the 200 ms preparation delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
