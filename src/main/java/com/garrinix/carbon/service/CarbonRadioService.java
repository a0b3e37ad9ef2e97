/*
 * A started Android service that streams one radio URL through a MediaPlayer and keeps a
 * media-style notification, with play/pause and close buttons, in step with a three-value state.
 * Each intent's URL and resource ids are merged into fields, a toggle becomes play or pause, and
 * the action is dispatched. Play requests audio focus, takes the Wi-Fi lock and either prepares a
 * new player asynchronously or restarts an existing one, going foreground once audio starts.
 * Pause, errors, focus loss and network loss stop or release the player. Every state change is
 * posted as a sticky EventBus event, and a lost connection blocks play and pause until it returns.
 */
package com.garrinix.carbon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.garrinix.carbon.R;
import com.garrinix.carbon.event.RadioStateChangeEvent;
import com.garrinix.carbon.receiver.ConnectionChangeReceiver;

import de.greenrobot.event.EventBus;

import java.io.IOException;

@SuppressWarnings("unused")
public class CarbonRadioService extends Service implements
                                                MediaPlayer.OnPreparedListener,
                                                MediaPlayer.OnErrorListener,
                                                AudioManager.OnAudioFocusChangeListener,
                                                ConnectionChangeReceiver.ConnectionChangeListener
{

    /**
     * PLAYING is set as soon as play is asked, before the stream is prepared; CLOSED is the
     * initial value and the value after a close.
     */
    public enum STATE {PLAYING,PAUSED,CLOSED}

    /**
     * Foreground start and later notify calls share this id, so each update replaces the
     * foreground notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 0x0001;

    /**
     * Only the URL key is public; the other keys are private, so inside this class only
     * IntentBuilder writes them.
     */
    public static final String KEY_RADIO_URL = "radio_url";
    private static final String KEY_TITLE_RES_ID = "title_res_id";
    private static final String KEY_SMALL_ICON_RES_ID = "small_icon_res_id";
    private static final String KEY_LARGE_ICON_RES_ID = "large_icon_res_id";

    /**
     * Any other action, or none, still runs init but then does nothing else.
     */
    public static final String ACTION_CLOSE = "action_close";
    public static final String ACTION_TOGGLE = "action_toggle";
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE= "action_pause";

    private static final String TAG = "CarbonRadioService";
    private WifiManager.WifiLock wifiLock;
    /**
     * Set on network loss and cleared on reconnect; while set, play and pause intents are ignored
     * and notification updates are skipped, but close still works.
     */
    private boolean toggleActionLocked;
    private ConnectionChangeReceiver connectionChangeReceiver;

    private MediaPlayer mediaPlayer;
    private STATE state = STATE.CLOSED;
    /**
     * The URL is taken once, from the first intent carrying one, and later URLs are ignored; a
     * resource id of 0 means not yet set.
     */
    private String radioUrl;
    private int titleResId;
    private int smallIconResId;
    private int largeIconResId;

    public CarbonRadioService() {}

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        // Play and focus gain both acquire it, and one release must let it go.
        wifiLock.setReferenceCounted(false);

        //show error message networks
        connectionChangeReceiver = new ConnectionChangeReceiver(this);
        // Registered here and unregistered in onDestroy, so connection callbacks arrive for the
        // whole life of the service.
        ConnectionChangeReceiver.registerReceiver(this,connectionChangeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {


        // A null intent arrives when the system restarts this sticky service after killing it;
        // nothing is changed then.
        if (intent == null) return START_STICKY;

        // Runs before the action check, so even a close intent can supply the URL and ids.
        init(intent);

        String action = intent.getAction();


        // Example: a playing player turns toggle into pause; after a pause the player is null, so
        // toggle turns into play.
        if (ACTION_TOGGLE.equals(action)) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                action = ACTION_PAUSE;
            } else {
                action = ACTION_PLAY;
            }
        }


        if (ACTION_PLAY.equals(action) && !toggleActionLocked) { playRadio(); }

        else if (ACTION_PAUSE.equals(action) && !toggleActionLocked) { pauseRadio(); }

        else if (ACTION_CLOSE.equals(action)) { closeRadio(); }



        return START_STICKY;

    }

    @Override
    public void onDestroy() {

        releaseMediaPlayer();
        ConnectionChangeReceiver.unregisterReceiver(this,connectionChangeReceiver);
        abandonAudioFocus();
        super.onDestroy();

    }


    private void init(Intent intent)

    {


        if (radioUrl == null) {

            radioUrl = intent.getStringExtra(KEY_RADIO_URL);

        }

        titleResId = getIntFromIntent(intent,KEY_TITLE_RES_ID,titleResId);
        smallIconResId = getIntFromIntent(intent,KEY_SMALL_ICON_RES_ID,smallIconResId);
        largeIconResId = getIntFromIntent(intent,KEY_LARGE_ICON_RES_ID,largeIconResId);

    }

    /**
     * Keeps a nonzero value and reads the extra only while it is 0; for example, a title id set by
     * the first intent stays even if a later intent carries a different one.
     */
    private int getIntFromIntent(Intent intent,String key,int resId)
    {
        return resId == 0 ? intent.getIntExtra(key,0) : resId;
    }

    private void playRadio()
    {

        // setState skips the notification for PLAYING; it appears through startForeground once
        // audio actually starts.
        setState(STATE.PLAYING);

        requestAudioFocus();

        wifiLock.acquire();

        // A null player, as after pause or error, is built and prepared and starts in onPrepared;
        // an existing player that is not playing, as after a transient focus loss, resumes at
        // once.
        if (mediaPlayer == null)
            initMediaPlayer();
        else {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startForeground(NOTIFICATION_ID, createNotification(state));
            }
        }
    }


    private void pauseRadio()
    {
        setState(STATE.PAUSED);

       // The player is released rather than paused, so the next play builds a new player and
       // prepares the stream again. Focus is given up too, so another app's focus changes cannot
       // restart it; the next play asks for focus again.
       releaseMediaPlayer();
       abandonAudioFocus();

    }


    private void closeRadio() {

        // No notification refresh, since stopForeground(true) removes it; stopSelf leads to
        // onDestroy, which frees the player.
        setState(STATE.CLOSED,false);
        stopForeground(true);
        stopSelf();

    }


    private void releaseMediaPlayer() {
        synchronized (this) {
            if (wifiLock.isHeld())
                wifiLock.release();
        }

        // Reached also when no player exists, so the Wi-Fi lock is freed in every case.
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The grant result is not read; later gains and losses arrive through onAudioFocusChange.
        audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
    }

    private void setState(STATE state) {
        setState(state,true);
    }

    private void setState(STATE state,boolean refreshNotification) {

        this.state = state;

        // Non-playing states rebuild the notification so it shows a play button.
        if (refreshNotification && state != STATE.PLAYING) {
            updateNotification(state);
        }

        // Sticky posting keeps the latest state, so a subscriber registering later still receives
        // it.
        EventBus.getDefault().postSticky(new RadioStateChangeEvent(state));

    }

    private void updateNotification(STATE state) {
        updateNotification(state,null);
    }

    private void updateNotification(STATE state,String contentText)
    {

        // Keeps the network error notification in place until the connection returns.
        if (toggleActionLocked)
            return;


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID,createNotification(state,contentText));


    }

    private Notification createNotification(STATE state) {
        return createNotification(state,null);
    }

    private Notification createNotification(STATE state, String contentText)
    {
        NotificationCompat.Builder builder =

        createNotificationBuilderWithoutActions (contentText);

        // PLAYING gets a pause button and the other states get play; close is always the second
        // action, and the compact view shows actions 0 and 1.
        if (state == STATE.PLAYING) {
            builder.addAction(R.drawable.carbon_ic_radio_pause,getString(R.string.carbon_radio_pause),createPendingIntent(ACTION_PAUSE));
        } else {
            builder.addAction(R.drawable.carbon_ic_radio_play,getString(R.string.carbon_radio_play),createPendingIntent(ACTION_PLAY));
        }

        builder.addAction(R.drawable.carbon_ic_radio_close,getString(R.string.carbon_radio_close),createPendingIntent(ACTION_CLOSE));

        return builder.build();
    }

    private NotificationCompat.Builder createNotificationBuilderWithoutActions(String contentText) {

        NotificationCompat.Builder builder;

        // From API 26 a notification needs a channel; creating one with the same id on each build
        // does not add another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = getApplication().getPackageName();

            NotificationChannel channel = new NotificationChannel(channelId, "My Background Service", NotificationManager.IMPORTANCE_NONE);

            channel.setLightColor(Color.BLUE);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this,channelId);
        }
        else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setShowWhen(false);

        // Title and small icon ids must have been supplied before any notification is built, since
        // 0 is not a valid resource.
        builder.setContentTitle(getApplicationContext().getString(titleResId));

        builder.setSmallIcon(smallIconResId);

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIconResId));

        builder.setStyle(new MediaStyle().setShowActionsInCompactView(0, 1));

        if (contentText != null)
            builder.setContentText(contentText);

        return builder;
    }

    private PendingIntent createPendingIntent(String action) {

        // All three PendingIntents use request code 0 but differ by action, so they stay distinct.
        return PendingIntent.getService(this,0,createIntent(action),PendingIntent.FLAG_IMMUTABLE);


    }

    private Intent createIntent(String action) {

        // Carries no extras, so init keeps the stored URL and ids.
        Intent intent = new Intent(this,CarbonRadioService.class);

        intent.setAction(action);

        return intent;

    }

    private void initMediaPlayer() {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Keeps the CPU awake while the player streams with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(radioUrl);
            // Returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            // Nothing will play, so the radio shows itself paused.
            pauseRadio();
        }


    }




    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The notification uses the current state, normally PLAYING, so it offers pause.
        mp.start();
        startForeground(NOTIFICATION_ID,createNotification(state));

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG,"what = " + what + " extra = " + extra);
        // The broken player is let go as a pause does, so play can start the stream again.
        pauseRadio();
        // Returning true marks the error as handled, so the player does not also report
        // completion.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Resumes a player paused by transient loss and undoes any ducking.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer == null) initMediaPlayer();
                else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    startForeground(NOTIFICATION_ID, createNotification(STATE.PLAYING));

                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                wifiLock.acquire();
                setState(STATE.PLAYING);
                break;

            // Permanent loss frees the player, so a later gain or play builds and prepares a new
            // one.
            case AudioManager.AUDIOFOCUS_LOSS:
                releaseMediaPlayer();
                setState(STATE.PAUSED);
                break;

            // Pausing rather than releasing keeps the prepared stream, so a gain resumes with
            // start().
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                if (wifiLock.isHeld()) wifiLock.release();
                setState(STATE.PAUSED);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Volume drops to a tenth and the state stays unchanged; the next gain restores
                // full volume.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

        // The error notification is posted before the lock is set, because updateNotification
        // returns early once locked.
        if (!isConnected) {

            releaseMediaPlayer();
            abandonAudioFocus();
            setState(STATE.PAUSED,false);
            updateNotification(state,getString(getNetworkErrorTextResId()));
            toggleActionLocked = true;
        }
        else {
            // Reconnecting only lifts the lock; playback is not resumed and the error text stays
            // until the next state change.
            toggleActionLocked = false;
        }

    }

    /**
     * Protected so a subclass can supply its own network error text.
     */
    protected int getNetworkErrorTextResId() {
        return R.string.carbon_error_text_network_radio;
    }

    /**
     * Unset fields go out as null or 0, which init reads as keep the current value.
     */
    public static class IntentBuilder {

        private final Context context;
        private String url;
        private int titleResId;
        private int smallIconResId;
        private int largeIconResId;
        private String action;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder title(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public IntentBuilder smallIcon(@DrawableRes int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public IntentBuilder largeIcon(@DrawableRes int largeIconResId) {
            this.largeIconResId = largeIconResId;
            return this;
        }

        public IntentBuilder url(String url) {
            this.url = url;
            return this;
        }


        public IntentBuilder action(String action) {
            this.action = action;
            return this;
        }


        public Intent build() {

            Intent intent = new Intent(context,CarbonRadioService.class);

            intent.putExtra(KEY_RADIO_URL,url);
            intent.putExtra(KEY_TITLE_RES_ID,titleResId);
            intent.putExtra(KEY_SMALL_ICON_RES_ID,smallIconResId);
            intent.putExtra(KEY_LARGE_ICON_RES_ID,largeIconResId);

            // With no action set the intent only feeds init.
            intent.setAction(action);

            return intent;


        }

        public void startService() {

            // Each call reaches onStartCommand of the single running instance, creating it first
            // if needed.
            context.startService(build());




        }


    }


}
