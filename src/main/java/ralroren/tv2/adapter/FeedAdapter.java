/*
 * Binds feed items into list rows from the item_feed layout, adding a type icon and special image
 * handling to the base feed adapter. The feed view built once gives the layout and the title and
 * image view ids. The custom holder inflated from it also looks up the icon view. On each bind the
 * base binding runs first, then the icon and the image scaling are set for that item.
 */
package ralroren.tv2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.adapter.CarbonFeedRecyclerAdapter;

import ralroren.tv2.R;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.utils.ImageUrlUtils;

import java.util.ArrayList;

public class FeedAdapter extends CarbonFeedRecyclerAdapter<FeedItem, FeedAdapter.FeedViewHolder> {

    public FeedAdapter(Context context, ArrayList<FeedItem> items) {
        super(context, items);
    }

    @Override
    protected CarbonFeedRecyclerAdapter.FeedView createFeedView() {
        // The ids given here must exist in item_feed for the base holder to find its title and
        // image views.
        return new CarbonFeedRecyclerAdapter.FeedView.Builder().layout(R.layout.item_feed).title(R.id.feed_title).
                image(R.id.feed_image).build();
    }

    @Override
    protected int getPlaceholderResId() {
        return R.drawable.teve_iki_place_holder;
    }

    @Override
    protected RecyclerView.ViewHolder createFeedViewHolder(ViewGroup viewGroup, CarbonFeedRecyclerAdapter.FeedView feedView, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = layoutInflater.inflate(feedView.getLayoutResId(), viewGroup, false);

        return new FeedViewHolder(view, feedView);
    }

    @Override
    protected void bindFeedViewHolder(FeedViewHolder feedViewHolder, int position) {
        super.bindFeedViewHolder(feedViewHolder, position);

        Context context = feedViewHolder.image.getContext();

        final FeedItem feedItem = items.get(position);

        // The icon is made visible on every bind, so a reused row always shows it.
        feedViewHolder.icon.setVisibility(View.VISIBLE);
        // Video is tested before gallery, so an item flagged as both shows the video icon; any
        // item that is neither gets the article icon.
        if (feedItem.isVideo()) {
            feedViewHolder.icon.setImageResource(R.drawable.ic_video);
        } else if (feedItem.isGallery()) {
            feedViewHolder.icon.setImageResource(R.drawable.ic_photo);
        } else {
            feedViewHolder.icon.setImageResource(R.drawable.ic_article);
        }

        // Artist items load the artist image, fitted to center
        if (feedItem.getPath().contains(context.getString(R.string.artists))) {
            feedViewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The artist image URL is built from the item's image id and loaded into the same
            // image view.
            Glide.with(context)
                    .load(ImageUrlUtils.getArtistImageUrl(feedItem.getImageId()))
                    .into(feedViewHolder.image);
        } else {
            // A recycled artist row's scaling goes back to the layout's.
            feedViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Adds the type icon to the base holder; findViewById returns null if the layout lacks
     * feed_icon, and bindFeedViewHolder would then fail on it.
     */
    protected static class FeedViewHolder extends CarbonFeedRecyclerAdapter.CarbonFeedViewHolder {
        private final ImageView icon;

        protected FeedViewHolder(View view, CarbonFeedRecyclerAdapter.FeedView feedView) {
            super(view, feedView);
            this.icon = view.findViewById(R.id.feed_icon);
        }
    }
}
