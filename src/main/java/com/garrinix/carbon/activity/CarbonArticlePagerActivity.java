/*
 * Shows one or more feed items as swipeable article pages. onCreate fills the item list from the
 * intent extras and sets the start page; ids and push payloads become items through the two
 * subclass factory methods. It then wires the arrow buttons and hands the list to the
 * subclass-built adapter. While started, the activity listens on the EventBus so other screens can
 * lock swiping.
 */
package com.garrinix.carbon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonArticleFragmentPagerAdapter;
import com.garrinix.carbon.core.CarbonBaseArticleDetailActivity;
import com.garrinix.carbon.event.BackPressEvent;
import com.garrinix.carbon.event.LockViewPagerEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonPushInterface;
import com.garrinix.carbon.widget.CarbonLockableViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A is the pager adapter the subclass builds over the list of F items.
 */
public abstract class CarbonArticlePagerActivity<A extends CarbonArticleFragmentPagerAdapter<F>, F extends CarbonFeedInterface> extends CarbonBaseArticleDetailActivity {

    private static final int DEFAULT_POSITION = 0;

    /**
     * Index of the page the arrow buttons step from. The "feed_items" extra sets the start page;
     * every other source starts at 0. Each tap first takes the shown page, so swipes count too.
     */
    private int position = DEFAULT_POSITION;

    private CarbonLockableViewPager viewPager;
    /**
     * Stays null when the extras hold none of the known keys; the buttons and the adapter are then
     * never set up.
     */
    private List<F> feedItems;
    private ImageView leftButton;
    private ImageView rightButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_carbon_article_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (CarbonLockableViewPager) findViewById(R.id.carbon_article_view_pager);
        leftButton = (ImageView) findViewById(R.id.btn_left_news);
        rightButton = (ImageView) findViewById(R.id.btn_right_news);
        final Bundle arguments = getIntent().getExtras();
        // With no extras the views are found but the pager gets no adapter and the arrows get no
        // listeners.
        if (arguments == null) {
            return;
        }
        // The keys are checked in this order, so if several are present, a full list wins over a
        // single item, then an id, then a push.
        if (arguments.containsKey("feed_items")) {
            feedItems = arguments.getParcelableArrayList("feed_items");
            // Bundle.getInt gives 0 when "position" is missing, so a list sent without it opens on
            // its first page.
            position = arguments.getInt("position");
        } else if (arguments.containsKey("feed_item")) {
            feedItems = new ArrayList<>(1);
            // Unchecked cast: the caller has to put an F under "feed_item".
            feedItems.add((F) arguments.getParcelable("feed_item"));
        } else if (arguments.containsKey("feed_id")) {
            feedItems = new ArrayList<>(1);
            feedItems.add(createFeedItemFromId(arguments.getString("feed_id")));
        } else if (arguments.containsKey("push_item")) {
            feedItems = new ArrayList<>(1);
            feedItems.add(createFeedItemFromPushItem((CarbonPushInterface) arguments.getParcelable("push_item")));
        } else {
            return;
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                // On the first page the tap does nothing, so position never goes below 0.
                if (position > 0) {
                    viewPager.setCurrentItem(--position);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                // With 3 items on page 2, the check is 2 < 2, which fails, so the last page never
                // steps past the end.
                if (feedItems != null && position < feedItems.size() - 1) {
                    viewPager.setCurrentItem(++position);
                }
            }
        });
        setViewPagerAdapter();
    }

    /**
     * Builds a page item from a bare "feed_id" extra.
     */
    protected abstract F createFeedItemFromId(String id);

    /**
     * Turns a "push_item" extra into a page item.
     */
    protected abstract F createFeedItemFromPushItem(CarbonPushInterface push);

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop, so LockViewPagerEvent
        // reaches it only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it only posts a BackPressEvent for whatever is
        // subscribed to handle.
        EventBus.getDefault().post(new BackPressEvent());
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void setViewPagerAdapter() {
        if (feedItems == null) {
            return;
        }
        viewPager.setAdapter(createViewPagerAdapter(feedItems));
        // This must follow setAdapter; before that the pager has no pages to move to.
        viewPager.setCurrentItem(
                position);
    }

    protected abstract A createViewPagerAdapter(List<F> items);

    /**
     * EventBus calls this by its onEvent name. It turns swiping between pages off or on.
     */
    public void onEvent(LockViewPagerEvent event) {
        viewPager.setLocked(event.isLocked());
    }
}
