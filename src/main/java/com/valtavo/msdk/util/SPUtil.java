/*
 * Wraps the SDK's SharedPreferences file, opened from the application context. The static helpers
 * open the file on demand through sp(context). getDeviceId, get and put use the stored instance
 * directly, so init or a context helper must run before them. Every write goes through apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.msdk.config.XiPuConfigInfo;

/**
 * SharedPreferences 工具（文件 kwd_info）
 */
public class SPUtil {

    private static SPUtil instance;
    /**
     * Shared by the static helpers and the instance methods; it stays null until init runs.
     */
    private static SharedPreferences mSp;

    private SPUtil() {
    }

    public static void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE);
        // Also creates the singleton, though get and put depend on mSp being set, not on the
        // instance.
        getInstance();
    }

    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil();
        }
        return instance;
    }

    /**
     * Opens the file on the first call that brings a context.
     */
    private static SharedPreferences sp(Context context) {
        if (mSp == null) {
            init(context);
        }
        return mSp;
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultObject) {
        // The default's type picks the reader; for example, get(k, 0) reads an int, and get(k, "")
        // or get(k, null) reads a String.
        if (defaultObject instanceof Integer) {
            return mSp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSp.getFloat(key, (Float) defaultObject);
        }
        // Any other default type is read as a String, with its toString as the fallback.
        return mSp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mSp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install counts as the first launch until setIsFirst runs.
     */
    public static boolean getIsFirst(Context context) {
        return sp(context).getBoolean(XiPuConfigInfo.SP_ISFIRST, true);
    }

    public static void setIsFirst(Context context) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISFIRST, false).apply();
    }

    public static String getTuiaID(Context context) {
        return sp(context).getString(XiPuConfigInfo.SP_TUIAID, "");
    }

    public static void setTuiaID(Context context, String tuiaID) {
        sp(context).edit().putString(XiPuConfigInfo.SP_TUIAID, tuiaID).apply();
    }

    public static boolean isActivate(Context context) {
        return sp(context).getBoolean(XiPuConfigInfo.SP_ISACTIVATE, false);
    }

    public static void setActivate(Context context) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISACTIVATE, true).apply();
    }

    public static String getDeviceId() {
        // Returns "" when the file has not been opened yet, since it has no context to open it.
        return mSp == null ? "" : mSp.getString(XiPuConfigInfo.SP_DERVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        sp(context).edit().putString(XiPuConfigInfo.SP_DERVICE_ID, deviceId).apply();
    }

    public static void setChannel(Context context, String channel) {
        sp(context).edit().putString(XiPuConfigInfo.SP_CHANNEL, channel).apply();
    }

    /**
     * The role string itself is the key, so each distinct role has its own flag.
     */
    public static boolean isRoleExist(Context context, String role) {
        return sp(context).getBoolean(role, false);
    }

    public static void setRoleExist(Context context, String role) {
        sp(context).edit().putBoolean(role, true).apply();
    }

    /**
     * 不再提醒绑定手机的时间，0 为未设置
     */
    public static Long getNotRemindBindPhone(Context context, String username) {
        // The key is the prefix plus the username, so each account has its own entry.
        return sp(context).getLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + username, 0L);
    }

    public static void setNotRemindBindPhone(Context context, String username) {
        // Stores the current time in milliseconds, which the getter later returns.
        sp(context).edit().putLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + username, System.currentTimeMillis()).apply();
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        sp(context).edit().remove(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + username).apply();
    }
}
