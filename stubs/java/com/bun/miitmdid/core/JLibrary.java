/*
 * Plain stand-in for the MSA device-id (OAID) SDK's loader; the real one loads a native library.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
