package com.garrinix.carbon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garrinix.carbon.R;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.utils.AdUtils;
import com.garrinix.carbon.widget.CarbonAdView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Base class that handles displaying its content and loading ads natively through Seamless.
 *
 * @param <F> Type of {@link CarbonFeedInterface} that this adapter will manage.
 * @param <VH> Type of {@link com.garrinix.carbon.adapter.CarbonFeedAdapter.CarbonFeedViewHolder} that
 *             this adapter will use.
 */
public abstract class CarbonRelatedNewsAdapter<F extends CarbonFeedInterface, VH extends CarbonFeedAdapter.CarbonFeedViewHolder>
        extends CarbonFeedAdapter<F, VH> {

    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_MRE = 1;
    /**
     * The ad takes list position 4, the fifth row, so four feed items always appear before it.
     */
    private static final int POSITION_MRE = 4;

    private final AdConfig adConfig;
    private final boolean seamlessEnabled;

    public CarbonRelatedNewsAdapter(Context context, ArrayList<F> items,
                                    AdConfig adConfig, boolean seamlessEnabled) {
        super(context, items);
        this.adConfig = adConfig;
        this.seamlessEnabled = seamlessEnabled;
    }

    /**
     * The ad slot exists only when there is an item after it. With 5 items the count becomes 6:
     * rows 0-3 are items 0-3, row 4 is the ad, and row 5 is item 4.
     */
    private boolean canShowAds() {
        return seamlessEnabled
                && !TextUtils.isEmpty(adConfig.getEntity())
                && items.size() > POSITION_MRE;
    }

    @Override
    public int getCount() {
        return canShowAds() ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public F getItem(int position) {
        if (!canShowAds()) return super.getItem(position);
        // Rows after the ad read one index back. For example, row 5 returns items.get(4).
        return super.getItem(getDefaultPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (!canShowAds()) return super.getItemViewType(position);
        return position == POSITION_MRE ? VIEW_TYPE_MRE : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        // Both types must be reported so that ad rows and feed rows are recycled from separate
        // pools.
        return canShowAds() ? VIEW_TYPE_COUNT : super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (canShowAds() && getItemViewType(position) == VIEW_TYPE_MRE) {
            return getMreView(convertView, parent);
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    private View getMreView(View convertView, ViewGroup parent) {
        View mreView;
        CarbonMreViewHolder mreViewHolder;
        // A recycled view may still be a feed row, so a new ad layout is inflated unless the tag
        // is an ad holder.
        if (convertView == null || !(convertView.getTag() instanceof CarbonMreViewHolder)) {
            mreView = inflater.inflate(R.layout.carbon_layout_mre, parent, false);
            mreViewHolder = new CarbonMreViewHolder(mreView);
            mreView.setTag(mreViewHolder);
        } else {
            mreView = convertView;
            mreViewHolder = (CarbonMreViewHolder) mreView.getTag();
        }
        // The ad is requested on every bind, including binds of recycled ad views.
        AdUtils.loadMreAd(mreView.getContext(), adConfig, mreViewHolder.mreView);
        return mreView;
    }

    @Override
    protected void onFeedItemClicked(int position) {
        // The event carries the item index, not the row position, so rows after the ad (when it is
        // shown) are shifted back by one.
        EventBus.getDefault().post(new FeedItemClickEvent<>(items, canShowAds() ? getDefaultPosition(position) : position));
    }

    // Positions after the ad slot are shifted back by one to index into the items list.
    private int getDefaultPosition(int position) {
        return position < POSITION_MRE ? position : position - 1;
    }

    private static final class CarbonMreViewHolder {

        private CarbonAdView mreView;

        CarbonMreViewHolder(View v) {
            mreView = (CarbonAdView) v.findViewById(R.id.carbon_mre_view);
        }
    }
}
