/*
 * Plain stand-in for the GDT (Tencent ads) user-action SDK, an ad service that is not rebuilt:
 * it logs each call so a run can see what the SDK reported.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetID, String appSecretKey) {
        Log.d(TAG, "init " + userActionSetID);
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " " + params);
    }
}
