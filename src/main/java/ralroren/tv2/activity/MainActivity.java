/*
 * Serves as the app's main screen on top of the carbon base activity. It supplies the home and
 * drawer fragments, and turns deep links and push items into either a replaced main fragment or a
 * new activity. It also opens the live stream from the toolbar. onCreate starts two independent
 * background fetches whose results land in shared state: the image base URL goes to ImageUrlUtils
 * and preferences, and the live article's media path goes to livePath, which onTvClicked later
 * hands to VideoActivity. onCreate also starts the Blesh helper service and shows SplashActivity
 * above itself.
 */
package ralroren.tv2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrinix.carbon.activity.CarbonMainActivity;
import com.garrinix.carbon.config.CarbonVideoConfig;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.network.model.CarbonPushInterface;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.IntentUtils;

import ralroren.tv2.R;
import ralroren.tv2.blesh.BleshHelperService;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.fragment.DrawerFragment;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.HomeFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.GlobalItem;
import ralroren.tv2.model.response.Push;
import ralroren.tv2.model.response.PushInterface;
import ralroren.tv2.utils.ImageUrlUtils;
import ralroren.tv2.utils.OneSignalUtils;
import ralroren.tv2.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends CarbonMainActivity {
    /**
     * Request code passed with the location permission prompt in startBleshService.
     */
    private static final int REQUEST_CODE_FINE_GPS = 1000;
    private static final String QUERY_PARAMETER_FEED_ID = "feedId";
    private static final String QUERY_PARAMETER_CATEGORY_PATH = "path";

    /**
     * Media path of the live article's first media file, set by getLiveItemData's onNext; it stays
     * null until that response arrives, and onTvClicked passes whatever it holds at that moment.
     */
    private String livePath;

    public static void start(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Carries the menu items in the intent extras, stored through BundleUtils; the
     * createDrawerFragment overload that takes items is where such a list reaches DrawerFragment.
     */
    public static void start(Context context, ArrayList<? extends CarbonMenuInterface>
            menuItems) {
        Bundle bundle = new Bundle();
        BundleUtils.putMenuItemsToBundle(bundle, menuItems);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The push item travels in the extras through IntentUtils, and intentFlag is added on top of
     * the intent's flags, so a flag such as FLAG_ACTIVITY_SINGLE_TOP would bring a running
     * instance through onNewIntent instead of a fresh onCreate.
     */
    public static void start(Context context, Push pushItem, int intentFlag) {
        final Intent openMainActivityIntent = new Intent(context, MainActivity.class);
        IntentUtils.putPushItemToIntent(openMainActivityIntent, pushItem);
        openMainActivityIntent.addFlags(intentFlag);
        context.startActivity(openMainActivityIntent);
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fetches run on the io scheduler and deliver on the main thread; neither is awaited
        // before the splash starts, so either may finish first or after the user has moved on.
        Teve2App.getInstance().getNetworkManager().getGlobalService()
                .getBaseImageUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(globalItemSubscriber());
        getLiveItemData();
        startBleshService();
        // Started last and for a result, so the splash sits above this already created screen
        // instead of replacing it.
        SplashActivity.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links are handled only here, so an ACTION_VIEW intent is routed when it is
        // redelivered to an existing instance.
        handleDeepLinkIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The app menu, which holds the tv item, is inflated before the base implementation runs.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the tv click; every other item falls through to the base
        // activity.
        if (item.getItemId() == R.id.tv) {
            onTvClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startBleshService() {
        // The service is started whether or not the permission is already granted, because
        // requestPermissions only shows the prompt asynchronously and this method does not wait
        // for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_FINE_GPS);
        }
        startService(new Intent(this, BleshHelperService.class));
    }

    /**
     * Routes a VIEW link by its query: a non-empty feedId wins and opens the article pager with a
     * Push carrying that id; otherwise path picks a fragment. For example ?feedId=42&path=5 opens
     * article 42, ?path=/sport opens the category pager for /sport, ?path=5 the gallery, and
     * ?path=9 or an empty path changes nothing.
     */
    private void handleDeepLinkIntent(Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            Uri data = Uri.parse(dataString);

            String feedId = data.getQueryParameter(QUERY_PARAMETER_FEED_ID);
            if (!TextUtils.isEmpty(feedId)) {
                Push pushItem = new Push();
                pushItem.setId(data.getQueryParameter(QUERY_PARAMETER_FEED_ID));
                ArticlePagerActivity.start(this, pushItem);
            } else {
                String path = data.getQueryParameter(QUERY_PARAMETER_CATEGORY_PATH);
                if (!TextUtils.isEmpty(path)) {
                    CarbonBaseFragment topFragment = null;

                    // A leading slash marks a category path, passed unchanged to the tab pager;
                    // any other value is compared case-insensitively against the four digit codes.
                    if (path.startsWith("/")) {
                        topFragment = CategoryTabPagerFragment.newInstance(path);
                    } else {
                        if (path.equalsIgnoreCase("4")) {
                            topFragment = VideoFragment.newInstance();
                        }
                        // Gallery
                        else if (path.equalsIgnoreCase("5")) {
                            topFragment = GalleryFragment.newInstance();
                        }
                        // News
                        else if (path.equalsIgnoreCase("6")) {
                            topFragment = NewsFragment.newInstance();
                        }
                        // Schedule
                        else if (path.equalsIgnoreCase("7")) {
                            topFragment = SchedulePagerFragment.newInstance();
                        }
                    }

                    // topFragment stays null for an unknown code, so the current main fragment is
                    // kept.
                    if (topFragment != null) {
                        replaceMainFragment(topFragment);
                    }
                }
            }
        }
    }

    /**
     * Push types use their own numbering, distinct from the deep-link codes: 1 gallery, 3 category
     * pager for the push path, 4 videos, 5 live player, 6 schedule. A type that is null or not a
     * number, such as "abc", becomes -1 through NumberFormatException and, like any other unlisted
     * number such as 2, opens the article pager. The cast requires the item to implement
     * PushInterface.
     */
    @Override
    protected void openDetailActivityWithPushItem(CarbonPushInterface pushItem) {
        String path = ((PushInterface) pushItem).getPath();
        int type;
        try {
            type = Integer.parseInt(pushItem.getType());
        } catch (NumberFormatException e) {
            type = -1;
        }
        Log.d("MainActivity", "Push Path: " + path);
        CarbonBaseFragment topFragment = null;

        switch (type) {
            case 1:
                topFragment = GalleryFragment.newInstance();
                break;
            case 3:
                topFragment = CategoryTabPagerFragment.newInstance(path);
                break;
            case 4:
                topFragment = VideoFragment.newInstance();
                break;
            // Open Live Playing
            case 5:
                // Live playback starts VideoActivity directly, so topFragment stays null and the
                // main fragment is left as is.
                onTvClicked();
                break;
            // Schedule
            case 6:
                topFragment = SchedulePagerFragment.newInstance();
                break;
            default:
                ArticlePagerActivity.start(this, pushItem);
                break;
        }

        if (topFragment != null) {
            replaceMainFragment(topFragment);
        }
    }

    @Override
    protected Fragment createDrawerFragment() {
        return DrawerFragment.newInstance();
    }

    @Override
    protected Fragment createDrawerFragment(ArrayList<? extends CarbonMenuInterface>
                                                    menuItems) {
        return DrawerFragment.newInstance(menuItems);
    }

    @Override
    protected Fragment createMainFragment() {
        // The home screen is the default main content until a deep link or push replaces it
        // through replaceMainFragment.
        return HomeFragment.newInstance(true);
    }

    /**
     * Fetches the same fixed live article id that onTvClicked uses and keeps the path of its first
     * media file in livePath. Completion and errors are ignored, so a failed fetch leaves livePath
     * unchanged.
     */
    private void getLiveItemData() {
        Teve2App.getInstance()
                .getNetworkManager().getArticleApi()
                .getArticle("564da04ef5ac761dbc5e0a13")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArticleItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArticleItem item) {
                        livePath = item.getMediaFiles().get(0).getPath();
                    }
                });
    }

    /**
     * Opens the live stream. It records a watched tag with OneSignal and an analytics action
     * event, then starts VideoActivity with a config whose liveStream is true. livePath is passed
     * as the media path that VideoActivity resolves to a URL, and the live-broadcast name string
     * fills the url slot. The null article item is what makes VideoActivity use the live title,
     * keywords and content URL.
     */
    private void onTvClicked() {
        OneSignalUtils.sendTag(getString(R.string.live_broadcast_tag), OneSignalUtils.TAG_VALUE_WATCHED);

        String articleId = "564da04ef5ac761dbc5e0a13";

        String psn = getString(R.string.action_live);
        AnalyticsUtils.sendEvent(getString(com.garrinix.carbon.R.string.carbon_action_event), psn);

        CarbonVideoConfig videoConfig = CarbonVideoConfig.builder("").liveStream(true).build();

        VideoActivity.start(this, articleId, livePath,
                getString(R.string.live_broadcast_ixname), null, videoConfig);
    }

    /**
     * Reads only the first item's value, as the image base URL, and sets it both in ImageUrlUtils
     * for this run and through SharedPreferencesHelper; errors are only logged.
     */
    protected Subscriber<List<GlobalItem>> globalItemSubscriber() {
        return new Subscriber<List<GlobalItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: " + e.toString());
            }

            @Override
            public void onNext(List<GlobalItem> globalItems) {
                ImageUrlUtils.setImageBaseURL(globalItems.get(0).getValue());
                SharedPreferencesHelper.setImageBaseUrl(globalItems.get(0).getValue());
            }
        };
    }

}
