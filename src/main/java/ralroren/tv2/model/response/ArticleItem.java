/*
 * Gson-filled, Parcelable model of one content, read through CarbonArticleInterface: title, date
 * and body come straight from fields, while the image id and the video list are derived from the
 * files list, with FeedItem's shared helpers picking the first image path and testing the video
 * content type. The Parcel constructor and writeToParcel keep one field order so an item can be
 * rebuilt from a Parcel.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.google.gson.annotations.SerializedName;

import ralroren.tv2.model.raw.Ancestor;
import ralroren.tv2.model.raw.MediaFile;
import ralroren.tv2.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A whole content as the supercontents endpoint gives it: the fields of {@link FeedItem} plus
 * "StartDate" (see DateTypeAdapter) and "Body" (the HTML content). Its media files are the video
 * files among "Files", in their order.
 */
public class ArticleItem implements CarbonArticleInterface {

    @SerializedName("_Id")
    private String id;
    @SerializedName("Title")
    private String title;
    /**
     * The JSON Description is exposed as the spot.
     */
    @SerializedName("Description")
    private String spot;
    @SerializedName("Path")
    private String path;
    @SerializedName("Url")
    private String url;
    @SerializedName("ContentType")
    private String type;
    @SerializedName("StartDate")
    private Date date;
    @SerializedName("Body")
    private String content;
    @SerializedName("Files")
    private List<MediaFile> files;
    @SerializedName("Ancestors")
    private List<Ancestor> ancestors;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSpot() {
        return spot;
    }

    @Override
    public String getImageUrl() {
        // No URL is built without an image id, so callers get null rather than a URL made from a
        // null id.
        String imageId = getImageId();
        return imageId == null ? null : ImageUrlUtils.getImageUrl(imageId);
    }

    public String getImageId() {
        return FeedItem.getFirstImagePath(files);
    }

    public String getPathString() {
        return path;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isVideo() {
        // Uses FeedItem's video-type test on ContentType, not on the Files entries.
        return FeedItem.isVideoType(type);
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getContent() {
        return content;
    }

    public List<MediaFile> getMediaFiles() {
        // A new list on every call, never null: empty when Files was absent or holds no video,
        // e.g. [Image, Video a, Video b] gives [a, b].
        List<MediaFile> mediaFiles = new ArrayList<>();
        if (files != null) {
            for (MediaFile file : files) {
                if (file.isVideo()) {
                    mediaFiles.add(file);
                }
            }
        }
        return mediaFiles;
    }

    /**
     * Null when the JSON had no Ancestors; a null list also stays null through a Parcel, since
     * writeTypedList and createTypedArrayList carry null.
     */
    public List<Ancestor> getAncestors() {
        return ancestors;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a mismatch shifts every
     * later field.
     */
    protected ArticleItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        spot = in.readString();
        path = in.readString();
        url = in.readString();
        type = in.readString();
        // The date goes through Serializable; a null date is written and read back as null.
        date = (Date) in.readSerializable();
        content = in.readString();
        files = in.createTypedArrayList(MediaFile.CREATOR);
        ancestors = in.createTypedArrayList(Ancestor.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(spot);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeSerializable(date);
        dest.writeString(content);
        dest.writeTypedList(files);
        dest.writeTypedList(ancestors);
    }

    public static final Parcelable.Creator<ArticleItem> CREATOR = new Parcelable.Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
