/*
 * Carries the settings for one video screen: the video URL, a share URL, a screen name and a
 * live-stream flag. Instances are made through Builder, where only the video URL is required and
 * the rest default to null or false, and they are immutable once built. Parcelable support lets a
 * config travel in a Bundle or Intent, and the Parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.garrinix.carbon.config;

import android.os.Parcel;
import android.os.Parcelable;

public final class CarbonVideoConfig implements Parcelable {

    private final String videoUrl;

    private final String videoShareUrl;

    private final String screenName;

    private final boolean liveStream;

    public static CarbonVideoConfig.Builder builder(String videoUrl) {
        return new CarbonVideoConfig.Builder(videoUrl);
    }

    private CarbonVideoConfig(CarbonVideoConfig.Builder builder) {
        videoUrl = builder.videoUrl;
        videoShareUrl = builder.videoShareUrl;
        screenName = builder.screenName;
        liveStream = builder.liveStream;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean liveStream() {
        return liveStream;
    }

    /**
     * Reads three strings then one byte, mirroring writeToParcel; any nonzero byte becomes true,
     * and reordering either method alone would shift every later field.
     */
    protected CarbonVideoConfig(Parcel in) {
        videoUrl = in.readString();
        videoShareUrl = in.readString();
        screenName = in.readString();
        liveStream = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(videoShareUrl);
        dest.writeString(screenName);
        // The flag is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (liveStream ? 1 : 0));
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CarbonVideoConfig> CREATOR = new Parcelable.Creator<CarbonVideoConfig>() {
        @Override
        public CarbonVideoConfig createFromParcel(Parcel in) {
            return new CarbonVideoConfig(in);
        }

        @Override
        public CarbonVideoConfig[] newArray(int size) {
            return new CarbonVideoConfig[size];
        }
    };

    public static final class Builder {
          private String videoUrl;
        private String videoShareUrl;
          private String screenName;
        private boolean liveStream;

        public Builder(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public CarbonVideoConfig.Builder videoShareUrl(String videoShareUrl) {
            this.videoShareUrl = videoShareUrl;
            return this;
        }

        public CarbonVideoConfig.Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public CarbonVideoConfig.Builder liveStream(boolean liveStream) {
            this.liveStream = liveStream;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterward does not alter
         * configs already built.
         */
        public CarbonVideoConfig build() {
            return new CarbonVideoConfig(this);
        }
    }
}
