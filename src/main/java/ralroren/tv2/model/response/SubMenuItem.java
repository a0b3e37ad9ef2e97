/*
 * Drawer child or category tab that Gson reads, that the app can also build by hand through the
 * no-arg constructor and setters, and that Android parcels between screens. It is a leaf in the
 * framework's menu: no children, no icon, always selectable. The parent id links a child to its
 * drawer group; like the selected flag, it is transient, so Gson neither reads nor writes it, yet
 * both are kept in the Parcel.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A container content shown as a drawer child or as a category tab: {"_Id", "Title", "IxName",
 * "Path" (where it stands), "SelfPath" (its own path, which its tabs have as their Path),
 * "ContentType"}. The parent id and the selected flag are set by the app.
 */
public class SubMenuItem implements CarbonMenuInterface {

    @SerializedName("_Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("IxName")
    private String name;
    @SerializedName("Path")
    private String path;
    @SerializedName("SelfPath")
    private String selfPath;
    @SerializedName("ContentType")
    private String contentType;
    private transient String parentId;
    private transient boolean selected;

    /**
     * Used by Gson and by code that makes an entry with setId, setTitle and setContentType instead
     * of parsing one.
     */
    public SubMenuItem() {
    }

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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSelfPath() {
        return selfPath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * A sub menu entry has no children.
     */
    @Override
    public List<? extends CarbonMenuInterface> getSubMenuList() {
        // Returns null rather than an empty list, so code walking the menu tree must check for
        // null.
        return null;
    }

    @Override
    public int getImageResId() {
        // Always 0: an entry has no drawable resource.
        return 0;
    }

    @Override
    public String getImageUrl() {
        // Always null: an entry shows no image.
        return null;
    }

    /**
     * Reads eight values in writeToParcel's order; parentId and selected are read here even though
     * Gson never sets them, so a parcelled entry keeps what the app assigned.
     */
    protected SubMenuItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        name = in.readString();
        path = in.readString();
        selfPath = in.readString();
        contentType = in.readString();
        parentId = in.readString();
        // One byte, where any nonzero value means selected.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(selfPath);
        dest.writeString(contentType);
        dest.writeString(parentId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<SubMenuItem> CREATOR = new Parcelable.Creator<SubMenuItem>() {
        @Override
        public SubMenuItem createFromParcel(Parcel in) {
            return new SubMenuItem(in);
        }

        @Override
        public SubMenuItem[] newArray(int size) {
            return new SubMenuItem[size];
        }
    };
}
