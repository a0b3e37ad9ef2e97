/*
 * Push payload whose field names match the payload's lower-case keys, so they need no
 * SerializedName, and which Android parcels to the screen that handles it. The public constructor
 * together with setId lets a deep link build one that carries only the id, with type and path left
 * null.
 */
package ralroren.tv2.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The additional data of a push notification: {"id": content id, "type": "1" gallery, "3"
 * category, "4" video, "5" live, "6" schedule, other an article, "path": category path}. A deep
 * link to a content makes one with the id only.
 */
public class Push implements PushInterface {

    private String id;
    private String type;
    private String path;

    public Push() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Reads id, type and path in the same order writeToParcel writes them.
     */
    protected Push(Parcel in) {
        id = in.readString();
        type = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<Push> CREATOR = new Parcelable.Creator<Push>() {
        @Override
        public Push createFromParcel(Parcel in) {
            return new Push(in);
        }

        @Override
        public Push[] newArray(int size) {
            return new Push[size];
        }
    };
}
