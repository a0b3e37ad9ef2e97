/*
 * Shows a row's pager items as the pages of a ViewPager, each page a feed view inflated from the
 * FeedView layout and bound with title, spot and image. instantiateItem asks the recycle bin for a
 * scrap view, and getView reuses or inflates it and binds it. destroyItem returns the removed page
 * to the bin by position and view type. Clicking a page posts a FeedItemClickEvent carrying
 * allItems, the row position and the page index. getView needs feedView, which only the
 * three-argument constructor sets, and allItems stays null until setItems is called.
 */
package com.garrinix.carbon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarbonFeedPagerAdapter<F extends CarbonFeedInterface> extends CarbonBaseTypePagerAdapter<F> {
    private final CarbonRecycleBin recycleBin;
    private CarbonFeedPagerRecyclerAdapter.FeedView feedView;
    private int rowPosition;
    private ArrayList<F> allItems;

    public CarbonFeedPagerAdapter(ArrayList<F> items, CarbonFeedPagerRecyclerAdapter.FeedView feedView, int rowPosition) {
        // Each adapter built this way gets its own recycle bin, so pages are not shared between
        // rows.
        this(new CarbonRecycleBin(), items);
        this.feedView = feedView;
        this.rowPosition = rowPosition;
    }

    public CarbonFeedPagerAdapter(CarbonRecycleBin recycleBin, ArrayList<F> items) {
        super(items);
        this.recycleBin = recycleBin;
        // The bin is sized from getViewTypeCount, which is 1 here.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views go to scrap before the pager reacts to the change, so the pages it then
        // rebuilds can reuse them.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        final int viewType = getItemViewType(position);
        // A view type of -1 opts the page out of recycling; with the default type 0 a scrap view
        // is always looked up.
        View scrapView = viewType != -1 ? recycleBin.getScrapView(position, viewType) : null;

        View view = getView(position, scrapView, container);
        // The view itself is returned as the page key, which isViewFromObject relies on.
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // The type is worked out again from the position, so it must match the one used when the
        // page was created.
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        CarbonFeedViewHolder holder;

        // On a fresh view the holder is built once and kept in the tag; a recycled view reuses it
        // without new lookups.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Not attached to the parent here, because instantiateItem adds it.
            convertView = inflater.inflate(feedView.getLayoutResId(), parent, false);
            holder = new CarbonFeedViewHolder(convertView, feedView);

            convertView.setTag(holder);
        } else {
            holder = (CarbonFeedViewHolder) convertView.getTag();
        }

        final F item = getItem(position);
        bindFeedView(holder, item, position);

        return convertView;
    }

    /**
     * The click listener is set on each bind, replacing the one a recycled view had, and it
     * captures this page's index.
     */
    protected void bindFeedView(CarbonFeedViewHolder holder, final F item, final int position) {

        TextViewUtils.checkAndSetTextGone(holder.title, item.getTitle());
        TextViewUtils.checkAndSetTextGone(holder.spot, item.getSpot());

        loadImage(holder.image, item.getImageUrl(), getPlaceholderResId());

        // Horizontal padding is forced to carbon_default_margin, while top and bottom padding keep
        // their layout values.
        int margin = holder.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.carbon_default_margin);
        holder.rootView.setPadding(margin, holder.rootView.getPaddingTop(), margin, holder.rootView.getPaddingBottom());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClicked(position);
            }
        });
    }

    protected int getPlaceholderResId() {
        return 0;
    }

    /**
     * Skipped when the holder has no image view (image id 0) or ContextUtils reports the context
     * unusable; getPlaceholderResId gives 0 by default.
     */
    protected void loadImage(ImageView imageView, String imageUrl, int placeholderResId) {
        if (imageView != null && ContextUtils.isContextValid(imageView.getContext())) {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(placeholderResId)
                    .into(imageView);
        }
    }

    public void setItems(ArrayList<F> items) {
        allItems = items;
    }

    private void onFeedItemClicked(int position) {
        // For example, a click on the third page of row 4 posts allItems, 4 and 2.
        EventBus.getDefault().post(new FeedItemClickEvent<>(allItems, rowPosition, position));
    }

    /**
     * Views whose id in FeedView is 0 are not looked up, and their fields stay null.
     */
    public static class CarbonFeedViewHolder {
        public View rootView;
        public TextView title;
        public TextView spot;
        public ImageView image;

        protected CarbonFeedViewHolder(View view, CarbonFeedPagerRecyclerAdapter.FeedView feedView) {
            rootView = view;
            if (feedView.getImageId() != 0) {
                image = (ImageView) view.findViewById(feedView.getImageId());
            }
            if (feedView.getTitleId() != 0) {
                title = (TextView) view.findViewById(feedView.getTitleId());
            }
            if (feedView.getSpotId() != 0) {
                spot = (TextView) view.findViewById(feedView.getSpotId());
            }
        }
    }
}
