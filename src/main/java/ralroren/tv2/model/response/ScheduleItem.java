/*
 * Programme guide entry that Gson reads, with the start time turned into a Date by
 * DateTypeAdapter, and that Android parcels between screens. The picture URL is built from the CDN
 * path only when one is present.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.google.gson.annotations.SerializedName;

import ralroren.tv2.utils.ImageUrlUtils;

import java.util.Date;

/**
 * A programme of the week's programme guide: {"Title", "StartDate" (see DateTypeAdapter),
 * "Image" (the CDN path of its picture), "Tag" (a label shown beside the title)}. A programme
 * after midnight and before 06:00 carries the date of the broadcast day it belongs to.
 */
public class ScheduleItem implements CarbonScheduleInterface {

    @SerializedName("Title")
    private String title;
    /**
     * If DateTypeAdapter cannot parse the string it throws, and the whole response fails to parse.
     */
    @SerializedName("StartDate")
    private Date date;
    @SerializedName("Image")
    private String image;
    @SerializedName("Tag")
    private String tag;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getImageUrl() {
        return image == null ? null : ImageUrlUtils.getImageUrl(image);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Mirrors writeToParcel's order: title, date, image, tag.
     */
    protected ScheduleItem(Parcel in) {
        title = in.readString();
        // The Date crosses the Parcel through Java serialization; a null date is written as null
        // and read back as null.
        date = (Date) in.readSerializable();
        image = in.readString();
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeSerializable(date);
        dest.writeString(image);
        dest.writeString(tag);
    }

    public static final Parcelable.Creator<ScheduleItem> CREATOR = new Parcelable.Creator<ScheduleItem>() {
        @Override
        public ScheduleItem createFromParcel(Parcel in) {
            return new ScheduleItem(in);
        }

        @Override
        public ScheduleItem[] newArray(int size) {
            return new ScheduleItem[size];
        }
    };
}
