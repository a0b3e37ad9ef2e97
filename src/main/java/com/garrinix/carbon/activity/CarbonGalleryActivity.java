/*
 * Shows a gallery's images as pages, with an "n of total" indicator in the toolbar. The items come
 * from saved state first, then from the intent extras, and otherwise from the subclass's
 * fetchGallery. Fetched items reach onResponse through galleryItemListSubscriber; onResponse
 * builds the adapter, picks the start page and fills the indicator. Tapping an image shows or
 * hides the toolbar, and that state survives recreation. On finish, the index of the page last
 * shown goes back to the caller.
 */
package com.garrinix.carbon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonGalleryFragmentPagerAdapter;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseDetailActivity;
import com.garrinix.carbon.event.ImageTapEvent;
import com.garrinix.carbon.network.model.CarbonGalleryInterface;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.utils.CarbonTextUtils;
import com.garrinix.carbon.widget.CarbonViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscriber;

public abstract class CarbonGalleryActivity<A extends CarbonGalleryFragmentPagerAdapter, G extends CarbonGalleryInterface> extends CarbonBaseDetailActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Result extra that holds the page index shown when the gallery closed.
     */
    public static final String KEY_LAST_POSITION = "last_position";
    private static final String KEY_GALLERY_ITEMS = "gallery_items";
    private static final String KEY_IS_TOOLBAR_SHOWN = "is_toolbar_shown";
    private CarbonViewPager viewPager;
    private ProgressBar progressBar;
    private ArrayList<G> galleryItems;
    private String galleryId;
    private String title;

    private TextView pageIndicator;
    /**
     * onResponse treats -1 as "no start page given" and uses getStartPosition() instead.
     */
    private int startPosition = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_carbon_gallery;
    }

    @Override
    protected int getDefaultScreenOrientation() {
        // The gallery follows the device sensor, so it rotates freely.
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }

    @Override
    protected int getStatusBarColorResId() {
        return android.R.color.black;
    }

    /**
     * Loads the items when none were passed in. The spinner shown before this call is hidden only
     * in onResponse, for example through galleryItemListSubscriber.
     */
    protected abstract void fetchGallery();

    protected abstract A createViewPagerAdapter(ArrayList<G> items);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getIntent().getExtras();
        galleryId = BundleUtils.getStringFromBundle(arguments, "gallery_id");
        title = BundleUtils.getStringFromBundle(arguments, "gallery_title");
        galleryItems = BundleUtils.getParcelableArrayListFromBundle(arguments, KEY_GALLERY_ITEMS);
        startPosition = BundleUtils.getIntFromBundle(arguments, "gallery_start_position");
        pageIndicator = (TextView) getToolbar().findViewById(R.id.carbon_gallery_indicator);
        viewPager = (CarbonViewPager) findViewById(R.id.carbon_view_pager);
        progressBar = (ProgressBar) findViewById(R.id.carbon_progress_bar);
        viewPager.addOnPageChangeListener(this);

        // The saved list is restored only if the toolbar flag was saved with it. Otherwise the
        // extras are used, and only when they hold no list is the gallery fetched.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_GALLERY_ITEMS) &&
                savedInstanceState.<G>getParcelableArrayList(KEY_GALLERY_ITEMS) != null
                && savedInstanceState.containsKey(KEY_IS_TOOLBAR_SHOWN)) {
            onResponse(savedInstanceState.<G>getParcelableArrayList(KEY_GALLERY_ITEMS));
            // Runs after onResponse so the saved toolbar state wins.
            setToolbarVisibility(savedInstanceState.getBoolean(KEY_IS_TOOLBAR_SHOWN));
        } else {
            if (galleryItems != null) {
                onResponse(galleryItems);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                fetchGallery();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen views are sent on every resume and on every page change.
        sendScreenView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_GALLERY_ITEMS, galleryItems);
        // isShown records whether the toolbar was visible, so onCreate can restore it.
        outState.putBoolean(KEY_IS_TOOLBAR_SHOWN, getToolbar().isShown());
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.carbon_menu_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // A result is set only when the pager has pages. Otherwise the caller gets the platform
        // default, RESULT_CANCELED.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() != 0) {
            int lastPosition = viewPager.getCurrentItem();
            Intent result = new Intent();
            result.putExtra(KEY_LAST_POSITION, lastPosition);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    protected void setViewPagerAdapter(A viewPagerAdapter) {
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index is 0-based and the indicator 1-based: page 2 of 5 is shown with 3 and 5 in the
        // format string.
        pageIndicator.setText(getString(R.string.carbon_gallery_page_indicator, position + 1, viewPager.getAdapter().getCount()));
        sendScreenView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected Subscriber<ArrayList<G>> galleryItemListSubscriber() {
        return new Subscriber<ArrayList<G>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are handled by CarbonErrorHandler using the gallery's dialog theme.
                CarbonErrorHandler.onError(CarbonGalleryActivity.this, e, getDialogThemeResId());
            }

            @Override
            public void onNext(ArrayList<G> response) {
                onResponse(response);
            }
        };
    }

    protected void onResponse(ArrayList<G> response) {
        // Kept so that onSaveInstanceState can store the loaded list.
        galleryItems = response;
        progressBar.setVisibility(View.GONE);
        setViewPagerAdapter(createViewPagerAdapter(response));
        // If the extras asked for page 4, the pager opens there; if not (-1), it opens on
        // getStartPosition(), which is 0 by default.
        viewPager.setCurrentItem(startPosition == -1 ? getStartPosition() : startPosition);
        // Selecting page 0 on a new adapter is no change for the ViewPager, so onPageSelected
        // would not fire; the indicator is filled in here.
        pageIndicator.setText(getString(R.string.carbon_gallery_page_indicator, viewPager.getCurrentItem() + 1,
                viewPager.getAdapter().getCount()));
    }

    protected int getStartPosition() {
        return 0;
    }

    protected int getDialogThemeResId() {
        return CarbonApp.getInstance().getThemeProvider().getDialogThemeResId();
    }

    private void changeToolbarVisibility() {
        // Toggles: a visible toolbar is hidden, and a hidden one is shown.
        setToolbarVisibility(!getToolbar().isShown());
    }

    private void setToolbarVisibility(boolean isVisible) {
        if (isVisible) {
            getToolbar().setVisibility(View.VISIBLE);
        } else {
            getToolbar().setVisibility(View.GONE);
        }
    }

    protected final String getId() {
        return galleryId;
    }

    /**
     * EventBus calls this on every image tap while the activity is started.
     */
    public void onEvent(ImageTapEvent event) {
        changeToolbarVisibility();
    }

    protected void sendScreenView() {
        AnalyticsUtils.sendScreenView(getScreenName());
    }

    protected String getScreenName() {
        // The screen name is the app's category hierarchy joined to the gallery title with a dash.
        return CarbonTextUtils.joinWithDash(CarbonApp.getInstance().getCategoryHierarchy().toString(), title);
    }
}
