package com.garrinix.carbon.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Send play log, heartbeat, and all events which are related with context.
 *
 * To use, you must add following lines to your code to initialise
 * com.garrinix.carbon.stats.QuarkStats{@link this#init(Context, String, String, String, String, String, String, String, String, String)} <br>
 * playerName should be a name which represents your player application,
 * otherwise provide a default value. You must complete other parameters
 * from QuarkSetting according to your params. By doing this, it initialises and
 * configures the QuarkStats.mInstance.<br>
 * <code> public class MyPlayerActivity extends Activity<br>
 * {<br>
 * private String contentId = getIntent().getStringExtra(VideoMediaDescription.MEDIA_ID);<br>
 * private String playUrl = getIntent().getStringExtra(VideoMediaDescription.MEDIA_URL);<br>
 * private String playerName = "";<br>
 * <br>
 * ...<br>
 * <br>
 * //You can write a subscribe and unsubscribe to use sendSubDubEvent by yourself<br>
 * private void sendSubDubEvent()<br>
 * {<br>
 *             QuarkStats.getInstance().sendSubDubEvent(getMyResources().contentId,
 *             "",
 *             getMyResources().sessionId,
 *             getMyResources().contentTitle,
 *             "seçilme zamanı",
 *             false);
 * }<br>
 * <br>
 * //You can write a subscribe and unsubscribe to use sendBufferWaitTimeEvent by yourself<br>
 * private void sendBufferWaitTimeEvent(long bufferWaitTime)<br>
 * {<br>
 *             QuarkStats.getInstance().sendBufferWaitTimeEvent(getMyResources().contentId,
 *             "",
 *             getMyResources().sessionId,
 *             getMyResources().contentTitle,
 *             "0",
 *             false);
 * }<br>
 * <br>
 * //You can write a subscribe and unsubscribe to use sendHitPlayLogToQuarkStats by yourself<br>
 * private void sendHitPlayLogToQuarkStats(int playTime)<br>
 * {<br>
 *                 QuarkStats.getInstance().sendHitPlayLogToQuarkStats(getMyResources().contentId,
 *                 getMyResources().contentTitle,
 *                 "",
 *                 getMyResources().sessionId,
 *                 getMyResources().playUrl,
 *                 bitrate,
 *                 bufferWaitTime,
 *                 playTime,
 *                 totalDuration,
 *                 live);
 * }<br>
 * <br>
 * //You can write a subscribe and unsubscribe to use sendHitHeartbeatToQuarkStats by yourself<br>
 * private void sendHitHeartbeatToQuarkStats(int playTime)<br>
 * {<br>
 *                 QuarkStats.getInstance().sendHitHeartbeatToQuarkStats(getMyResources().contentId,
 *                 getMyResources().contentTitle,
 *                 "",
 *                 getMyResources().sessionId,
 *                 getMyResources().playUrl,
 *                 bitrate,
 *                 bufferWaitTime,
 *                 playTime,
 *                 totalDuration,
 *                 QuarkStatsSettings.HEARTBEAT_INTERVAL,
 *                 live);
 * }<br>
 * <br>
 * ...<br>
 * <br>
 * protected void onCreate(Bundle savedInstanceState)<br>
 * {<br>
 * super.onCreate(savedInstanceState);<br>
 * <br>
 * setContentView(R.layout.activity_explore);<br>
 * <br>
 * // Initialise QuarkStats<br>
 * QuarkStats.getInstance().init(<br>
 * // Application context<br> 
 * this, <br>
 * // Platform name<br>
 * QuarkStatsSettings.PLATFORM, <br>
 * // Media controller package name<br>
 * playerName, <br>
 * // Application UUID<br>
 * QuarkStatsSettings.APPLICATION_UUID,<br>
 * // PlayLog url<br>
 * QuarkStatsSettings.PLAY_LOG_URL, <br>
 * // Heartbeat url<br>
 * QuarkStatsSettings.HEARTBEAT_URL,<br>
 * // Event url<br>
 * QuarkStatsSettings.EVENT_URL,<br>
 * // PlayLog host<br>
 * QuarkStatsSettings.PLAY_LOG_HOST,<br>
 * // Heartbeat host<br>
 * QuarkStatsSettings.HEARTBEAT_HOST,<br>
 * // Event host<br>
 * QuarkStatsSettings.EVENT_HOST); <br>
 * <br>
 * // Enable the log (optionally)<br>
 * QuarkStats.getInstance().setLogEnable(true);<br>
 * <br>
 * // Use like that<br>
 * long bitrate = 3; <i>// or other value</i><br>
 * long bufferWaitTime = 10; <i>// or other value</i><br>
 * int playTime = 500; <i>// or other value, unit is seconds</i><br>
 * long totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * boolean live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitPlayLogToQuarkStats(<br>
 * // The id of selected content<br>
 * getMyResources().contentId, <br>
 * // The title of selected content<br>
 * getMyResources().contentTitle, <br>
 * // Username or empty, do not set as null</br>
 * "",<br>
 * // The session id<br>
 * getMyResources().sessionId,<br>
 * // The URL to play<br>
 * getMyResources().playUrl, <br>
 * // Playing video bitrate<br>
 * bitrate,<br>
 * // Video buffering wait time<br>
 * bufferWaitTime,<br>
 * // The time which played by user, in seconds<br>
 * playTime,<br>
 * // The total duration<br>
 * totalDuration,<br>
 * live);<br>
 * <br>
 * bitrate = 3; <i>// or other value</i><br>
 * bufferWaitTime = 10; <i>// or other value</i><br>
 * playTime = 500; <i>// or other value, unit is seconds</i><br>
 * totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitHeartbeatToQuarkStats(getMyResources().contentId,
 * getMyResources().contentTitle,
 * "",
 * getMyResources().sessionId,
 * getMyResources().playUrl,
 * bitrate,
 * bufferWaitTime,
 * playTime,
 * totalDuration,
 * QuarkStatsSettings.HEARTBEAT_INTERVAL,
 * live);<br>
 * <br>
 * }<br>
 * } </code>
 * 
 * Or you can put all calls of SEND methods to one method like that:
 *
 * <code> public class ExampleActivity extends QuarkStats<br>
 * {<br>
 * private String contentId = getIntent().getStringExtra(VideoMediaDescription.MEDIA_ID);<br>
 * private String playUrl = getIntent().getStringExtra(VideoMediaDescription.MEDIA_URL);<br>
 * private String playerName = getIntent().getStringExtra(MyResources.PLAYER_NAME);<br>
 * <br>
 * ...<br>
 * <br>
 * // An example usage of type QuarkStats.getInstance().STATIC METHOD(PLEASE CHECK COMMENT LINES FIRST) <br>
 *
 * executeQuarkStats(<br>
 * // The id of selected content<br>
 * getMyResources().contentId, <br>
 * // The title of selected content<br>
 * getMyResources().contentTitle, <br>
 * // Username or empty, do not set as null</br>
 * "",<br>
 * // The session id<br>
 * getMyResources().sessionId,<br>
 * // The URL to play<br>
 * getMyResources().playUrl, <br>
 * // Playing video bitrate<br>
 * bitrate,<br>
 * // Video buffering wait time<br>
 * bufferWaitTime,<br>
 * // The time which played by user, in seconds<br>
 * playTime,<br>
 * // The total duration<br>
 * totalDuration,<br>
 * live);<br>
 * <br>
 * ...<br>
 * <br>
 * protected void onCreate(Bundle savedInstanceState)<br>
 * {<br>
 * super.onCreate(savedInstanceState);<br>
 * <br>
 * setContentView(R.layout.activity_explore);<br>
 * <br>
 * // Initialise QuarkStats<br>
 * QuarkStats.getInstance().init(<br>
 * // Application context<br> 
 * this, <br>
 * // Platform name<br>
 * QuarkStatsSettings.PLATFORM, <br>
 * // Media controller package name<br>
 * playerName, <br>
 * // Application UUID<br>
 * QuarkStatsSettings.APPLICATION_UUID,<br>
 * // PlayLog url<br>
 * QuarkStatsSettings.PLAY_LOG_URL, <br>
 * // Heartbeat url<br>
 * QuarkStatsSettings.HEARTBEAT_URL,<br>
 * // Event url<br>
 * QuarkStatsSettings.EVENT_URL,<br>
 * // PlayLog host<br>
 * QuarkStatsSettings.PLAY_LOG_HOST,<br>
 * // Heartbeat host<br>
 * QuarkStatsSettings.HEARTBEAT_HOST,<br>
 * // Event host<br>
 * QuarkStatsSettings.EVENT_HOST); <br>
 * <br>
 * // Enable the log (optionally)<br>
 * QuarkStats.getInstance().setLogEnable(true);<br>
 * <br>
 * // Use like that<br>
 * long bitrate = 3; <i>// or other value</i><br>
 * long bufferWaitTime = 10; <i>// or other value</i><br>
 * int playTime = 500; <i>// or other value, unit is seconds</i><br>
 * long totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * boolean live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitPlayLogToQuarkStats(<br>
 * // The id of selected content<br>
 * getMyResources().contentId, <br>
 * // The title of selected content<br>
 * getMyResources().contentTitle, <br>
 * // Username or empty, do not set as null</br>
 * "",<br>
 * // The session id<br>
 * getMyResources().sessionId,<br>
 * // The URL to play<br>
 * getMyResources().playUrl, <br>
 * // Playing video bitrate<br>
 * bitrate,<br>
 * // Video buffering wait time<br>
 * bufferWaitTime,<br>
 * // The time which played by user, in seconds<br>
 * playTime,<br>
 * // The total duration<br>
 * totalDuration,<br>
 * live);<br>
 * <br>
 * bitrate = 3; <i>// or other value</i><br>
 * bufferWaitTime = 10; <i>// or other value</i><br>
 * playTime = 500; <i>// or other value, unit is seconds</i><br>
 * totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitHeartbeatToQuarkStats(getMyResources().contentId,
 * getMyResources().contentTitle,
 * "",
 * getMyResources().sessionId,
 * getMyResources().playUrl,
 * bitrate,
 * bufferWaitTime,
 * playTime,
 * totalDuration,
 * QuarkStatsSettings.HEARTBEAT_INTERVAL,
 * live);<br>
 * <br>
 * }<br>
 * }</code>
 * 
 * Inside the <code>executeQuarkStats(...)</code> method it completes all QuarkStats{@link this#sendAllHitsToQuarkStats(String, String, String, String, String, long, long, int, long, int, int, boolean)}<br>
 * which handles sending the play log and heartbeat to QuarkStats servers. You do not need to care anything about
 * levels and lots of operations while using QuarkStats. By doing this, it initialises and
 * configures the QuarkStats.mInstance.<br>
 * <code> public class MyPlayerActivity extends Activity<br>
 * {<br>
 * private String contentId = getIntent().getStringExtra(VideoMediaDescription.MEDIA_ID);<br>
 * private String playUrl = getIntent().getStringExtra(VideoMediaDescription.MEDIA_URL);<br>
 * private String playerName = "";<br>
 * <br>
 * ...<br>
 * <br>
 * public static void executeQuarkStats(
 * final String contentId,
 * final String contentTitle,
 * final String userName,
 * final String sessionId,
 * final String mediaUrl,
 * final long videoBitrate,
 * final long videoBufferWaitTime,
 * final int videoPlayPointInSeconds,
 * final long videoTotalDurationInSeconds,
 * final boolean isLiveCast
 * )<br>
 * {<br>
 * QuarkStats.getInstance().sendAllHitsToQuarkStats(
 * contentId, 
 * contentTitle,
 * userName,
 * sessionId,
 * mediaUrl,
 * videoBitrate, 
 * videoBufferWaitTime,
 * videoPlayPointInSeconds,
 * videoTotalDurationInSeconds,
 * QuarkStatsSettings.HEARTBEAT_INTERVAL,
 * interval50milliseconds, 
 * isLiveCast);<br>
 * }<br>
 * ...<br>
 * protected void onCreate(Bundle savedInstanceState)<br>
 * {<br>
 * super.onCreate(savedInstanceState);<br>
 * <br>
 * setContentView(R.layout.activity_explore);<br>
 * <br>
 * // Initialise QuarkStats<br>
 * QuarkStats.getInstance().init(<br>
 * // Application context<br> 
 * this, <br>
 * // Platform name<br>
 * QuarkStatsSettings.PLATFORM, <br>
 * // Media controller package name<br>
 * playerName, <br>
 * // Application UUID<br>
 * QuarkStatsSettings.APPLICATION_UUID,<br>
 * // PlayLog url<br>
 * QuarkStatsSettings.PLAY_LOG_URL, <br>
 * // Heartbeat url<br>
 * QuarkStatsSettings.HEARTBEAT_URL,<br>
 * // Event url<br>
 * QuarkStatsSettings.EVENT_URL,<br>
 * // PlayLog host<br>
 * QuarkStatsSettings.PLAY_LOG_HOST,<br>
 * // Heartbeat host<br>
 * QuarkStatsSettings.HEARTBEAT_HOST,<br>
 * // Event host<br>
 * QuarkStatsSettings.EVENT_HOST); <br>
 * <br>
 * // Enable the log (optionally)<br>
 * QuarkStats.getInstance().setLogEnable(true);<br>
 * <br>
 * // Use like that<br>
 * long bitrate = 3; <i>// or other value</i><br>
 * long bufferWaitTime = 10; <i>// or other value</i><br>
 * int playTime = 500; <i>// or other value, unit is seconds</i><br>
 * long totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * boolean live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitPlayLogToQuarkStats(<br>
 * // The id of selected content<br>
 * getMyResources().contentId, <br>
 * // The title of selected content<br>
 * getMyResources().contentTitle, <br>
 * // Username or empty, do not set as null</br>
 * "",<br>
 * // The session id<br>
 * getMyResources().sessionId,<br>
 * // The URL to play<br>
 * getMyResources().playUrl, <br>
 * // Playing video bitrate<br>
 * bitrate,<br>
 * // Video buffering wait time<br>
 * bufferWaitTime,<br>
 * // The time which played by user, in seconds<br>
 * playTime,<br>
 * // The total duration<br>
 * totalDuration,<br>
 * live);<br>
 * <br>
 * bitrate = 3; <i>// or other value</i><br>
 * bufferWaitTime = 10; <i>// or other value</i><br>
 * playTime = 500; <i>// or other value, unit is seconds</i><br>
 * totalDuration = 65000; <i>// or other value, unit is seconds</i><br>
 * live = false; <i>// false for VOD or multicast, and true for live cast</i><br>
 * <br>
 * QuarkStats.getInstance().sendHitHeartbeatToQuarkStats(getMyResources().contentId,
 * getMyResources().contentTitle,
 * "",
 * getMyResources().sessionId,
 * getMyResources().playUrl,
 * bitrate,
 * bufferWaitTime,
 * playTime,
 * totalDuration,
 * QuarkStatsSettings.HEARTBEAT_INTERVAL,
 * live);<br>
 * <br>
 * }<br>
 * }</code>
 */
public class QuarkStats
{

    //TODO Prefer to pass it through init()
    private static final String BUFFER_WAIT_TIME_EVENT_NAME = "buffer_wait_time";
    private static final String PLAY_LOG_TAG = "PlayLog";
    private static final String HEARTBEAT_TAG = "Heartbeat";
    private static final String EVENT_TAG = "Event";
    private static final String EXCEPTION_TAG = "Exception";
    private static final String RESPONSE_TAG = "Response";
    private static final String RESPONSE_CODE_TAG = "ResponseCode";
    private static final String TAG = "QuarkStats";
    private static final int LOG_TYPE_ERROR = 0;
    private static final int LOG_TYPE_VERBOSE = 1;
    private static final String SUB_DUB_EVENT_NAME = "dub_sub";
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.^,:!?()/~'%";
    /**
     * ALLOWED_URI_CHARS without the query's own signs, so that a value's '&', '=', '#' and '%'
     * are encoded and it arrives whole.
     */
    private static final String ALLOWED_VALUE_CHARS = "@*+-_.^,:!?()/~'";

    private QuarkStatsSenderListener listener;
    /**
     * One shared instance holds the configuration, the current playSessionId and the milestone
     * flags, so every caller reports into the same play session.
     */
    private static QuarkStats mInstance;
    private String platform;
    private String playerName;
    private String applicationUUID;
    private String playSessionId;
    private Context context;
    private String playLogUrl;
    private String heartbeatUrl;
    private String eventUrl;
    private String playLogHost;
    private String heartbeatHost;
    private String eventHost;
    private boolean logLevelIn0;
    private boolean logLevelIn3;
    private boolean logLevelIn25;
    private boolean logLevelIn50;
    private boolean logLevelIn75;
    private boolean logLevelIn100;
    private boolean logEnable;

    /**
     * A new task is created for every hit because an AsyncTask can be executed only once.
     * execute() queues it on the shared serial executor, so hits are sent one at a time in the
     * order they were issued.
     */
    private class QuarkAsyncHitConnection extends AsyncTask<String, Void, String>
    {

        private String url;
        private String host;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params)
        {
            url = params[0];
            host = params[1];
            try
            {
                return getData(url, host);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(final String response)
        {
            // This runs on the main thread after doInBackground. The url passed to execute() is
            // always built by concatenation and so is never null; the else branch is reached only
            // when the host was not set at init().
            if (url != null && host != null) {
                createLog(TAG, RESPONSE_TAG + " of\n" + url + "\n- >\n" + response, LOG_TYPE_VERBOSE);
            } else {
                createLog(TAG, EXCEPTION_TAG + " " + "one of URL or Host did not set at init()", LOG_TYPE_ERROR);
            }
        }

        private String getData(final String urlString, final String host)
                throws ProtocolException
        {
            HttpsURLConnection connection = null;
            InputStream inputStream;
            final StringBuilder builder = new StringBuilder();
            try
            {
                final URL url = new URL(urlString);
                connection = (HttpsURLConnection) url.openConnection();
                // The Host header comes from the host configured at init(), not from the URL.
                connection.setRequestProperty("Host", host);
                connection.setRequestMethod("GET");
                // Any status from 200 to 299 is read from the normal stream. Everything else,
                // including -1 when no valid HTTP response arrives, is read from the error stream.
                // If that stream is null, the read throws and lands in the catch below.
                if (String.valueOf(connection.getResponseCode()).startsWith("2"))
                {
                    inputStream = connection.getInputStream();
                }
                else
                {
                    inputStream = connection.getErrorStream();
                    // Codes outside 200 to 299 are logged with the full encoded URL.
                    createLog(TAG, RESPONSE_CODE_TAG + " " + connection.getResponseCode() + " " + urlString, LOG_TYPE_VERBOSE);
                }
                final BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream));
                String readLine;
                while ((readLine = buffReader.readLine()) != null)
                {
                    // readLine() drops line terminators, so a multi-line body comes back as one
                    // joined string.
                    builder.append(readLine);
                }
                inputStream.close();
            }
            catch (final Exception e)
            {
                // Concatenating a null URL field with the query yields a string that starts with
                // "null". This is how a URL missing from init() is told apart here from an
                // ordinary network failure.
                if (urlString.startsWith("null") || host == null) {
                    createLog(TAG, EXCEPTION_TAG + " " + "one of URL or Host did not set at init()", LOG_TYPE_ERROR);
                } else {
                    e.printStackTrace();
                    createLog(TAG, EXCEPTION_TAG + " " + e.getLocalizedMessage(), LOG_TYPE_ERROR);
                }
            }
            finally
            {
                if (connection != null)
                {
                    // Disconnecting in finally releases the connection on both success and
                    // failure.
                    connection.disconnect();
                }
            }
            // This never returns null. After a failure it holds whatever was read so far, often an
            // empty string, so the caller cannot tell a failure from an empty body.
            return builder.toString();
        }
    }

    public interface QuarkStatsSenderListener
    {

        abstract void heartbeatSent();

        abstract void playLogSent(int percentage);

        abstract void eventSent();

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized QuarkStats getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new QuarkStats();
        }
        return mInstance;
    }

    public QuarkStatsSenderListener getListener()
    {
        return listener;
    }

    public void setListener(QuarkStatsSenderListener quarkStatsSenderListener)
    {
        listener = quarkStatsSenderListener;
    }

    /**
     * Initialises QuarkStats parameters.
     * 
     * @param context
     * @param platform
     * @param playerName
     * @param applicationUUID
     * @param playLogUrl
     * @param heartbeatUrl
     * @param eventUrl
     * @param playLogHost
     * @param heartbeatHost
     * @param eventHost
     */

    public void init(Context context, String platform, String playerName,
            String applicationUUID, String playLogUrl, String heartbeatUrl, String eventUrl,
            String playLogHost, String heartbeatHost,
            String eventHost)
    {
        // The singleton holds the application context until the next init(), so an Activity passed
        // in is not kept. It is used on every send to read the package version and ANDROID_ID, so
        // init() must run before any send.
        this.context = context.getApplicationContext();
        this.platform = platform;
        this.playerName = playerName;
        this.applicationUUID = applicationUUID;
        this.playLogUrl = playLogUrl;
        this.heartbeatUrl = heartbeatUrl;
        this.eventUrl = eventUrl;
        this.playLogHost = playLogHost;
        this.heartbeatHost = heartbeatHost;
        this.eventHost = eventHost;
        this.logLevelIn0 = false;
        this.logLevelIn3 = false;
        this.logLevelIn25 = false;
        this.logLevelIn50 = false;
        this.logLevelIn75 = false;
        this.logLevelIn100 = false;
        // Every init() starts a new play session: a fresh playSessionId is generated and all
        // milestone flags are cleared. The log setting and the listener are kept.
        playSessionId = UUID.randomUUID().toString();
    }

    /**
     * Send two API in same time on specific interval basis
     * 
     * @param contentId
     * @param contentTitle
     * @param userName
     * @param sessionId
     * @param mediaUrl
     * @param videoBitrate
     * @param videoBufferWaitTime
     * @param videoPlayPointInSeconds
     * @param videoTotalDurationInSeconds
     * @param intervalCount
     * @param intervalTimeInMilliseconds
     * @param isLiveCast
     */
    public void sendAllHitsToQuarkStats(final String contentId,
            final String contentTitle,
            final String userName,
            final String sessionId,
            final String mediaUrl,
            final long videoBitrate,
            final long videoBufferWaitTime,
            final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds,
            final int intervalCount,
            final int intervalTimeInMilliseconds,
            final boolean isLiveCast)
    {
        // The heartbeat goes out only when intervalTimeInMilliseconds is an exact multiple of
        // intervalCount. For example, 60 with an interval of 30 sends and 45 does not. The play
        // log check runs on every call and relies on its level flags to avoid repeats.
        // intervalCount must not be zero, because the remainder would throw ArithmeticException.
        if (intervalTimeInMilliseconds % intervalCount == 0)
        {
            sendHitHeartbeatToQuarkStats(
                    contentId,
                    contentTitle,
                    userName,
                    sessionId,
                    mediaUrl,
                    videoBitrate,
                    videoBufferWaitTime,
                    videoPlayPointInSeconds,
                    videoTotalDurationInSeconds,
                    intervalCount,
                    isLiveCast);
        }
        sendHitPlayLogToQuarkStats(contentId,
                contentTitle,
                userName,
                sessionId,
                mediaUrl,
                videoBitrate,
                videoBufferWaitTime,
                videoPlayPointInSeconds,
                videoTotalDurationInSeconds,
                isLiveCast);
    }

    /**
     * Send API to increase the user view count. Take care of video playback
     * size, it can be a percentage or time
     * 
     * @param contentId
     * @param contentTitle
     * @param userName
     * @param sessionId
     * @param mediaUrl
     * @param videoBitrate
     * @param videoBufferWaitTime
     * @param videoPlayPointInSeconds
     * @param videoTotalDurationInSeconds
     * @param isLiveCast
     */
    public void sendHitPlayLogToQuarkStats(final String contentId,
            final String contentTitle,
            final String userName,
            final String sessionId,
            final String mediaUrl,
            final long videoBitrate,
            final long videoBufferWaitTime,
            final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds,
            final boolean isLiveCast)
    {

        String bitrateString = String.valueOf(videoBitrate);
        // Whole percent, truncated toward zero: 59 s of 240 s gives 24, so the 25 level waits
        // until 60 s.
        int watchedVideoPercent = getWatchedVideoPercent(videoPlayPointInSeconds,
                videoTotalDurationInSeconds);

        // Each flag is set before its hit is sent and is cleared only by init() or
        // resetAllLogLevels(), so every milestone goes out at most once per play session however
        // often this method is called. A negative play point never passes this check, and a
        // negative percentage never reaches the percentage levels.
        if (0 <= videoPlayPointInSeconds && !logLevelIn0)
        {
            logLevelIn0 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds, videoTotalDurationInSeconds, 0,
                    isLiveCast);
        }
        // 180 seconds of playback are reported with the special level 103
        if (180 <= videoPlayPointInSeconds && !logLevelIn3)
        {
            logLevelIn3 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds, videoTotalDurationInSeconds, 103,
                    isLiveCast);
        }
        // A single call can cross several milestones at once. Playing 200 s of a 240 s item gives
        // 83 percent, so the 25, 50 and 75 blocks all fire in that one call. Each of them sends
        // playPct=83 rather than its own threshold, while the start, 180 second and last levels
        // send the fixed values 0, 103 and 100.
        if (25 <= watchedVideoPercent && !logLevelIn25)
        {
            logLevelIn25 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds, videoTotalDurationInSeconds,
                    watchedVideoPercent, isLiveCast);
        }
        if (50 <= watchedVideoPercent && !logLevelIn50)
        {
            logLevelIn50 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds, videoTotalDurationInSeconds,
                    watchedVideoPercent, isLiveCast);
        }
        if (75 <= watchedVideoPercent && !logLevelIn75)
        {
            logLevelIn75 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds, videoTotalDurationInSeconds,
                    watchedVideoPercent, isLiveCast);
        }
        // The last milestone fires from 96 percent on but always reports 100, so stopping a few
        // seconds before the end still counts as complete. With a 100 s item, a play point of 96 s
        // is enough.
        if (96 <= watchedVideoPercent && !logLevelIn100)
        {
            logLevelIn100 = true;
            hitPlayLogSender(contentId, contentTitle, userName, sessionId, mediaUrl, bitrateString,
                    videoBufferWaitTime, videoPlayPointInSeconds,
                    videoTotalDurationInSeconds, 100, isLiveCast);
        }
    }

    private void hitPlayLogSender(final String contentId,
            final String contentTitle,
            final String userName,
            final String sessionId,
            final String mediaUrl,
            final String bitrateString,
            final long videoBufferWaitTime,
            final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds,
            final int watchedVideoPercent,
            final boolean isLiveCast)
    {
        String androidId = getAndroidId();
        // The caller's values are encoded one by one with ALLOWED_VALUE_CHARS, so a title, user
        // name or media URL containing '&', '=', '#' or '%' arrives whole. The whole query is then
        // encoded with ALLOWED_URI_CHARS left as they are, which keeps the separators and those
        // escapes. A null field appears as the text "null".
        String params = "?"
                + "a=" + platform
                + "&t=" + Uri.encode(contentTitle, ALLOWED_VALUE_CHARS)
                + "&g=" + androidId
                + "&s=" + applicationUUID
                + "&appVer=" + getApplicationVersion()
                + "&osVer=" + getAndroidVersion()
                + "&itemId=" + Uri.encode(contentId, ALLOWED_VALUE_CHARS)
                + "&userName=" + Uri.encode(userName, ALLOWED_VALUE_CHARS)
                + "&sessionId=" + Uri.encode(sessionId, ALLOWED_VALUE_CHARS)
                + "&mediaPath=" + Uri.encode(mediaUrl, ALLOWED_VALUE_CHARS)
                + "&currentBitrate=" + bitrateString
                + "&currentTime=" + videoBufferWaitTime
                + "&playTime=" + videoPlayPointInSeconds
                + "&totalTime=" + videoTotalDurationInSeconds
                + "&playPct=" + watchedVideoPercent
                + "&isLive=" + isLiveCast
                + "&mediaController=" + playerName
                + "&playSessionId=" + playSessionId;

        // Append encoded, it is useful for quotes and others special chars
        new QuarkAsyncHitConnection().execute(playLogUrl + Uri.encode(params, ALLOWED_URI_CHARS),
                playLogHost);
        // The logged query is the one before the whole query is encoded, and it is written as soon
        // as the task is queued, before any response arrives.
        createLog(TAG, PLAY_LOG_TAG + " " + "was executed with params\n->\n" + params,
                LOG_TYPE_VERBOSE);
        // The listener, when one is set, is told when the hit is queued, not when the server
        // answers. It receives the value sent as playPct, for example 103 for the 180 second level.
        if (listener != null) {
            listener.playLogSent(watchedVideoPercent);
        }
    }

    /**
     * This method sends to API the current playing task. Take care of video
     * playback size, it can be a percentage or time
     * 
     * @param contentId
     * @param contentTitle
     * @param userName
     * @param sessionId
     * @param mediaUrl
     * @param videoBitrate
     * @param videoBufferWaitTime
     * @param videoPlayPointInSeconds
     * @param videoTotalDurationInSeconds
     * @param intervalCount
     * @param isLiveCast
     */

    public void sendHitHeartbeatToQuarkStats(final String contentId,
            final String contentTitle,
            final String userName,
            final String sessionId,
            final String mediaUrl,
            final long videoBitrate,
            final long videoBufferWaitTime,
            final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds,
            final int intervalCount,
            final boolean isLiveCast)
    {
        String bitrateString = String.valueOf(videoBitrate);
        String waitTimeString = String.valueOf(videoBufferWaitTime);
        // Heartbeats send the percentage with two decimals, unlike the truncated whole number the
        // play log uses: 100 s of 300 s gives 33.33.
        double watchedVideoPercent = round(
                getDoubleWatchedVideoPercent(videoPlayPointInSeconds, videoTotalDurationInSeconds),
                2);
        String heartbeatInterval = String.valueOf(intervalCount);
        String androidId = getAndroidId();
        String params = "?"
                + "a=" + platform
                + "&t=" + Uri.encode(contentTitle, ALLOWED_VALUE_CHARS)
                + "&g=" + androidId
                + "&s=" + applicationUUID
                + "&appVer=" + getApplicationVersion()
                + "&osVer=" + getAndroidVersion()
                + "&itemId=" + Uri.encode(contentId, ALLOWED_VALUE_CHARS)
                + "&userName=" + Uri.encode(userName, ALLOWED_VALUE_CHARS)
                + "&sessionId=" + Uri.encode(sessionId, ALLOWED_VALUE_CHARS)
                + "&mediaPath=" + Uri.encode(mediaUrl, ALLOWED_VALUE_CHARS)
                + "&currentBitrate=" + bitrateString
                + "&currentTime=" + waitTimeString
                + "&playTime=" + videoPlayPointInSeconds
                + "&totalTime=" + videoTotalDurationInSeconds
                + "&playPct=" + watchedVideoPercent
                + "&heartbeatInterval=" + heartbeatInterval
                + "&isLive=" + isLiveCast
                + "&mediaController=" + playerName
                + "&playSessionId=" + playSessionId;

        // Append encoded, it is useful for quotes and others special chars
        new QuarkAsyncHitConnection().execute(heartbeatUrl + Uri.encode(params, ALLOWED_URI_CHARS),
                heartbeatHost);
        createLog(TAG, HEARTBEAT_TAG + " " + "was executed with params\n->\n" + params,
                LOG_TYPE_VERBOSE);
        // As with play logs, this fires once the request is queued, when a listener is set.
        if (listener != null) {
            listener.heartbeatSent();
        }
    }

    /**
     * When user selects the a audio channel it triggers event
     * 
     * @param contentId
     * @param userName
     * @param sessionId
     * @param contentTitle
     * @param selectedAudioTitle
     * @param isLiveCast
     */
    public void sendSubDubEvent(final String contentId, final String userName, final String sessionId,
            final String contentTitle, final String selectedAudioTitle, boolean isLiveCast)
    {
        // TODO merge with buffer wait time event
        sendQuarkStatsEvent(contentId, userName, sessionId, contentTitle,
                SUB_DUB_EVENT_NAME, selectedAudioTitle, isLiveCast);
    }

    public void sendBufferWaitTimeEvent(final String contentId, final String userName,
            final String sessionId, final String contentTitle, final String bufferWaitTime,
            final boolean isLiveCast)
    {
        sendQuarkStatsEvent(contentId, userName, sessionId, contentTitle,
                BUFFER_WAIT_TIME_EVENT_NAME, bufferWaitTime, isLiveCast);
    }

    private void sendQuarkStatsEvent(final String contentId, final String userName,
            final String sessionId, final String contentTitle, final String eventName,
            final String eventValue, final boolean isLiveCast)
    {
        String androidId = getAndroidId();
        String params = "?"
                + "a=" + platform
                + "&t=" + Uri.encode(contentTitle, ALLOWED_VALUE_CHARS)
                + "&g=" + androidId
                + "&s=" + applicationUUID
                + "&appVer=" + getApplicationVersion()
                + "&osVer=" + getAndroidVersion()
                + "&itemId=" + Uri.encode(contentId, ALLOWED_VALUE_CHARS)
                + "&userName=" + Uri.encode(userName, ALLOWED_VALUE_CHARS)
                + "&sessionId=" + Uri.encode(sessionId, ALLOWED_VALUE_CHARS)
                + "&isLive=" + isLiveCast
                + "&mediaController=" + playerName
                + "&playSessionId=" + playSessionId
                + "&e=" + Uri.encode(eventName, ALLOWED_VALUE_CHARS)
                + "&v=" + Uri.encode(eventValue, ALLOWED_VALUE_CHARS);

        // Append encoded, it is useful for quotes and others special chars
        new QuarkAsyncHitConnection().execute(eventUrl + Uri.encode(params, ALLOWED_URI_CHARS),
                eventHost);
        createLog(TAG, EVENT_TAG + " " + "was executed with params" + "\n->\n" + params,
                LOG_TYPE_VERBOSE);
        // Fires once the request is queued, when a listener is set.
        if (listener != null) {
            listener.eventSent();
        }
    }

    private int getWatchedVideoPercent(final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds)
    {
        if (videoTotalDurationInSeconds != 0)
        {
            // A zero duration yields 0, so only the start and 180 second levels can fire for it. A
            // negative duration passes this check and gives a negative percentage.
            return (int) ((videoPlayPointInSeconds * 100) / videoTotalDurationInSeconds);
        }
        return 0;
    }

    private double round(double value, final int places)
    {
        if (places < 0)
        {
            // places counts digits after the decimal point; a negative count is rejected.
            throw new IllegalArgumentException();
        }

        // new BigDecimal(double) takes the exact binary value. A value written as 2.675 is stored
        // slightly below it, so it rounds to 2.67, not 2.68.
        final BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private String getAndroidVersion()
    {
        // The null guard keeps the query from carrying "osVer=null".
        return (Build.VERSION.RELEASE != null) ? (Build.VERSION.RELEASE) : "";
    }

    private String getApplicationVersion()
    {
        try
        {
            // Only NameNotFoundException is caught, so this relies on init() having set the
            // context. A null versionName would appear as "appVer=null".
            return context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    private String getAndroidId()
    {
        String androidID = "";
        try
        {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Settings.Secure.getString returns null when the value is absent. Substituting ""
            // keeps the query from carrying "g=null". Any exception, including one from a missing
            // context, also falls back to "".
            if (androidID == null)
            {
                androidID = "";
            }
        }
        catch (Exception e)
        {
            /* Do nothing */
        }
        return androidID;
    }

    private void createLog(String tag, String message, int logType)
    {
        if (isLogEnable())
        {
            switch (logType)
            {
                case LOG_TYPE_ERROR:
                    Log.e(tag, message);
                    break;
                case LOG_TYPE_VERBOSE:
                    Log.v(tag, message);
                    break;
            }
        }
    }

    private boolean isLogEnable()
    {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable)
    {
        this.logEnable = logEnable;
    }

    /**
     * Unlike init(), this leaves the milestone flags set, so levels already sent are not sent
     * again until resetAllLogLevels() is called.
     */
    public void setRandomPlaySessionId()
    {
        playSessionId = UUID.randomUUID().toString();
    }

    /**
     * Clears the milestones without changing playSessionId. Call setRandomPlaySessionId() as well
     * if the next content should be reported as a separate play session.
     */
    public void resetAllLogLevels()
    {
        this.logLevelIn0 = false;
        this.logLevelIn3 = false;
        this.logLevelIn25 = false;
        this.logLevelIn50 = false;
        this.logLevelIn75 = false;
        this.logLevelIn100 = false;
    }

    private double getDoubleWatchedVideoPercent(final int videoPlayPointInSeconds,
            final long videoTotalDurationInSeconds)
    {
        // Unlike the integer version, any duration that is not positive yields 0.0 here.
        if (videoTotalDurationInSeconds > 0)
        {
            return videoPlayPointInSeconds * 100.0 / videoTotalDurationInSeconds;
        }
        return 0.0;

    }
}
