/*
 * Plain stand-in for the MSA device-id (OAID) SDK's answer callback.
 */
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
