/*
 * Menu group that Gson parses and Android parcels, implementing the framework's menu interface so
 * the drawer can show it with its children. Its icon URL is built from the CDN path through
 * ImageUrlUtils, and its sub menu list can be replaced after parsing. The selection flag is
 * transient to Gson but carried in the Parcel.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.google.gson.annotations.SerializedName;

import ralroren.tv2.utils.ImageUrlUtils;

import java.util.List;

/**
 * A drawer group of the menu endpoint: {"Title", "Image" (an optional icon's CDN path),
 * "SubMenu" (optional sub menu items)}. The selected flag is set by the app.
 */
public class MenuItem implements CarbonMenuInterface {

    @SerializedName("Title")
    private String title;
    @SerializedName("Image")
    private String image;
    @SerializedName("SubMenu")
    private List<SubMenuItem> subMenuList;
    private transient boolean selected;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<? extends CarbonMenuInterface> getSubMenuList() {
        // Returns the stored list itself, so a caller that changes it changes this group's
        // children; null when the key was absent.
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenuItem> subMenuList) {
        this.subMenuList = subMenuList;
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
        // Always true: every group can be marked selected.
        return true;
    }

    @Override
    public int getImageResId() {
        // Always 0; the shown code gives a group no drawable resource, only the URL from
        // getImageUrl.
        return 0;
    }

    @Override
    public String getImageUrl() {
        return image == null ? null : ImageUrlUtils.getImageUrl(image);
    }

    /**
     * Same order as writeToParcel: title, image, sub menu list, then the selected byte.
     */
    protected MenuItem(Parcel in) {
        title = in.readString();
        image = in.readString();
        subMenuList = in.createTypedArrayList(SubMenuItem.CREATOR);
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeTypedList(subMenuList);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
