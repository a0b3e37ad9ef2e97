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
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Send event which is related with context.
 *
 * To use, you must add following lines to your code to initialise
 * com.garrinix.carbon.stats.QuarkTracker{@link this#initQuarkTracker(Context, String, String, String, String)} <br>
 * You must complete other parameters from QuarkSetting according to your params. By doing this, it initialises and
 * configures the com.garrinix.carbon.stats.QuarkTracker.mInstance.<br>
 *
 * <code> public class MyPlayerActivity extends Activity<br>
 * {<br>
 * ...<br>
 * <br>
 * final String contentId = getIntent().getStringExtra(VideoMediaDescription.MEDIA_ID);<br>
 * final String playUrl = getIntent().getStringExtra(VideoMediaDescription.MEDIA_URL);<br>
 * <br>
 * protected void onCreate(Bundle savedInstanceState)<br>
 * {<br>
 * super.onCreate(savedInstanceState);<br>
 * <br>
 * setContentView(R.layout.activity_explore);<br>
 * <br>
 * // initialise QuarkTracker<br>
 * QuarkTracker.getInstance().initQuarkTracker(
 * // Application context<br>
 * this, <br>
 * // Platform name<br>
 * QuarkTrackerSettings.PLATFORM, <br>
 * // Application UUID<br>
 * QuarkTrackerSettings.APPLICATION_UUID,<br>
 * // Event url<br>
 * QuarkTrackerSettings.EVENT_URL, <br>
 * // Event host<br>
 * QuarkTrackerSettings.EVENT_HOST); <br>
 * <br>
 * // Enable the log (optionally)<br>
 * QuarkTracker.getInstance().setLogEnable(isDesktop()); <br>
 * <br>
 * </code>
 *
 * Now, you can start using com.garrinix.carbon.stats.QuarkTracker{@link this#send(Map)} in your code for every event you would like to monitor.
 * NOTE: If you want to enable logging while developing your app, you would add following line in your onCreate method of activity:
 *
 * <code> public class MyPlayerActivity extends Activity<br>
 * {<br>
 * ...<br>
 * <br>
 * final String contentId = getIntent().getStringExtra(VideoMediaDescription.MEDIA_ID);<br>
 * final String playUrl = getIntent().getStringExtra(VideoMediaDescription.MEDIA_URL);<br>
 * <br>
 * protected void onCreate(Bundle savedInstanceState)<br>
 * {<br>
 * super.onCreate(savedInstanceState);<br>
 * <br>
 * setContentView(R.layout.activity_explore);<br>
 * <br>
 * // initialize QuarkTracker<br>
 * QuarkTracker.getInstance().initQuarkTracker(
 * // Application context<br>
 * this, <br>
 * // Platform name<br>
 * QuarkTrackerSettings.PLATFORM, <br>
 * // Application UUID<br>
 * QuarkTrackerSettings.APPLICATION_UUID,<br>
 * // Event url<br>
 * QuarkTrackerSettings.EVENT_URL, <br>
 * // Event host<br>
 * QuarkTrackerSettings.EVENT_HOST); <br>
 * <br>
 * // Enable a log for debug purposes <br>
 * QuarkTracker.getInstance().setLogEnable(isDesktop()); <br>
 * <br>
 * // This example calls event name changeProgramEvent when user is changing current program <br>
 * <br>
 * // This snippet would be placed in your playApi.getChannelDetail method within onPostExecute right before return at the end.<br>
 * <br>
 * public void onPostExecute(ChannelDetailResponse channelDetailResult) {<br>
 * ...<br>
 * <br>
 * final Map<String, String> playProgramEventData = <br>
 * new QuarkTracker.EventBuilder()<br>
 * .setContentId(getMyResources().contentId)<br>
 * .setContentTitle(getMyResources().playUrl)<br>
 * .setEventName("changeProgramEvent")<br>
 * .setEventValue(currentProgramName)<br>
 * .build();<br>
 * <br>
 * QuarkTracker.getInstance().send(playProgramEventData);<br>
 * <br>
 * ...<br>
 * }<br>
 * } </code>
 *
 */
public class QuarkTracker
{

    private static final String PLATFORM = "a";
    private static final String CONTENT_TITLE = "t";
    private static final String ANDROID_ID = "g";
    private static final String APPLICATION_UUID = "s";
    private static final String EVENT_NAME = "e";
    private static final String EVENT_VALUE = "v";
    private static final String APP_VER = "appVer";
    private static final String OS_VER = "osVer";
    private static final String CONTENT_ID = "itemId";

    private static final String EVENT_TAG = "Event";
    private static final String EXCEPTION_TAG = "Exception";
    private static final String RESPONSE_TAG = "Response";
    private static final String RESPONSE_CODE_TAG = "ResponseCode";
    private static final String TAG = "QuarkTracker";

    private static final int LOG_TYPE_ERROR = 0;
    private static final int LOG_TYPE_VERBOSE = 1;

    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.^,:!?()/~'%";
    /**
     * ALLOWED_URI_CHARS without the query's own signs, so that a value's '&', '=', '#' and '%'
     * are encoded and it arrives whole.
     */
    private static final String ALLOWED_VALUE_CHARS = "@*+-_.^,:!?()/~'";

    private static QuarkTracker mInstance;
    private String platform;
    private String applicationUUID;
    private Context context;
    private String eventUrl;
    private String eventHost;
    private boolean logEnable;

    /**
     * A new task is created per event because an AsyncTask can be executed only once. execute()
     * sends events one at a time in the order they were issued.
     */
    private class QuarkAsyncEventConnection extends AsyncTask<String, Void, String>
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
            // The url is always built by concatenation and is never null, so the else branch is
            // reached only when the host was not set.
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
                connection.setRequestProperty("Host", host);
                connection.setRequestMethod("GET");
                // Statuses from 200 to 299 are read from the normal stream; all others, including
                // -1, go to the error stream. A null error stream makes the read throw into the
                // catch below.
                if (String.valueOf(connection.getResponseCode()).startsWith("2"))
                {
                    inputStream = connection.getInputStream();
                }
                else
                {
                    inputStream = connection.getErrorStream();
                    createLog(TAG, RESPONSE_CODE_TAG + " " + connection.getResponseCode() + " " + urlString, LOG_TYPE_VERBOSE);
                }
                final BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream));
                String readLine;
                while ((readLine = buffReader.readLine()) != null)
                {
                    builder.append(readLine);
                }

                inputStream.close();
            }
            catch (final Exception e)
            {

                // A null eventUrl concatenated with the query starts with "null", which is how a
                // value missing from initQuarkTracker() is told apart from a network failure.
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
                    connection.disconnect();
                }
            }
            // This never returns null; after a failure it holds whatever was read, often an empty
            // string.
            return builder.toString();
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance and one configuration.
     */
    public static synchronized QuarkTracker getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new QuarkTracker();
        }
        return mInstance;
    }

    /**
     * Initialises QuarkTracker parameters.
     *
     * @param context
     * @param platform
     * @param applicationUUID
     * @param eventUrl
     * @param eventHost
     */

    public void initQuarkTracker(Context context,
                                 String platform,
                                 String applicationUUID,
                                 String eventUrl,
                                 String eventHost)
    {
        // Must run before send(), because getApplicationVersion() dereferences the context. The
        // application context is kept until the next call, so an Activity passed in is not kept,
        // and calling again replaces all five values.
        this.context = context.getApplicationContext();
        this.platform = platform;
        this.applicationUUID = applicationUUID;
        this.eventUrl = eventUrl;
        this.eventHost = eventHost;
    }

    /**
     * Sends event or error tracking data built with predefined request params.
     */
    public void send(Map<String, String> eventData)
    {
        // Only these four keys are read; any other entries in the map are ignored. A missing key
        // gives null, which is sent as the text "null". Maps from EventBuilder always hold all
        // four keys, with "" by default. eventData itself must not be null.
        sendQuarkEvent(eventData.get(CONTENT_ID),
                eventData.get(CONTENT_TITLE),
                eventData.get(EVENT_NAME),
                eventData.get(EVENT_VALUE));
    }

    private void sendQuarkEvent(final String contentId,
                                final String contentTitle,
                                final String eventName,
                                final String eventValue)
    {

        // Each value is encoded with ALLOWED_VALUE_CHARS, so one containing '&', '=', '#' or '%'
        // arrives whole, then the whole query with ALLOWED_URI_CHARS passed through unchanged.
        // Unlike QuarkStats, no user name, session id or play session id is sent.
        String params = "?"
                + PLATFORM + "=" + platform
                + "&" + CONTENT_TITLE + "=" + Uri.encode(contentTitle, ALLOWED_VALUE_CHARS)
                + "&" + ANDROID_ID + "=" + getAndroidId()
                + "&" + APPLICATION_UUID + "=" + applicationUUID
                + "&" + APP_VER + "=" + getApplicationVersion()
                + "&" + OS_VER + "=" + getAndroidVersion()
                + "&" + CONTENT_ID + "=" + Uri.encode(contentId, ALLOWED_VALUE_CHARS)
                + "&" + EVENT_NAME + "=" + Uri.encode(eventName, ALLOWED_VALUE_CHARS)
                + "&" + EVENT_VALUE + "=" + Uri.encode(eventValue, ALLOWED_VALUE_CHARS);

        // Append encoded, it is useful for quotes and others special chars
        new QuarkAsyncEventConnection().execute(eventUrl + Uri.encode(params, ALLOWED_URI_CHARS), eventHost);
        // Logged before the whole query is encoded and right after the task is queued, so this
        // line does not mean the server received the event. This class has no listener to notify.
        createLog(TAG, EVENT_TAG + " " + "was executed with params" + "\n->\n" + params, LOG_TYPE_VERBOSE);
    }

    private String getAndroidVersion()
    {
        return (Build.VERSION.RELEASE != null) ? (Build.VERSION.RELEASE) : "";
    }

    private String getApplicationVersion()
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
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
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings.Secure.getString returns null when the value is absent; "" keeps "g=null"
            // out of the query.
            if (androidID == null)
            {
                androidID = "";
            }
        }
        catch (Exception e)
        {
            androidID = "";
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
     * Use it as a builder object.
     */

    public static class EventBuilder {

        /**
         * The defaults are empty strings, so an unset field is sent as an empty value. Passing
         * null to a setter replaces that default and is sent as "null".
         */
        private String contentId = "";
        private String contentTitle = "";
        private String eventName = "";
        private String eventValue = "";

        private String getContentId() {
            return contentId;
        }

        public EventBuilder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        private String getContentTitle() {
            return contentTitle;
        }

        public EventBuilder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        private String getEventName() {
            return eventName;
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        private String getEventValue() {
            return eventValue;
        }

        public EventBuilder setEventValue(String eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public Map<String, String> build() {

            // The keys must be the same constants that send() reads. A new field needs both a put
            // here and a matching get there.
            Map<String, String> data = new HashMap<String, String>();
            data.put(CONTENT_TITLE, getContentTitle());
            data.put(CONTENT_ID, getContentId());
            data.put(EVENT_NAME, getEventName());
            data.put(EVENT_VALUE, getEventValue());

            return data;
        }
    }
}
