/*
 * Builds a feed of pager rows the way an app would and checks how the framework binds them.
 * RowsFragment answers the first fetch with ROWS rows of PAGES page entries each and hands them to
 * the framework's item list subscriber. RowsAdapter tells the framework where each row's pages and
 * title come from and how a page entry is drawn. The tests scroll the RecyclerView far enough that
 * row views are reused, and check that each row's pager position and its "current / total" counter
 * stay with the row rather than the view. Another test fakes a pager drag to check that
 * pull-to-refresh is held off until the pager settles.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.adapter.CarbonFeedPagerRecyclerAdapter;
import com.garrinix.carbon.fragment.CarbonFeedPagerFragment;
import com.garrinix.carbon.network.model.CarbonFeedInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ralroren.tv2.support.AppTestSupport;
import rx.Observable;

/**
 * The framework's feed of pager rows as an app subclasses it: each row swipes through its own
 * pages, shows which page it is on, and comes back on that page after scrolling away.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPagerTest extends AppTestSupport {

    /**
     * More rows than the test screen shows at once, so scrolling to the end reuses the first rows'
     * views, as the first test relies on.
     */
    private static final int ROWS = 8;
    /**
     * Three pages per row, so a counter reads from "1 / 3" to "3 / 3".
     */
    private static final int PAGES = 3;

    /**
     * A feed entry; a row entry holds the entries of its pages.
     */
    static final class Entry implements CarbonFeedInterface {
        final String id;
        final String title;
        /**
         * Only row entries fill this; page entries leave it empty.
         */
        final ArrayList<Entry> pages = new ArrayList<>();

        Entry(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSpot() {
            // No spot and no image: rows and pages are checked by title only.
            return null;
        }

        @Override
        public String getImageUrl() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only id and title are written; the pages list is not part of the parcel.
            dest.writeString(id);
            dest.writeString(title);
        }
    }

    static class RowsAdapter extends CarbonFeedPagerRecyclerAdapter<Entry, CarbonFeedPagerRecyclerAdapter.CarbonFeedViewHolder> {
        RowsAdapter(Context context, ArrayList<Entry> items) {
            super(context, items, true);
        }

        @Override
        protected FeedView createFeedView() {
            // Each page entry in a row's pager is drawn with the app's feed item layout; the title
            // id given here is the view the first test reads "Bölüm 0.0" from.
            return new FeedView.Builder().layout(ralroren.tv2.R.layout.item_feed)
                    .title(ralroren.tv2.R.id.feed_title).image(ralroren.tv2.R.id.feed_image).build();
        }

        @Override
        protected ArrayList<Entry> getPagerItems(int position) {
            // The pages of the row at that adapter position, taken from the adapter's items list.
            return items.get(position).pages;
        }

        @Override
        protected String getPagerTitle(Entry row) {
            // The text shown above the row's pager, read back as "Dizi 0" for the first row.
            return row.getTitle();
        }
    }

    public static class RowsFragment extends CarbonFeedPagerFragment<RowsAdapter, Entry> {
        @Override
        protected void fetchItems(int pageNumber) {
            ArrayList<Entry> rows = new ArrayList<>();
            // Only page number 0 yields rows; any later page number gets an empty list.
            for (int row = 0; row < (pageNumber == 0 ? ROWS : 0); row++) {
                // Row ids run 100 upward and page ids are 1000 + row * 10 + page, so row 2, page 1
                // gets 1021; ids stay distinct while PAGES is under 10.
                Entry entry = new Entry(String.valueOf(100 + row), "Dizi " + row);
                for (int page = 0; page < PAGES; page++) {
                    entry.pages.add(new Entry(String.valueOf(1000 + row * 10 + page), "Bölüm " + row + "." + page));
                }
                rows.add(entry);
            }
            // Observable.just emits on the calling thread with no scheduler, so the rows reach the
            // subscriber before fetchItems returns.
            Observable.just(rows).subscribe(itemListSubscriber());
        }

        @Override
        protected RowsAdapter createListAdapter(ArrayList<Entry> items) {
            return new RowsAdapter(getActivity(), items);
        }
    }

    @Test
    public void rowsSwipeThroughTheirPagesAndEachRowKeepsItsPage() {
        RecyclerView recycler = showRows();

        // The counter is one-based: item 0 of 3 reads "1 / 3", and after setCurrentItem(2) it
        // reads "3 / 3".
        assertEquals("Dizi 0", text(row(recycler, 0), R.id.carbon_feed_view_pager_title));
        assertEquals("1 / 3", counter(row(recycler, 0)));
        assertEquals("Bölüm 0.0", text(pager(row(recycler, 0)).getChildAt(0), ralroren.tv2.R.id.feed_title));
        pager(row(recycler, 0)).setCurrentItem(2);
        assertEquals("3 / 3", counter(row(recycler, 0)));

        // Down to the last rows, which reuse the views of the first ones; each is paged on.
        scroll(recycler, 100);
        // Positions 6 and 7, the last two rows, both start on page 0 although their views may come
        // from rows that were paged on.
        for (int position = ROWS - 2; position < ROWS; position++) {
            assertEquals("1 / 3", counter(row(recycler, position)));
            pager(row(recycler, position)).setCurrentItem(1);
            assertEquals("2 / 3", counter(row(recycler, position)));
        }

        // Back at the top, the first rows are bound again, most likely into views that were last
        // used for the bottom rows.
        scroll(recycler, -100);
        // Row 0 is back on page 2, while row 1, never paged, is back on page 0 rather than on page
        // 1 set on a bottom row; so the position is kept per row, not per view.
        assertEquals(2, pager(row(recycler, 0)).getCurrentItem());
        assertEquals("3 / 3", counter(row(recycler, 0)));
        assertEquals(0, pager(row(recycler, 1)).getCurrentItem());
        assertEquals("1 / 3", counter(row(recycler, 1)));
    }

    @Test
    public void draggingARowsPagerHoldsOffPullToRefreshUntilThePagerSettles() {
        RecyclerView recycler = showRows();
        SwipeRefreshLayout refresh = recycler.getRootView().findViewById(R.id.carbon_swipe_refresh_layout);
        ViewPager pager = pager(row(recycler, 0));

        // A negative drag moves the content left, toward the next page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        // While the pager is dragged, the refresh layout is disabled, so the sideways gesture is
        // not taken as a pull.
        assertFalse(refresh.isEnabled());
        pager.endFakeDrag();
        // The pager moves its settling scroll on as it is drawn, which the test does for each frame.
        waitFor("the pager to settle", () -> {
            pager.computeScroll();
            return refresh.isEnabled();
        });
        // The drag toward the next page ends on page 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Shows the feed in the app's single-fragment screen, as a calling app's screen would.
     */
    private RecyclerView showRows() {
        // host() returns the fragment; the recycler is looked up in its activity, where the
        // framework's layout puts it.
        return host(new RowsFragment()).requireActivity().findViewById(R.id.carbon_recycler_view);
    }

    /**
     * Scrolls in steps, as a finger does, until the list can go no further that way.
     */
    private static void scroll(RecyclerView recycler, int step) {
        // A positive step asks about scrolling down and a negative one about scrolling up, so the
        // loop stops at the list's end in that direction.
        while (recycler.canScrollVertically(step)) {
            recycler.scrollBy(0, step);
            // Idling after each step lets the recycler lay out and bind the rows that came into
            // view before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(RecyclerView recycler, int position) {
        // Only rows laid out on screen have a view holder; for any other position this throws
        // NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The row's pager, found by its type: the adapter gives each pager its row's id.
     */
    private static ViewPager pager(View row) {
        // Only the row's direct children are searched, so the pager must sit directly in the row's
        // item view.
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the row");
    }

    private static String counter(View row) {
        // The row's "current / total" text.
        return text(row, R.id.carbon_feed_view_pager_page_number);
    }
}
