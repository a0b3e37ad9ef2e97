/*
 * Holds one feed entry as Gson reads it and as it travels between Android components in a Parcel.
 * Video and gallery status are derived from the content type string, and the image URL is built
 * from the first image file's path through ImageUrlUtils. Identity is the id alone, so lists and
 * sets treat two copies of one content as the same item even when their other fields differ. The
 * app-set flag is transient to Gson but is written to the Parcel, so it survives the hop between
 * screens.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.google.gson.annotations.SerializedName;

import ralroren.tv2.model.raw.Ancestor;
import ralroren.tv2.model.raw.MediaFile;
import ralroren.tv2.utils.ImageUrlUtils;

import java.util.List;

/**
 * A content in a feed list: {"_Id", "Title", "Description" (the spot line), "Path" (the
 * container's path, e.g. "/diziler/x/bolumler/"), "Url" (the page path on the website),
 * "ContentType", "Files", "Ancestors"}. The content type tells videos ("Episode", "TVShow",
 * "Clip") and galleries ("PhotoNews") from articles; the image is the first image file.
 * <p>
 * Two items are equal when their ids are. The BluTv flag is set by the app, not by the server.
 */
public class FeedItem implements CarbonFeedInterface {

    private static final String CONTENT_TYPE_GALLERY = "PhotoNews";

    @SerializedName("_Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String spot;
    @SerializedName("Path")
    private String path;
    @SerializedName("Url")
    private String url;
    @SerializedName("ContentType")
    private String type;
    @SerializedName("Files")
    private List<MediaFile> files;
    @SerializedName("Ancestors")
    private List<Ancestor> ancestors;
    /**
     * Because it is transient, Gson neither reads nor writes it, so a freshly parsed item always
     * starts with false.
     */
    private transient boolean showBluTv;

    /**
     * Public no-arg constructor, used by Gson and by code that builds an item by hand through
     * setId and setType.
     */
    public FeedItem() {
    }

    /**
     * Episodes, TV show parts and clips are the video content types.
     */
    static boolean isVideoType(String type) {
        // Each comparison puts the constant first, so a null type gives false instead of an
        // exception; matching is case-sensitive, so "episode" is not a video.
        return "Episode".equals(type) || "TVShow".equals(type) || "Clip".equals(type);
    }

    /**
     * The path of the first image file, or null when there is none.
     */
    static String getFirstImagePath(List<MediaFile> files) {
        // A null list and a list with no image both end in null; for files [video, image A, image
        // B] the loop returns A's path.
        if (files != null) {
            for (MediaFile file : files) {
                if (file.isImage()) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        // A missing image stays null rather than reaching ImageUrlUtils, so callers must expect no
        // URL for items without an image file.
        String imageId = getImageId();
        return imageId == null ? null : ImageUrlUtils.getImageUrl(imageId);
    }

    public String getImageId() {
        return getFirstImagePath(files);
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isVideo() {
        return isVideoType(type);
    }

    public boolean isGallery() {
        return CONTENT_TYPE_GALLERY.equals(type);
    }

    public List<Ancestor> getAncestors() {
        return ancestors;
    }

    public boolean showBluTv() {
        return showBluTv;
    }

    public void setShowBluTv(boolean showBluTv) {
        this.showBluTv = showBluTv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
        // FeedItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FeedItem other = (FeedItem) o;
        // Two items whose ids are both null count as equal, which matches hashCode giving 0 for a
        // null id.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go in at
     * the same position in both, or every later field is read from the wrong slot.
     */
    protected FeedItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        spot = in.readString();
        path = in.readString();
        url = in.readString();
        type = in.readString();
        // A list written as null comes back as null, so both lists can be null after a round trip,
        // just as after parsing.
        files = in.createTypedArrayList(MediaFile.CREATOR);
        ancestors = in.createTypedArrayList(Ancestor.CREATOR);
        // The flag travels as one byte, 1 for true and 0 for false.
        showBluTv = in.readByte() != 0;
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
        dest.writeTypedList(files);
        dest.writeTypedList(ancestors);
        dest.writeByte((byte) (showBluTv ? 1 : 0));
    }

    /**
     * Lets Android rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
