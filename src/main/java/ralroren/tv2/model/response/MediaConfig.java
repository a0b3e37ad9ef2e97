/*
 * Gson model carrying a single playable URL, which is null when the response lacks the key.
 */
package ralroren.tv2.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the medialink endpoint for a media path: {"MediaUrl": playable URL}.
 */
public class MediaConfig {

    @SerializedName("MediaUrl")
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }
}
