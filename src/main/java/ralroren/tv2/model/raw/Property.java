/*
 * Name and value pair read by Gson; the value stays text for callers to parse, and unlike its
 * sibling models it is not Parcelable.
 */
package ralroren.tv2.model.raw;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a content's "Properties": {"Name": ..., "Value": ...}, e.g. a series'
 * "EpisodeRedirectBLU" with its episode count as text.
 */
public class Property {

    @SerializedName("Name")
    private String name;
    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
