/*
 * Holds one saved account's fields: name, password, ids, sign, time, token and phone, plus report
 * flags. String getters return "" for null, and the two boolean flags default to false.
 */
package com.valtavo.msdk.model;

/**
 * 用户实体：服务器 userentity 字段
 */
public class UserModel extends BaseModel {
    private String username;
    private String password;
    private String openid;
    private String sign;
    private String times;
    private String accesstoken;
    private String phone;
    /**
     * is_newuser and is_report are booleans, while is_ysdk_report is a string and reads "" when
     * unset.
     */
    private boolean is_newuser;
    private boolean is_report;
    private String is_ysdk_report;

    /**
     * The login screen's account list shows this value as each row's label.
     */
    public String getUsername() {
        return retString(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return retString(password);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return retString(openid);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSign() {
        return retString(sign);
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimes() {
        return retString(times);
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * The accessor is named AccessToken while the field is named accesstoken.
     */
    public String getAccessToken() {
        return retString(accesstoken);
    }

    public void setAccessToken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getPhone() {
        return retString(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Getter names keep the field's underscore form rather than the isX pattern.
     */
    public boolean is_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(boolean is_newuser) {
        this.is_newuser = is_newuser;
    }

    public boolean is_report() {
        return is_report;
    }

    public void setIs_report(boolean is_report) {
        this.is_report = is_report;
    }

    public String getIs_ysdk_report() {
        return retString(is_ysdk_report);
    }

    public void setIs_ysdk_report(String is_ysdk_report) {
        this.is_ysdk_report = is_ysdk_report;
    }
}
