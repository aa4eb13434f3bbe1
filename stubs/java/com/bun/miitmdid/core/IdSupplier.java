/*
 * Plain stand-in for the MSA device-id (OAID) SDK's id holder.
 */
package com.bun.miitmdid.core;

public interface IdSupplier {
    String getOAID();
}
