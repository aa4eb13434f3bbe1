/*
 * Carries the quit dialog's image and link as a Parcelable. The two strings are written and read
 * in the order image, then url.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退出弹窗图片与链接
 */
public class QuitModel extends BaseModel implements Parcelable {
    private String image;
    private String url;

    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
    }

    /**
     * Reads in the same order writeToParcel writes; swapping the lines would swap image and url.
     */
    protected QuitModel(Parcel in) {
        image = in.readString();
        url = in.readString();
    }

    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel in) {
            return new QuitModel(in);
        }

        @Override
        public QuitModel[] newArray(int size) {
            return new QuitModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel data, int flags) {
        data.writeString(image);
        data.writeString(url);
    }

    /**
     * Null fields come back as empty strings, so callers can test them with TextUtils.isEmpty.
     */
    public String getImage() {
        return retString(image);
    }

    public String getUrl() {
        return retString(url);
    }
}
