package com.norvevex.premium.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video handed between the player screen and the floating player (extra "video"). Type 0 may
 * open in the floating player. The play position in ms is one value, read as position by the
 * screen and as progress by the floating player.
 */
public class Video implements Parcelable {
    private String url;
    private String title;
    private int type;
    private int position;

    public Video(String url, String title, int type) {
        this.url = url;
        this.title = title;
        this.type = type;
    }

    protected Video(Parcel in) {
        url = in.readString();
        title = in.readString();
        type = in.readInt();
        position = in.readInt();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(position);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return position;
    }

    public void setProgress(int progress) {
        this.position = progress;
    }
}
