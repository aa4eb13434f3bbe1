/*
 * Carries a set of configuration values (service URLs, nickname, badge and GDT switches, agreement
 * text, a status interval and a nested QuitModel) and moves them through an Android Parcel.
 * writeToParcel and the protected Parcel constructor walk the same seventeen fields in one fixed
 * order, and CREATOR invokes that constructor when a parcel is read. Every field has a plain
 * getter and setter pair with no validation.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigModel extends BaseModel implements Parcelable {


    private String password_url;//修改密码地址
    private String agreement_url;//用户协议地址
    private String pay_url;//支付地址
    private String use_randname;//是否启用随机用户昵称
    private String randname_prefix;//随机用户昵称前缀
    private String broadcast;//轮播图地址
    private String suggest_url;//玩家建议接口
    private String help_url;//玩家帮助
    private String identity_url;//实名认证接口
    private String heartbeat_url;//获取当前状态
    /**
     * Sole primitive field. It travels with writeInt/readInt in the eleventh slot, between
     * heartbeat_url and show_badge. Its accessors are named getStatusInterval and
     * setStatusInterval.
     */
    private int status_interval;
    private String show_badge;//是否显示VIP徽章
    /**
     * Nested Parcelable written with writeParcelable, which stores its class name ahead of its
     * contents. It is the thirteenth entry in the parcel.
     */
    private QuitModel quitModel;
    private String service_url;//在线客服的接口
    private String is_init_GDT;//是否初始化广点通:1-初始化，0-不初始化
    private String agreement_content;

    /**
     * Sits last in both the write and read sequences, so it is the final value in the parcel.
     */
    private String force_identity_url;

    public ConfigModel() {
    }

    /**
     * Mirrors writeToParcel line for line: fifteen strings, one int and one nested Parcelable. A
     * field inserted or moved on one side only misaligns every value read after it.
     */
    protected ConfigModel(Parcel in) {
        password_url = in.readString();
        agreement_url = in.readString();
        pay_url = in.readString();
        use_randname = in.readString();
        randname_prefix = in.readString();
        broadcast = in.readString();
        suggest_url = in.readString();
        help_url = in.readString();
        identity_url = in.readString();
        heartbeat_url = in.readString();
        status_interval = in.readInt();
        show_badge = in.readString();
        // QuitModel's class loader lets Parcel resolve the class name stored by writeParcelable.
        // With a null loader Parcel falls back to the framework loader, which cannot see app
        // classes.
        quitModel = in.readParcelable(QuitModel.class.getClassLoader());
        service_url = in.readString();
        is_init_GDT = in.readString();
        agreement_content = in.readString();
        force_identity_url = in.readString();
    }

    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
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
        data.writeString(password_url);
        data.writeString(agreement_url);
        data.writeString(pay_url);
        data.writeString(use_randname);
        data.writeString(randname_prefix);
        data.writeString(broadcast);
        data.writeString(suggest_url);
        data.writeString(help_url);
        data.writeString(identity_url);
        data.writeString(heartbeat_url);
        data.writeInt(status_interval);
        data.writeString(show_badge);
        // Forwarding flags gives the nested model the same write context as this one.
        data.writeParcelable(quitModel, flags);
        data.writeString(service_url);
        data.writeString(is_init_GDT);
        data.writeString(agreement_content);
        data.writeString(force_identity_url);
    }

    /**
     * Like most string getters here, routes the field through retString from BaseModel instead of
     * returning it directly.
     */
    public String getPassword_url() {
        return retString(password_url);
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getAgreement_url() {
        return retString(agreement_url);
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getPay_url() {
        return retString(pay_url);
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getUse_randname() {
        return retString(use_randname);
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return retString(randname_prefix);
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public String getBroadcast() {
        return retString(broadcast);
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getSuggest_url() {
        return retString(suggest_url);
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public String getHelp_url() {
        return retString(help_url);
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getIdentity_url() {
        return retString(identity_url);
    }

    public void setIdentity_url(String identity_url) {
        this.identity_url = identity_url;
    }

    public String getHeartbeat_url() {
        return retString(heartbeat_url);
    }

    public void setHeartbeat_url(String heartbeat_url) {
        this.heartbeat_url = heartbeat_url;
    }

    public int getStatusInterval() {
        return status_interval;
    }

    public void setStatusInterval(int status_interval) {
        this.status_interval = status_interval;
    }

    public String getShow_badge() {
        return retString(show_badge);
    }

    public void setShow_badge(String show_badge) {
        this.show_badge = show_badge;
    }

    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }


    public String getService_url() {
        return retString(service_url);
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    /**
     * Returns the raw field without retString. A value never set or read from a parcel therefore
     * comes back as null.
     */
    public String getIs_init_GDT() {
        return is_init_GDT;
    }

    public void setIs_init_GDT(String is_init_GDT) {
        this.is_init_GDT = is_init_GDT;
    }

    public void setAgreement_content(String agreement_content) {
        this.agreement_content = agreement_content;
    }

    /**
     * Also bypasses retString and returns the stored text unchanged, null included.
     */
    public String getAgreement_content() {
        return agreement_content;
    }

    /**
     * Returns the raw field without retString, unlike the URL getters above.
     */
    public String getForce_identity_url() {
        return force_identity_url;
    }

    public void setForce_identity_url(String force_identity_url) {
        this.force_identity_url = force_identity_url;
    }
}
