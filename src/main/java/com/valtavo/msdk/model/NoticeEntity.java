/*
 * Pairs a notice title with a URL and carries the pair through an Android Parcel, writing and
 * reading title first, then url. Both getters pass their fields through retString inherited from
 * BaseModel.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeEntity extends BaseModel implements Parcelable {
    private String title;
    private String url;

    /**
     * Leaves both fields null until the setters run or a parcel is read.
     */
    public NoticeEntity(){

    }

    public NoticeEntity(String title, String url){
        this.title = title;
        this.url = url;
    }

    /**
     * Must read title before url to match writeToParcel. Swapping either side alone exchanges the
     * two values.
     */
    protected NoticeEntity(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    /**
     * Rebuilds entries through the protected constructor. newArray returns an array of nulls.
     */
    public static final Creator<NoticeEntity> CREATOR = new Creator<NoticeEntity>() {
        @Override
        public NoticeEntity createFromParcel(Parcel in) {
            return new NoticeEntity(in);
        }

        @Override
        public NoticeEntity[] newArray(int size) {
            return new NoticeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel data, int flags) {
        data.writeString(title);
        data.writeString(url);
    }

    public String getTitle() {
        return retString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
