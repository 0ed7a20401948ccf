/*
 * Stand-in for the MSA OAID SDK (a device service that is not served): the listener that
 * MdidSdkHelper.InitSdk answers with the device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
