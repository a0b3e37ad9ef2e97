/*
 * Models a gallery in two roles: the parsed gallery, whose files list holds every attachment, and
 * the per-picture items made by getGalleryItems, whose files stay null and whose imagePath holds
 * one picture's path. The UI reads only title, description and image URL, so it works with the
 * per-picture items; a parsed gallery has no imagePath, since that field is transient and Gson
 * never fills it.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonGalleryInterface;
import com.google.gson.annotations.SerializedName;

import ralroren.tv2.model.raw.MediaFile;
import ralroren.tv2.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The server sends a gallery as one content ({"Title", "Description", "Files"}), whose image
 * files are its pictures. {@link #getGalleryItems(GalleryItem)} turns it into one item per
 * picture, each with the picture's own title, description and image.
 */
public class GalleryItem implements CarbonGalleryInterface {

    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Files")
    private List<MediaFile> files;
    private transient String imagePath;

    /**
     * Private, so per-picture items come only from getGalleryItems; their files list stays null.
     */
    private GalleryItem(String title, String description, String imagePath) {
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
    }

    /**
     * One item per image file of the gallery, in the order of its files.
     */
    public static ArrayList<GalleryItem> getGalleryItems(GalleryItem gallery) {
        ArrayList<GalleryItem> items = new ArrayList<>();
        // A gallery with no files or no images yields an empty list, never null; for files [image,
        // video, image] two items come out, in that order.
        if (gallery.files != null) {
            for (MediaFile file : gallery.files) {
                if (file.isImage()) {
                    items.add(new GalleryItem(file.getTitle(), file.getDescription(), file.getPath()));
                }
            }
        }
        return items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImageUrl() {
        return ImageUrlUtils.getGalleryImageUrl(imagePath);
    }

    /**
     * Order mirrors writeToParcel: title, description, files, then imagePath; both must change
     * together.
     */
    protected GalleryItem(Parcel in) {
        title = in.readString();
        description = in.readString();
        files = in.createTypedArrayList(MediaFile.CREATOR);
        imagePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(files);
        dest.writeString(imagePath);
    }

    public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
