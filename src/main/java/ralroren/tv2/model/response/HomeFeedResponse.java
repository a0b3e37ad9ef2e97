/*
 * Gson wrapper for the home feed; getFeedList returns null, not an empty list, when the response
 * has no Items key.
 */
package ralroren.tv2.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The home page feed: {"Items": [feed items]}.
 */
public class HomeFeedResponse {

    @SerializedName("Items")
    private ArrayList<FeedItem> feedList;

    public ArrayList<FeedItem> getFeedList() {
        return feedList;
    }
}
