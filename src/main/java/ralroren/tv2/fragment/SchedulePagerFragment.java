/*
 * Loads the week's schedule in one request on the io scheduler and hands the result to the base
 * class's subscriber on the main thread; createViewPagerAdapter buckets an item list into seven
 * per-day lists for SchedulePagerAdapter. The optional menu item, read from the arguments in
 * onCreate, only sets the toolbar title, and the tab colours and indicator height come from app
 * resources.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;

import com.garrinix.carbon.fragment.CarbonSchedulePagerFragment;
import com.garrinix.carbon.utils.BundleUtils;

import ralroren.tv2.R;
import ralroren.tv2.adapter.SchedulePagerAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.MenuItem;
import ralroren.tv2.model.response.ScheduleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The week's programme guide, one tab per day from Monday to Sunday. The whole week comes in one
 * request and is split by each programme's day of the week.
 */
public class SchedulePagerFragment extends CarbonSchedulePagerFragment<SchedulePagerAdapter, ScheduleItem> {

    private static final int DAYS_IN_WEEK = 7;

    /**
     * Null when no menu item was passed, in which case the toolbar shows the schedule string.
     */
    private MenuItem menuItem;

    public static SchedulePagerFragment newInstance() {
        return new SchedulePagerFragment();
    }

    /**
     * Opened from the drawer: the menu item's title becomes the toolbar title.
     */
    public static SchedulePagerFragment newInstance(MenuItem menuItem) {
        Bundle args = new Bundle();
        BundleUtils.putMenuItemToBundle(args, menuItem);
        SchedulePagerFragment fragment = new SchedulePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under "menu_item", which has to be the key that BundleUtils.putMenuItemToBundle
        // writes.
        menuItem = BundleUtils.getParcelableFromBundle(getArguments(), "menu_item");
    }

    @Override
    protected void fetchItems() {
        // The server returns the whole week, so there is one request and no paging.
        Teve2App.getInstance().getNetworkManager().getScheduleApi()
                .getScheduleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemListSubscriber());
    }

    /**
     * Page i holds the programmes whose date falls on day i of a week that starts on Monday, in
     * the order the server sent them.
     */
    @Override
    protected SchedulePagerAdapter createViewPagerAdapter(ArrayList<ScheduleItem> itemList) {
        // All seven lists are made up front so the adapter always gets seven pages, even for days,
        // or a whole week, with no programmes.
        List<ArrayList<ScheduleItem>> days = new ArrayList<>(DAYS_IN_WEEK);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            days.add(new ArrayList<ScheduleItem>());
        }
        // One Calendar is reused; setTime replaces the previous item's date on each pass.
        Calendar calendar = Calendar.getInstance();
        // E.g. an item on a Wednesday has DAY_OF_WEEK 4, and (4 + 5) % 7 = 2 puts it on the third
        // page; dates are read in the default time zone, and items from different weeks land on
        // the same page by weekday.
        for (ScheduleItem item : itemList) {
            calendar.setTime(item.getDate());
            // Calendar counts SUNDAY = 1 to SATURDAY = 7, so Monday (2) maps to 0 and Sunday (1)
            // to 6.
            days.get((calendar.get(Calendar.DAY_OF_WEEK) + 5) % DAYS_IN_WEEK).add(item);
        }
        // Child fragment manager, since the adapter's pages belong inside this fragment.
        return new SchedulePagerAdapter(getChildFragmentManager(), days);
    }

    @Override
    protected boolean isToolbarCustomized() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        // Falls back to the schedule string when the fragment was opened without a menu item.
        return menuItem != null ? menuItem.getTitle() : getString(R.string.schedule);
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
        // The indicator reuses the selected text colour.
        return R.color.tab_text_color_selected;
    }

    @Override
    protected int getTabIndicatorHeightResId() {
        return R.dimen.tab_indicator_height;
    }
}
