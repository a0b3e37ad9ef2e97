/*
 * Parcelable holder for one media entry, filled by Gson and written to a Parcel with the content
 * that owns it; its type string is exposed only through isImage and isVideo.
 */
package ralroren.tv2.model.raw;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a content's "Files": {"Type": "Image" | "Video", "Path": ..., "Title": ...,
 * "Description": ...}. An image's path is its CDN path (see ImageUrlUtils); a video's path is the
 * media path that the medialink endpoint resolves to a playable URL.
 */
public class MediaFile implements Parcelable {

    /**
     * Compared case-sensitively; any other type, or none at all, makes both checks false.
     */
    private static final String TYPE_IMAGE = "Image";
    private static final String TYPE_VIDEO = "Video";

    @SerializedName("Type")
    private String type;
    @SerializedName("Path")
    private String path;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isImage() {
        // Calling equals on the constant keeps a null type from throwing.
        return TYPE_IMAGE.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    /**
     * Field order matches writeToParcel: type, path, title, description.
     */
    protected MediaFile(Parcel in) {
        type = in.readString();
        path = in.readString();
        title = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(description);
    }

    /**
     * Used by ArticleItem to rebuild its files list.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
