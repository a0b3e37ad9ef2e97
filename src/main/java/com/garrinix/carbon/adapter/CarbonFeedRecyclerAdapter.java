/*
 * Backs a feed list in which every item row is bound from the ids of a FeedView built once by the
 * subclass. getItemCount adds getCustomItemCount to the item count so a subclass can add rows of
 * its own. Such a subclass then maps adapter positions to item indexes with
 * getFeedItemRealPosition and gives its extra rows other view types and holders. Only
 * CarbonFeedViewHolder rows are bound here, and clicking one posts a FeedItemClickEvent with the
 * items and the item index on the default EventBus.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Adapter with a single feed view type
 *
 * {@link #createFeedViewHolder(ViewGroup, CarbonFeedRecyclerAdapter.FeedView, int)} may be overridden
 * to apply custom ViewHolder rules
 *
 * @param <F> - model
 * @param <VH> - view holder
 */
public abstract class CarbonFeedRecyclerAdapter<F extends CarbonFeedInterface, VH extends CarbonFeedRecyclerAdapter.CarbonFeedViewHolder> extends CarbonBaseTypeRecyclerAdapter<F> {
    /**
     * A resource id as view type keeps it apart from other resource-id types, such as the
     * load-more wrapper's.
     */
    protected static final int VIEW_TYPE_FEED = R.id.carbon_view_type_feed;

    private final FeedView feedView;

    public CarbonFeedRecyclerAdapter(Context context, ArrayList<F> items) {
        super(context, items);

        feedView = createFeedView();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items and 2 custom rows give 12.
        return super.getItemCount() + getCustomItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the feed type by default; a subclass adding custom rows overrides
        // this and can test types with isFeedViewType.
        return VIEW_TYPE_FEED;
    }

    protected abstract FeedView createFeedView();

    protected int getCustomItemCount() {
        return 0;
    }

    /**
     * Identity by default; a subclass with one header row on top would return position - 1, so
     * that adapter position 1 binds item 0.
     */
    protected int getFeedItemRealPosition(int position) {
        return position;
    }

    protected int getPlaceholderResId() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed on so an override can build holders for custom rows.
        return createFeedViewHolder(parent, feedView, viewType);
    }

    protected RecyclerView.ViewHolder createFeedViewHolder(ViewGroup parent, FeedView feedView, int viewType) {
        View view = layoutInflater.inflate(feedView.layoutResId, parent, false);
        return new CarbonFeedViewHolder(view, feedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Custom-row holders that are not CarbonFeedViewHolder are skipped, and feed rows are
        // bound with the item index, not the adapter position.
        if (holder instanceof CarbonFeedViewHolder) {
            bindFeedViewHolder((VH) holder, getFeedItemRealPosition(position));
        }
    }

    /**
     * position is an index into items here, and the click reports that same index.
     */
    protected void bindFeedViewHolder(VH holder, final int position) {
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
        // Skipped when the holder has no image view or ContextUtils reports the context unusable;
        // the placeholder is 0 unless getPlaceholderResId is overridden.
        if (imageView != null && ContextUtils.isContextValid(imageView.getContext())) {

            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(placeholderResId)
                    .into(imageView);
        }
    }

    /**
     * Protected, so a subclass can replace the event posted for its own clicks.
     */
    protected void onFeedItemClicked(int position) {
        EventBus.getDefault().post(new FeedItemClickEvent<>(items, position));
    }

    protected static boolean isFeedViewType(int viewType) {
        return viewType == VIEW_TYPE_FEED;
    }

    /**
     * Immutable resource ids for a feed row; 0 marks a view the layout lacks, while the layout id
     * must be set because it is always inflated.
     */
    public static final class FeedView {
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
     * The constructor is public, so subclasses of the adapter can build this holder in
     * createFeedViewHolder; views whose id is 0 are not looked up and stay null.
     */
    public static class CarbonFeedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView spot;
        public ImageView image;

        @SuppressWarnings("WeakerAccess")
        public CarbonFeedViewHolder(View view, FeedView feedView) {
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
}
