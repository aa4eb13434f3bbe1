/*
 * Plain stand-in for the UnionPay payment plugin, a billing service that is not rebuilt: no
 * wallet is installed and no payment is ever made, so every order stays unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {
    /** Result code for "plugin not installed". */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    public static boolean installUPPayPlugin(Context context) {
        Log.d("UPPayAssistEx", "installUPPayPlugin: not available");
        return false;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Log.d("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode + ": unpaid");
        return PLUGIN_NOT_FOUND;
    }
}
