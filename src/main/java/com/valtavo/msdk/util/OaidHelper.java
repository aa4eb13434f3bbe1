/*
 * Starts the device identifier SDK and, when it reports support, stores the device OAID through
 * ParamUtil.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;
import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 通过移动安全联盟 SDK 获取 OAID
 */
public class OaidHelper implements IIdentifierListener {

    public void getDeviceOaid(Context context) {
        // The returned code is only logged; the OAID itself comes through OnSupport.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d("XiPuSDK_TAG", "oaid InitSdk code=" + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // When the device is not supported, ParamUtil is left unchanged.
        if (isSupport && supplier != null) {
            ParamUtil.setOaid(supplier.getOAID());
        }
    }
}
