/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.device;

public class SODeviceEntity {
    String manufacturer, model, serial, macAddress, imei1, imei2, meid1, meid2, network, screen,
            androidID, phone, versionName, packageName, location, osVersionName, osVersionCode, kid;
    int versionCode;

    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getSerial() { return serial; }
    public String getMacAddress() { return macAddress; }
    public String getImei1() { return imei1; }
    public String getImei2() { return imei2; }
    public String getMeid1() { return meid1; }
    public String getMeid2() { return meid2; }
    public String getNetwork() { return network; }
    public String getScreen() { return screen; }
    public String getAndroidID() { return androidID; }
    public String getPhone() { return phone; }
    public int getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public String getPackageName() { return packageName; }
    public String getLocation() { return location; }
    public String getOSVersionName() { return osVersionName; }
    public String getOSVersionCode() { return osVersionCode; }
    public String getKid() { return kid; }
}
