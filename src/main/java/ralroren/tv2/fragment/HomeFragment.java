/*
 * Shows the home feed as a single page without paging. fetchItems does nothing until the splash
 * screen has finished, unless the fragment was opened from the menu. onEvent marks the splash as
 * shown, fetches the feed and loads an interstitial. A screen view is sent manually after a short
 * delay on each resume, and ads use the homepage configuration.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.garrinix.carbon.core.CarbonBaseActivity;
import com.garrinix.carbon.event.SplashFinishEvent;
import com.garrinix.carbon.seamless.config.AdConfig;

import de.greenrobot.event.EventBus;

import ralroren.tv2.R;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.utils.QueryBuilder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFeedFragment {

    private static final String KEY_MENU = "menu";
    private static final long ANALYTICS_DELAY_MS = 200;

    /**
     * Set only by onEvent once the splash has finished.
     */
    private boolean isSplashShown;

    /**
     * Stays false for the factory without arguments, because getArguments is then null and
     * onCreate skips reading it.
     */
    private boolean openByMenu;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public static HomeFragment newInstance(boolean openByMenu) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_MENU, openByMenu);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            openByMenu = getArguments().getBoolean(KEY_MENU);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenViewWithDelay();
    }

    @Override
    protected void fetchItems(int pageNumber) {
        // Calls made before the splash has finished, on a fragment not opened from the menu, do
        // nothing; onEvent fetches later.
        if (isSplashShown || openByMenu) {
            Teve2App.getInstance().getNetworkManager().getFeedApi().getHomeFeedList(new QueryBuilder(getString(R.string.home_page_start_url))
                    .selectEnabled(false)
                    .contentTypes(getResources().getStringArray(R.array.content_types))
                    .build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(homeFeedResponseSubscriber());
        }
    }

    private void sendScreenViewWithDelay() {
        // Waits 200 ms and then checks that the activity has not paused, so no screen view is sent
        // if the user left during that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity instanceof CarbonBaseActivity && !((CarbonBaseActivity) activity).isPaused()) {
                    sendScreenView();
                }
            }
        }, ANALYTICS_DELAY_MS);
    }

    @Override
    protected int getToolbarLogoResId() {
        return R.drawable.teve_iki_logo;
    }


    public void onEvent(SplashFinishEvent event) {
        // Removes the sticky event so that it is not delivered again to a subscriber that
        // registers later.
        EventBus.getDefault().removeStickyEvent(SplashFinishEvent.class);
        isSplashShown = true;
        fetchItems(getFirstPageNumber());
        loadInterstitial();
    }

    @Override
    protected AdConfig getAdConfig() {
        return new AdConfig
                .Builder("homepage")
                .contentId(getContentId())
                .contentUrl(getContentUrl())
                .customKeywords(getCustomKeywords())
                .keyword(getKeyword())
                .build();
    }

    @Override
    protected String getQueryString(int pageNumber) {
        // Not used, because fetchItems builds its own query and paging is disabled.
        return null;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean sendAnalyticsAutomatically() {
        return false;
    }
}
