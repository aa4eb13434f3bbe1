/*
 * Holds one scrolling notice: its schedule as date and time strings, circle count, interval, x and
 * y offsets, text, link, update stamp and open flag. It moves through an Android Parcel, where
 * writeToParcel and the protected Parcel constructor share one field order and CREATOR calls that
 * constructor. String getters go through retString inherited from BaseModel, while numeric and
 * boolean getters return fields directly. toString prints the raw fields, so its output can differ
 * from what the getters return.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * des:公告
 */
public class MarqueeModel extends BaseModel implements Parcelable {
    /**
     * Dates and times are four separate strings. Nothing here parses or checks them, so their
     * format is whatever the setter or parcel supplied.
     */
    private String start_date;
    private String  end_date;
    private String start_time;
    private String end_time;
    private int circle_times;
    private int interval;
    private int distance_y;
    private int distance_x;
    private String content;
    private String link;
    private String updated_at;
    /**
     * Sole boolean. It is carried in the parcel as a single byte rather than an int.
     */
    private boolean is_open;

    public MarqueeModel() {
    }

    /**
     * Reads twelve values in writeToParcel's order: four strings, four ints, three strings, then
     * the open flag as a byte.
     * The ints run circle_times, interval, distance_y, distance_x, with y before x on both sides.
     * Swapping them on one side only silently exchanges the two offsets.
     */
    protected MarqueeModel(Parcel in) {
        start_date = in.readString();
        end_date = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        circle_times = in.readInt();
        interval = in.readInt();
        distance_y = in.readInt();
        distance_x = in.readInt();
        content = in.readString();
        link = in.readString();
        updated_at = in.readString();
        // Any nonzero byte reads as true and only 0 maps back to false. writeToParcel emits just 1
        // or 0.
        is_open = in.readByte() != 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild one notice. newArray only allocates an array of
     * nulls of the requested length.
     */
    public static final Creator<MarqueeModel> CREATOR = new Creator<MarqueeModel>() {
        @Override
        public MarqueeModel createFromParcel(Parcel in) {
            return new MarqueeModel(in);
        }

        @Override
        public MarqueeModel[] newArray(int size) {
            return new MarqueeModel[size];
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
        // The four schedule strings go first, in the same start_date, end_date, start_time,
        // end_time order the constructor reads.
        data.writeString(start_date);
        data.writeString(end_date);
        data.writeString(start_time);
        data.writeString(end_time);
        data.writeInt(circle_times);
        data.writeInt(interval);
        data.writeInt(distance_y);
        data.writeInt(distance_x);
        data.writeString(content);
        data.writeString(link);
        data.writeString(updated_at);
        // Writes 1 for true and 0 for false. This must stay the last write because the constructor
        // reads the byte last.
        data.writeByte((byte) (is_open ? 1 : 0));
    }

    /**
     * Routes the stored value through retString instead of returning it directly. The other string
     * getters below do the same.
     */
    public String getStart_date() {
        return retString(start_date);
    }

    public String getEnd_date() {
        return retString(end_date);
    }

    public String getStart_time() {
        return retString(start_time);
    }

    public String getEnd_time() {
        return retString(end_time);
    }

    /**
     * Int getters return the stored value as is, 0 when never set or read.
     */
    public int getCircle_times() {
        return circle_times;
    }

    public int getInterval() {
        return interval;
    }

    public int getDistance_y() {
        return distance_y;
    }

    public int getDistance_x() {
        return distance_x;
    }

    public String getContent() {
        return retString(content);
    }

    public String getLink() {
        return retString(link);
    }

    public String getUpdated_at() {
        return retString(updated_at);
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setCircle_times(int circle_times) {
        this.circle_times = circle_times;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDistance_y(int distance_y) {
        this.distance_y = distance_y;
    }

    public void setDistance_x(int distance_x) {
        this.distance_x = distance_x;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    /**
     * Concatenates raw fields, not getter results, so unset strings print as null. String fields
     * are single-quoted, while the numbers and the flag are not.
     */
    @Override
    public String toString() {
        return "MarqueeModel{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", circle_times=" + circle_times +
                ", interval=" + interval +
                ", distance_y=" + distance_y +
                ", distance_x=" + distance_x +
                ", content='" + content + '\'' +
                ", link='" + link + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", is_open=" + is_open +
                '}';
    }
}
