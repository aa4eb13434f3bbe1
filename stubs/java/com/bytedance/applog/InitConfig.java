/*
 * Plain stand-in for RangersAppLog's init settings (attribution SDK, not rebuilt).
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    String appName;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
