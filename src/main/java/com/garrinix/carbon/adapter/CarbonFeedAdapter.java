/*
 * Base for feed lists whose row layout and view ids come from a FeedView that the subclass builds
 * once in the constructor. getView inflates a row or reuses one, createViewHolder finds the
 * configured views, and bindFeedView fills title, spot and image. It also attaches a click
 * listener that posts a FeedItemClickEvent with the item list and the position on the default
 * EventBus.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * When extending this class don't forget to call super() Constructor.
 */
@SuppressWarnings("unused")
public abstract class CarbonFeedAdapter<F extends CarbonFeedInterface, VH extends CarbonFeedAdapter.CarbonFeedViewHolder> extends CarbonBaseTypeAdapter<F> {

    private final FeedView feedView;

    public CarbonFeedAdapter(final Context context, final ArrayList<F> items) {
        super(context, items);

        // createFeedView runs during super-class construction, before the subclass's field
        // initializers, so it must not depend on subclass fields.
        feedView = createFeedView();
    }

    protected abstract FeedView createFeedView();

    /**
     * 0 by default; the value is passed to Glide as the placeholder for every image load.
     */
    @DrawableRes
    protected int getPlaceholderResId() {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        VH holder = null;

        // A row is reused only if its tag holds a CarbonFeedViewHolder; any other tag, or no view
        // at all, leads to a fresh inflate.
        if (view == null || !(view.getTag() instanceof CarbonFeedViewHolder)) {
            view = inflater.inflate(feedView.layoutResId, parent, false);
            holder = createViewHolder(view, feedView);

            view.setTag(holder);
        } else {
            holder = (VH)view.getTag();
        }

        final F feedItem = getItem(position);
        bindFeedView(holder, feedItem, position);

        return view;
    }

    /**
     * Returns the base holder cast to VH; a subclass whose VH is a subtype overrides this to build
     * that subtype, since the generic cast is not checked at runtime.
     */
    protected VH createViewHolder(final View view, final FeedView feedView) {
        return (VH)new CarbonFeedViewHolder(view, feedView);
    }

    /**
     * Called for every row; a new listener is set on each bind, so a recycled row reports the
     * position it now shows.
     */
    protected void bindFeedView(final VH holder, final F item, final int position) {
        TextViewUtils.checkAndSetTextGone(holder.title, item.getTitle());
        TextViewUtils.checkAndSetTextGone(holder.spot, item.getSpot());

        loadImage(holder.image, item.getImageUrl(), getPlaceholderResId());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onFeedItemClicked(position);
            }
        });
    }

    protected void loadImage(final ImageView view, final String url, final int placeholderResId) {
        // A feed view built without an image id has no image view to load into.
        if (view != null && ContextUtils.isContextValid(view.getContext())) {
            Glide.with(view.getContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .into(view);
        }
    }

    /**
     * Posts the adapter's full item list together with the clicked position, not the item alone.
     */
    protected void onFeedItemClicked(final int position) {
        EventBus.getDefault().post(
                new FeedItemClickEvent<F>(items, position));
    }

    /**
     * Row description built through Builder and not changed afterwards; an id left unset stays 0.
     */
    protected static final class FeedView {
        @LayoutRes
        private final int layoutResId;

        @IdRes
        private final int imageId;

        @IdRes
        private final int titleId;

        @IdRes
        private final int spotId;

        FeedView(final Builder builder) {
            layoutResId = builder.layoutResId;
            imageId = builder.imageId;
            titleId = builder.titleId;
            spotId = builder.spotId;
        }

        /**
         * Setters chain; for example new Builder().layout(L).title(T).build() leaves imageId and
         * spotId at 0.
         */
        public static final class Builder {
            @LayoutRes
            private int layoutResId;

            @IdRes
            private int imageId;

            @IdRes
            private int titleId;

            @IdRes
            private int spotId;

            public Builder layout(@LayoutRes final int layoutResId) {
                this.layoutResId = layoutResId;
                return this;
            }

            public Builder image(@IdRes final int imageId) {
                this.imageId = imageId;
                return this;
            }

            public Builder title(@IdRes final int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder spot(@IdRes final int spotId) {
                this.spotId = spotId;
                return this;
            }

            public FeedView build() {
                return new FeedView(this);
            }
        }
    }

    /**
     * Public fields let subclassed holders and bindFeedView overrides read the views directly.
     */
    public static class CarbonFeedViewHolder {

        public View rootView;

        public ImageView image;
        public TextView title;
        public TextView spot;

        protected CarbonFeedViewHolder(final View rootView, final FeedView feedView) {
            this.rootView = rootView;

            // Each id of 0 skips its lookup and leaves that field null; for the image, loadImage
            // checks for this.
            if (feedView.imageId != 0) {
                image = (ImageView)rootView.findViewById(feedView.imageId);
            }

            if (feedView.titleId != 0) {
                title = (TextView)rootView.findViewById(feedView.titleId);
            }

            if (feedView.spotId != 0) {
                spot = (TextView)rootView.findViewById(feedView.spotId);
            }
        }
    }
}
