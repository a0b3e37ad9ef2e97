/*
 * Opens the article pager. Each start overload packs a different payload into the intent through
 * IntentUtils: a feed id, a push item, a single feed item, or a list with a starting position. The
 * Carbon base class gets factory methods that turn an id or a push item into a bare FeedItem. It
 * also gets a factory that builds the ArticlePagerAdapter over the item list.
 */
package ralroren.tv2.activity;

import android.content.Context;
import android.content.Intent;

import com.garrinix.carbon.activity.CarbonArticlePagerActivity;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonPushInterface;
import com.garrinix.carbon.utils.IntentUtils;

import ralroren.tv2.adapter.ArticlePagerAdapter;
import ralroren.tv2.model.response.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerActivity extends CarbonArticlePagerActivity<ArticlePagerAdapter, FeedItem> {
	
	private static Intent newIntent(Context context) {
		return new Intent(context, ArticlePagerActivity.class);
	}
	
	public static void start(Context context, String id) {
		Intent intent = newIntent(context);
		IntentUtils.putFeedIdToIntent(intent, id);
		context.startActivity(intent);
	}

	public static void start(Context context, CarbonPushInterface pushItem) {
		Intent intent = newIntent(context);
		IntentUtils.putPushItemToIntent(intent, pushItem);
		context.startActivity(intent);
	}
	
	public static void start(Context context, CarbonFeedInterface feedItem) {
		Intent intent = newIntent(context);
		IntentUtils.putFeedItemToIntent(intent, feedItem);
		context.startActivity(intent);
	}
	
	/**
	 * The position is stored as given, with no range check against the size of feedItems.
	 */
	public static void start(Context context, ArrayList<? extends CarbonFeedInterface> feedItems, int position) {
		Intent intent = newIntent(context);
		IntentUtils.putFeedItemsToIntent(intent, feedItems);
		IntentUtils.putPositionToIntent(intent, position);
		context.startActivity(intent);
	}

	@Override
	protected FeedItem createFeedItemFromId(String id) {
        FeedItem feedItem = new FeedItem();
        feedItem.setId(id);
        return feedItem;
	}
	
	@Override
	protected FeedItem createFeedItemFromPushItem(CarbonPushInterface pushItem) {
        FeedItem feedItem = new FeedItem();
        feedItem.setId(pushItem.getId());
        feedItem.setType(pushItem.getType());
        return feedItem;
	}
	
	@Override
	protected ArticlePagerAdapter createViewPagerAdapter(List<FeedItem> items) {
		return new ArticlePagerAdapter(getSupportFragmentManager(), items);
	}
}
