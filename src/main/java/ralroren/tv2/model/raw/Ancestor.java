/*
 * Parcelable holder for one ancestor entry, filled by Gson from JSON and written to a Parcel along
 * with the content that owns it.
 */
package ralroren.tv2.model.raw;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a content's "Ancestors", one per container above it: {"_Id": ..., "IxName": ...,
 * "ContentType": ..., "SelfPath": ...}. The server matches the category filters
 * ("Ancestors/any(a: a/SelfPath eq '...')") against SelfPath; the app reads the other three.
 */
public class Ancestor implements Parcelable {

    @SerializedName("_Id")
    private String id;
    @SerializedName("IxName")
    private String name;
    @SerializedName("ContentType")
    private String contentType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Reads in the order writeToParcel writes, id, name and contentType; adding a field means
     * changing both in step.
     */
    protected Ancestor(Parcel in) {
        id = in.readString();
        name = in.readString();
        contentType = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(contentType);
    }

    /**
     * ArticleItem's createTypedArrayList uses this creator to rebuild its ancestors list.
     */
    public static final Parcelable.Creator<Ancestor> CREATOR = new Parcelable.Creator<Ancestor>() {
        @Override
        public Ancestor createFromParcel(Parcel in) {
            return new Ancestor(in);
        }

        @Override
        public Ancestor[] newArray(int size) {
            return new Ancestor[size];
        }
    };
}
