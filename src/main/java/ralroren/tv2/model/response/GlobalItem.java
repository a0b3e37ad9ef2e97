/*
 * Gson model of a key-value configuration entry; only the value is mapped, so the key is dropped
 * when parsed.
 */
package ralroren.tv2.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A configuration entry of the QuarkConfigurations endpoint: {"Key": ..., "Value": ...}; the app
 * asks for the one with the key "ImageBaseUrl".
 */
public class GlobalItem {

    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }
}
