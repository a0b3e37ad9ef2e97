/*
 * Shows the sub-menu tabs of one category in a view pager. A fragment is built either from a
 * SubMenuItem or from a path string, and onCreate reads that value back from its arguments.
 * fetchItems requests the matching item list on an IO thread and handles the result on the main
 * thread. onResponse moves to the first page and attaches a listener that records the selected tab
 * and tags gallery visits. Which value was given decides the filter, the adapter, the toolbar
 * title and logo, and whether the drawer selection is cleared.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.fragment.CarbonDynamicTabPagerFragment;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonTextUtils;

import de.greenrobot.event.EventBus;

import ralroren.tv2.R;
import ralroren.tv2.adapter.CategoryPagerAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.event.MenuItemClearEvent;
import ralroren.tv2.model.response.SubMenuItem;
import ralroren.tv2.utils.OneSignalUtils;
import ralroren.tv2.utils.QueryBuilder;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryTabPagerFragment extends CarbonDynamicTabPagerFragment<CategoryPagerAdapter, SubMenuItem> {

    private static final String KEY_ITEM = "sub_menu_item";
    private static final String KEY_PATH = "path";

    private SubMenuItem subMenuItem;
    private String path;

    /**
     * Leaves path null, so setViewPagerAdapter posts no clear event and the toolbar shows the
     * item's title.
     */
    public static CategoryTabPagerFragment newInstance(SubMenuItem item) {
        CategoryTabPagerFragment fragment = new CategoryTabPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves subMenuItem null, so the path becomes the request filter, the toolbar shows the app
     * logo and the drawer selection is cleared.
     */
    public static CategoryTabPagerFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        CategoryTabPagerFragment fragment = new CategoryTabPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through one of
        // the newInstance factories.
        path = getArguments().getString(KEY_PATH);
        subMenuItem = BundleUtils.getParcelableFromBundle(getArguments(), KEY_ITEM);
    }

    @Override
    protected void fetchItems() {
        String filterParam;

        // The factories set only one of the two, and the item's own path takes precedence when an
        // item is present.
        if (subMenuItem != null) {
            filterParam = subMenuItem.getSelfPath();
        } else {
            filterParam = path;
        }

        // The request runs on an IO thread and is observed on the main thread, so the pager can be
        // changed from the response.
        Teve2App.getInstance().getNetworkManager().getMenuApi().getMenuExtraItem(new QueryBuilder(getString(R.string.series_programs_start_url))
                .setSeriesFilterEnabled(true)
                .setFilter(filterParam)
                .setOrderEnabled(true)
                .selectEnabled(true)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemListSubscriber());
    }

    @Override
    protected void onResponse(final ArrayList<SubMenuItem> items) {
        super.onResponse(items);

        // Starts on the first page each time a response arrives.
        getViewPager().setCurrentItem(0);

        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions run one ahead of items, so position 0 has no entry in the list;
                // position 3, for example, reads items.get(2).
                if (position > 0) {
                    SubMenuItem selectedSubMenuItem = items.get(position - 1);

                    // Records the tab name in the application so that other screens can read it.
                    Teve2App.getInstance().setSelectedTabIxName(selectedSubMenuItem.getName());

                    // Only a tab whose title matches the gallery string sends a tag, keyed by the
                    // selected menu item name and the tab name joined with a dash.
                    if (selectedSubMenuItem.getTitle().toLowerCase().equalsIgnoreCase(getString(R.string.gallery).toLowerCase())) {
                        OneSignalUtils.sendTag(CarbonTextUtils.joinWithDash(Teve2App.getInstance().getSelectedItemIxName(),
                                selectedSubMenuItem.getName()), OneSignalUtils.TAG_VALUE_VISITED);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    protected void setViewPagerAdapter(FragmentStatePagerAdapter adapter) {
        super.setViewPagerAdapter(adapter);
        // Only a fragment opened by path posts the event, which DrawerFragment handles by clearing
        // its selected flags.
        if (!TextUtils.isEmpty(path)) {
            EventBus.getDefault().post(new MenuItemClearEvent());
        }
    }


    @Override
    protected CategoryPagerAdapter createViewPagerAdapter(ArrayList<SubMenuItem> items) {
        // When an item is present, the adapter also receives that item's id.
        if (subMenuItem != null)
            return new CategoryPagerAdapter(getChildFragmentManager(), items, subMenuItem.getId());
        return new CategoryPagerAdapter(getChildFragmentManager(), items);
    }

    @Override
    protected boolean isToolbarCustomized() {
        return true;
    }

    @Override
    protected int getTabNormalTextColorResId() {
        return R.color.tab_text_color_normal;
    }

    @Override
    protected int getTabSelectedTextColorResId() {
        return R.color.tab_text_color_selected;
    }

    @Override
    protected int getTabSelectedIndicatorColorResId() {
        return R.color.tab_text_color_selected;
    }

    @Override
    protected int getTabIndicatorHeightResId() {
        return R.dimen.tab_indicator_height;
    }

    @Override
    protected String getToolbarTitle() {
        if (subMenuItem != null)
            return subMenuItem.getTitle();
        return super.getToolbarTitle();
    }

    @Override
    protected int getToolbarLogoResId() {
        // Opening by item keeps the base logo, while opening by path shows the app logo.
        if (subMenuItem != null)
            return super.getToolbarLogoResId();
        return R.drawable.teve_iki_logo;
    }

    @Override
    protected boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return false;
    }
}
