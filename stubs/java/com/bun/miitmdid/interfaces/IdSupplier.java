/*
 * Stand-in for the MSA OAID SDK (a device service that is not served): the device ids handed to
 * IIdentifierListener.onSupport.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    boolean isSupportRequestOAIDPermission();
}
