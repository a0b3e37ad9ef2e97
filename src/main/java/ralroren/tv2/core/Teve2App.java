/*
 * Application class that keeps the single app instance reachable through a static accessor. It
 * holds selection names, a session id made fresh at each start and per-episode redirect counts. It
 * supplies the library's color, navigation and theme providers and the notification handler. It
 * also provides a network manager built lazily with a Gson that parses Date fields through a
 * custom adapter. onCreate must run before the accessor, the redirect map or the image base URL
 * are used, since each is first set there.
 */
package ralroren.tv2.core;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.provider.CarbonColorProvider;
import com.garrinix.carbon.provider.CarbonNavigationProvider;
import com.garrinix.carbon.provider.CarbonThemeProvider;
import com.garrinix.carbon.push.CarbonNotificationOpenedHandler;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ralroren.tv2.R;
import ralroren.tv2.network.DateTypeAdapter;
import ralroren.tv2.network.NetworkManager;
import ralroren.tv2.provider.Teve2ColorProvider;
import ralroren.tv2.provider.Teve2NavigationProvider;
import ralroren.tv2.provider.Teve2ThemeProvider;
import ralroren.tv2.receiver.Teve2NotificationOpenedHandler;
import ralroren.tv2.utils.CustomKeywordUtils;
import ralroren.tv2.utils.ImageUrlUtils;
import ralroren.tv2.utils.SharedPreferencesHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Teve2App extends CarbonApp {

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static Teve2App instance;

    private String applicationSessionUUID;

    // to track selection
    private String selectedItemIxName;
    private String selectedTabIxName;

    // app redirect count.
    private Map<String, Integer> bluTvRedirectEpisodeCountMap;
    /**
     * Built on the first getNetworkManager call and reused afterwards.
     */
    private NetworkManager networkManager;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // A new session UUID for every app start
        applicationSessionUUID = UUID.randomUUID().toString();

        // The map exists only after onCreate, so the redirect count methods need the app created
        // first.
        bluTvRedirectEpisodeCountMap = new HashMap<>();

        // Copies the stored image base URL into ImageUrlUtils at startup.
        ImageUrlUtils.setImageBaseURL(SharedPreferencesHelper.getImageBaseUrl());
    }

    public String getSelectedItemIxName() {
        return selectedItemIxName;
    }

    public void setSelectedItemIxName(String selectedItemIxName) {
        this.selectedItemIxName = selectedItemIxName;
    }

    public String getSelectedTabIxName() {
        return selectedTabIxName;
    }

    public void setSelectedTabIxName(String selectedTabIxName) {
        this.selectedTabIxName = selectedTabIxName;
    }

    public String getApplicationSessionUUID() {
        return applicationSessionUUID;
    }

    public void setApplicationSessionUUID(String applicationSessionUUID) {
        this.applicationSessionUUID = applicationSessionUUID;
    }

    public String getApiPlatform() {
        // The platform string depends on whether the device counts as a tablet.
        return (DeviceUtils.isTablet(this) ? "com.teve2.tablet.android" : "com.teve2.phone.android");
    }

    @Override
    public NetworkManager getNetworkManager() {
        if(networkManager == null) {
            NetworkManager.Builder builder = new NetworkManager.Builder(this);
            // The builder returns the base manager type, so the result is cast to this app's
            // NetworkManager.
            networkManager = (NetworkManager) builder.gson(createGson()).build();
        }
        return networkManager;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    protected CarbonNotificationOpenedHandler<?> getNotificationOpenedHandler() {
        return new Teve2NotificationOpenedHandler(this);
    }

    private Gson createGson() {
        // Only Date gets a custom adapter; every other type uses Gson's default handling.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
    }

    public static Teve2App getInstance() {
        return instance;
    }

    @Override
    protected CarbonColorProvider createColorProvider() {
        return new Teve2ColorProvider();
    }

    @Override
    protected CarbonNavigationProvider createNavigationProvider() {
        return new Teve2NavigationProvider();
    }

    @Override
    protected CarbonThemeProvider createThemeProvider() {
        return new Teve2ThemeProvider();
    }

    @Override
    public int getGoogleAnalyticsTrackerResId() {
        return R.string.google_analytics_tracker_id;
    }

    @Override
    public List<CustomKeyword> getCustomKeywords() {
        return CustomKeywordUtils.getCustomKeywords(this);
    }

    @Override
    public boolean isSeamlessEnabled() {
        return true;
    }

    /**
     * Both redirect methods lock on the application instance, so a read never overlaps a write.
     */
    public synchronized void putRedirectEpisodeCount(String episodeName, int redirectCount) {
        bluTvRedirectEpisodeCountMap.put(episodeName, redirectCount);
    }

    public synchronized int getRedirectEpisodeCount(String episodeName) {
        // An episode with no stored count yields -1; after putRedirectEpisodeCount("a", 2), "a"
        // gives 2 and "b" gives -1.
        if (bluTvRedirectEpisodeCountMap.get(episodeName) == null) {
            return -1;
        }

        return bluTvRedirectEpisodeCountMap.get(episodeName);
    }

}
