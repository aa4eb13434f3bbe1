/*
 * Carries one announcement between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle the eight string fields in the same order, and that order must stay
 * matched. Every getter turns null into an empty string through retString.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公告：type 为 txt、img 或 html
 */
public class AnnouncementModel extends BaseModel implements Parcelable {
    private String type;
    private String title;
    private String content;
    private String image;
    /**
     * Width and height are kept as text, not numbers.
     */
    private String width;
    private String height;
    /**
     * Also text: the web announcement screen treats an empty value or "1" as closable.
     */
    private String can_close;
    private String url;

    public AnnouncementModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a new field must be added at the
     * same position in both methods.
     */
    protected AnnouncementModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        content = in.readString();
        image = in.readString();
        width = in.readString();
        height = in.readString();
        can_close = in.readString();
        url = in.readString();
    }

    /**
     * Required by Parcelable so Intent extras can rebuild the object on the receiving screen.
     */
    public static final Creator<AnnouncementModel> CREATOR = new Creator<AnnouncementModel>() {
        @Override
        public AnnouncementModel createFromParcel(Parcel in) {
            return new AnnouncementModel(in);
        }

        @Override
        public AnnouncementModel[] newArray(int size) {
            return new AnnouncementModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel data, int flags) {
        data.writeString(type);
        data.writeString(title);
        data.writeString(content);
        data.writeString(image);
        data.writeString(width);
        data.writeString(height);
        data.writeString(can_close);
        data.writeString(url);
    }

    /**
     * Getters return "" for an unset field, so callers can test with TextUtils.isEmpty without a
     * null check.
     */
    public String getType() {
        return retString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return retString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return retString(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return retString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return retString(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return retString(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCan_close() {
        return retString(can_close);
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
