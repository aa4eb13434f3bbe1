/*
 * Holds one menu entry (name, show flag, base URL, icon and badge count) and flattens it into an
 * Android Parcel so it can pass between components. The Parcel constructor and writeToParcel must
 * keep one field order: string, int, string, string, int. String getters pass their fields through
 * retString inherited from BaseModel. Int getters return the raw fields.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * des:社区菜单实体
 */
public class BallMenuModel extends BaseModel implements Parcelable {


    private String menu_name;
    private int is_show;
    private String base_url;
    private String icon;
    private int badge;

    public BallMenuModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A reordered or missing read
     * shifts every later value, for example reading is_show from bytes written as a string.
     */
    protected BallMenuModel(Parcel in) {
        menu_name = in.readString();
        is_show = in.readInt();
        base_url = in.readString();
        icon = in.readString();
        badge = in.readInt();
    }

    /**
     * Parcel calls createFromParcel to rebuild an entry through the protected constructor.
     * newArray only allocates an array of nulls of the requested length.
     */
    public static final Creator<BallMenuModel> CREATOR = new Creator<BallMenuModel>() {
        @Override
        public BallMenuModel createFromParcel(Parcel in) {
            return new BallMenuModel(in);
        }

        @Override
        public BallMenuModel[] newArray(int size) {
            return new BallMenuModel[size];
        }
    };

    /**
     * Zero means the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel data, int flags) {
        data.writeString(menu_name);
        data.writeInt(is_show);
        data.writeString(base_url);
        data.writeString(icon);
        data.writeInt(badge);
    }

    public String getMenu_name() {
        return retString(menu_name);
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getBase_url() {
        return retString(base_url);
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getIcon() {
        return retString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
