/*
 * Holds one anti-addiction heartbeat reply. Only alert_text and is_quit have getters; hour is set
 * by the constructor and nothing here reads it.
 */
package com.valtavo.msdk.model;

/**
 * 防沉迷心跳返回：提示文本，是否退出，已玩时长
 */
public class AntiAddictionModel extends BaseModel {
    private String alert_text;
    private int is_quit;
    private String hour;

    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public String getAlert_text() {
        // Null text comes back as an empty string.
        return retString(alert_text);
    }

    public int getIs_quit() {
        return is_quit;
    }
}
