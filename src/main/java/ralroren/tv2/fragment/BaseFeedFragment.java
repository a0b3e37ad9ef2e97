/*
 * Base class for feed list screens that fetch pages of feed items over the network and show them
 * through a FeedAdapter. fetchItems asks the subclass for the query string of a page, runs the
 * request on an IO thread and delivers results on the main thread to the base list subscriber.
 * homeFeedResponseSubscriber adapts a HomeFeedResponse to the same handlers by unwrapping its feed
 * list.
 */
package ralroren.tv2.fragment;

import com.garrinix.carbon.fragment.CarbonFeedRecyclerFragment;

import ralroren.tv2.R;
import ralroren.tv2.adapter.FeedAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.model.response.HomeFeedResponse;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseFeedFragment extends CarbonFeedRecyclerFragment<FeedAdapter, FeedItem> {

    /**
     * Package-visible sort order shared by subclasses; it is already percent-encoded because it
     * goes straight into the query string.
     */
    static final String ORDER = "StartDate%20desc";

    @Override protected void fetchItems(int pageNumber) {
        Teve2App.getInstance().getNetworkManager().getFeedApi()
                .getFeedList(getQueryString(pageNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemListSubscriber());
    }

    /**
     * Called for each page to be fetched; pageNumber is passed straight to the subclass's query.
     */
    protected abstract String getQueryString(int pageNumber);

    /**
     * onCompleted is left empty; errors go to the base network error handler and each response's
     * feed list goes to onResponse.
     */
    Subscriber<HomeFeedResponse> homeFeedResponseSubscriber() {
        return new Subscriber<HomeFeedResponse>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                onNetworkError(e);
            }

            @Override public void onNext(HomeFeedResponse response) {
                onResponse(response.getFeedList());
            }
        };
    }

    @Override protected FeedAdapter createListAdapter(ArrayList<FeedItem> list) {
        return new FeedAdapter(getActivity(), list);
    }

    @Override public int getEmptyErrorTextResId() {
        return R.string.error_empty_content;
    }

    @Override protected boolean isToolbarCustomized() {
        return true;
    }
}
