/*
 * Gson model holding only a content's property list; every other key of the content is ignored
 * when it is read.
 */
package ralroren.tv2.model.response;

import com.google.gson.annotations.SerializedName;

import ralroren.tv2.model.raw.Property;

import java.util.List;

/**
 * A content read only for its "Properties", where a series keeps "EpisodeRedirectBLU".
 */
public class BluTvItem {

    @SerializedName("Properties")
    private List<Property> properties;

    public List<Property> getProperties() {
        return properties;
    }
}
