/*
 * Backs a feed list where each row is either a plain feed view or, when getPagerItems returns a
 * non-empty list for it, a horizontal ViewPager fed by a CarbonFeedPagerAdapter. Plain rows are
 * bound from the ids in a FeedView that the subclass builds once in createFeedView. For pager
 * rows, the selected page of each row is kept in pagerNumbersMap, restored on every bind and shown
 * in a page indicator, and a page change listener keeps the map and the indicator current. Clicks
 * post FeedItemClickEvent, and pager scroll states post EnableDisableRefreshEvent, on the default
 * EventBus.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.event.EnableDisableRefreshEvent;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Adapter with 2 different row types:
 * - a row holding a View Pager, used when the item has pager items
 * - a default feed row
 *
 * {@link #createFeedViewHolder(ViewGroup)} may be overridden to apply custom ViewHolder rules
 *
 * @param <F> - model
 * @param <VH> - view holder
 */
public abstract class CarbonFeedPagerRecyclerAdapter<F extends CarbonFeedInterface, VH extends CarbonFeedPagerRecyclerAdapter.CarbonFeedViewHolder> extends CarbonBaseTypeRecyclerAdapter<F> {

    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_VIEW_PAGER = 1;

    private final FeedView feedView;
    private final int viewPagerMargin;

    /**
     * Pager adapter of the most recently bound pager row; setPager reads its count, so it must be
     * assigned first.
     */
    private CarbonFeedPagerAdapter adapter;

    /**
     * Maps row position to selected page; SparseIntArray.get gives 0 for an absent key, so a row
     * never swiped opens on its first page.
     */
    private SparseIntArray pagerNumbersMap = new SparseIntArray();

    public CarbonFeedPagerRecyclerAdapter(Context context, ArrayList<F> items, boolean hasPager) {
        super(context, items);

        feedView = createFeedView();
        // Negated, so a carbon_big_margin of 16px becomes a page margin of -16px, drawing
        // neighbouring pages that much closer; with clipping off in bindViewPagerView they show at
        // the pager's edges.
        viewPagerMargin = context.getResources().getDimensionPixelSize(R.dimen.carbon_big_margin) * -1;
    }

    @Override
    public int getItemViewType(int position) {
        // getPagerItems is asked on every type lookup; null or an empty list gives the default
        // row, while a row with 3 pager items gives VIEW_TYPE_VIEW_PAGER.
        ArrayList<F> pagerItems = getPagerItems(position);
        if (pagerItems != null && pagerItems.size() > 0) {
            return VIEW_TYPE_VIEW_PAGER;
        }
        return VIEW_TYPE_DEFAULT;
    }

    protected abstract FeedView createFeedView();

    protected abstract ArrayList<F> getPagerItems(int position);

    protected int getPlaceholderResId() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_VIEW_PAGER) {
            // Pager rows always use the built-in layout, whatever the FeedView holds.
            return new CarbonFeedViewPagerHolder(layoutInflater.inflate(R.layout.fragment_carbon_feed_view_pager, parent, false));
        }
        return createFeedViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    protected VH createFeedViewHolder(ViewGroup parent) {
        View view = layoutInflater.inflate(feedView.layoutResId, parent, false);
        return (VH) new CarbonFeedViewHolder(view, feedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Holders of any other type are left unbound.
        if (holder instanceof CarbonFeedViewPagerHolder) {
            bindViewPagerView((CarbonFeedViewPagerHolder) holder, position);
        } else if (holder instanceof CarbonFeedViewHolder) {
            bindFeedView((VH) holder, position);
        }
    }

    protected void bindViewPagerView(CarbonFeedViewPagerHolder viewHolder, final int position) {
        // A new pager adapter is built on every bind; the row position serves both to fetch the
        // pager items and as the row reported by clicks.
        adapter = createPagerAdapter(position, feedView, position);
        viewHolder.viewPager.setAdapter(adapter);
        viewHolder.viewPager.setClipChildren(false);
        viewHolder.viewPager.setPageMargin(viewPagerMargin);
        // The id comes from the row item, so pagers in different rows get different ids when item
        // ids differ; Integer.parseInt throws NumberFormatException if the id is not a decimal
        // integer string.
        viewHolder.viewPager.setId(Integer.parseInt(items.get(position).getId()));
        // A reused row still carries the listener of the row it showed before.
        viewHolder.viewPager.clearOnPageChangeListeners();

        //return saved page number or 0
        setPager(viewHolder, position);
        // The listener is added after the saved page is restored, so restoring does not reach it;
        // the page count is fixed at bind time.
        setPageChangeListener(viewHolder, adapter.getCount(), position);
    }

    protected CarbonFeedPagerAdapter createPagerAdapter(int position, FeedView feedView, int rowPosition) {
        // Hands over the whole row list, so page clicks report the full feed and not just the
        // pager items.
        CarbonFeedPagerAdapter adapter = new CarbonFeedPagerAdapter<>(getPagerItems(position), feedView, rowPosition);
        adapter.setItems(items);
        return adapter;
    }

    private void setPager(CarbonFeedViewPagerHolder viewHolder, final int position) {
        // For example, a row saved on page 2 of 5 shows the third page, and the indicator is
        // formatted with 3 and 5.
        int currentPosition = pagerNumbersMap.get(position);

        viewHolder.viewPager.setCurrentItem(currentPosition);
        TextViewUtils.checkAndSetTextGone(viewHolder.pageNumber, viewHolder.pageNumber.getContext().getString(R.string.carbon_gallery_page_indicator, (currentPosition + 1), adapter.getCount()));
        TextViewUtils.checkAndSetTextGone(viewHolder.pagerTitle, getPagerTitle(items.get(position)));
    }

    private void setPageChangeListener(final CarbonFeedViewPagerHolder viewHolder, final int pagerCount, final int rowPosition) {
        viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing by row position lets the page survive the row being scrolled away and
                // rebound.
                pagerNumbersMap.put(rowPosition, position);
                TextViewUtils.checkAndSetTextGone(viewHolder.pageNumber, viewHolder.pageNumber.getContext().getString(R.string.carbon_gallery_page_indicator, (pagerNumbersMap.get(rowPosition) + 1), pagerCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Posts true only for SCROLL_STATE_IDLE, and false while the pager is dragged or
                // settling.
                EventBus.getDefault().post(new EnableDisableRefreshEvent(state == ViewPager.SCROLL_STATE_IDLE));
            }
        });
    }

    protected abstract String getPagerTitle(F item);

    /**
     * Unlike pager pages, plain rows keep their layout padding; the click listener captures this
     * row's position and replaces any earlier one.
     */
    protected void bindFeedView(VH holder, final int position) {
        CarbonFeedInterface item = items.get(position);

        TextViewUtils.checkAndSetTextGone(holder.title, item.getTitle());
        TextViewUtils.checkAndSetTextGone(holder.spot, item.getSpot());

        loadImage(holder.image, item.getImageUrl(), getPlaceholderResId());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClicked(position);
            }
        });
    }

    protected void loadImage(ImageView imageView, String imageUrl, int placeholderResId) {
        // Skipped when the holder has no image view or ContextUtils reports the context unusable.
        if (imageView != null && ContextUtils.isContextValid(imageView.getContext())) {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(placeholderResId)
                    .into(imageView);
        }
    }

    private void onFeedItemClicked(int position) {
        // The event carries only the list and position, with no row index as pager page clicks
        // have.
        EventBus.getDefault().post(new FeedItemClickEvent<>(items, position));
    }

    public static boolean isPagerViewType(int viewType) {
        // Lets other code, such as the spacing decoration, spot pager rows without seeing the
        // constant.
        return viewType == VIEW_TYPE_VIEW_PAGER;
    }

    /**
     * Immutable set of resource ids for a feed row; a 0 id means the layout has no such view, and
     * the layout id must be set because createFeedViewHolder inflates it.
     */
    protected static final class FeedView {
        private final int layoutResId;
        private final int imageId;
        private final int titleId;
        private final int spotId;

        FeedView(Builder builder) {
            layoutResId = builder.layoutResId;
            imageId = builder.imageId;
            titleId = builder.titleId;
            spotId = builder.spotId;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        public int getImageId() {
            return imageId;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getSpotId() {
            return spotId;
        }

        /**
         * Every id starts at 0, so views never given to the builder are skipped by the holders.
         */
        public static final class Builder {
            private int layoutResId;
            private int imageId;
            private int titleId;
            private int spotId;

            public Builder() {
            }

            public Builder layout(int layoutResId) {
                this.layoutResId = layoutResId;
                return this;
            }

            public Builder image(int imageId) {
                this.imageId = imageId;
                return this;
            }

            public Builder title(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder spot(int spotId) {
                this.spotId = spotId;
                return this;
            }

            public FeedView build() {
                return new FeedView(this);
            }
        }
    }

    /**
     * Each lookup runs once, when the holder is created; fields for 0 ids stay null.
     */
    public static class CarbonFeedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView spot;
        public ImageView image;

        protected CarbonFeedViewHolder(View view, FeedView feedView) {
            super(view);
            rootView = view;
            if (feedView.imageId != 0) {
                image = (ImageView) view.findViewById(feedView.imageId);
            }
            if (feedView.titleId != 0) {
                title = (TextView) view.findViewById(feedView.titleId);
            }
            if (feedView.spotId != 0) {
                spot = (TextView) view.findViewById(feedView.spotId);
            }
        }
    }

    protected static final class CarbonFeedViewPagerHolder extends RecyclerView.ViewHolder {
        public ViewPager viewPager;
        public TextView pageNumber;
        public TextView pagerTitle;

        /**
         * The three views come from fixed ids in fragment_carbon_feed_view_pager.
         */
        protected CarbonFeedViewPagerHolder(View view) {
            super(view);
            pageNumber = (TextView) view.findViewById(R.id.carbon_feed_view_pager_page_number);
            pagerTitle = (TextView) view.findViewById(R.id.carbon_feed_view_pager_title);
            viewPager = (ViewPager) view.findViewById(R.id.carbon_feed_view_pager);
        }
    }
}
