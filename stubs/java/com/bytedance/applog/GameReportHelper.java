/*
 * Plain stand-in for the RangersAppLog (JRTT attribution) game events, an ad service that is not
 * rebuilt: it logs each event so a run can see what the SDK reported.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(TAG, "register " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String roleName) {
        Log.d(TAG, "createGameRole " + roleName);
    }

    public static void onEventLogin(String roleName, boolean isSuccess) {
        Log.d(TAG, "login " + roleName + " " + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(TAG, "updateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d(TAG, "purchase " + name + " " + amount + " " + currency + " " + isSuccess);
    }
}
