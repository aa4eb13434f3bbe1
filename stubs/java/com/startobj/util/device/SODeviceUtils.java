/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.startobj.util.string.SOStringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device facts readable without special permissions; ids that need them are left empty. */
public class SODeviceUtils {
    private static SODeviceUtils instance;

    public static synchronized SODeviceUtils getInstance() {
        if (instance == null) {
            instance = new SODeviceUtils();
        }
        return instance;
    }

    /** First non-loopback IPv4 address of this device, or "". */
    public String getIp3() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    public SODeviceEntity acquireDeviceInfo(Context context) throws Exception {
        SODeviceEntity entity = new SODeviceEntity();
        entity.manufacturer = Build.MANUFACTURER;
        entity.model = Build.MODEL;
        entity.serial = Build.UNKNOWN;
        entity.macAddress = "";
        entity.imei1 = entity.imei2 = entity.meid1 = entity.meid2 = entity.phone = entity.location = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        entity.network = info == null ? "none" : info.getTypeName();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        entity.screen = dm.widthPixels + "x" + dm.heightPixels;
        entity.androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        entity.versionCode = pi.versionCode;
        entity.versionName = pi.versionName;
        entity.packageName = context.getPackageName();
        entity.osVersionName = Build.VERSION.RELEASE;
        entity.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        entity.kid = SOStringUtil.Md5(entity.androidID + entity.manufacturer + entity.model);
        return entity;
    }
}
