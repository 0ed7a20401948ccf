/*
 * Stand-in for the MSA OAID SDK (a device service that is not served): a plain IdSupplier. Made
 * with no arguments it is the answer of a device that gives no ids (unsupported, empty OAID).
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    private final boolean supported;
    private final boolean limited;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, false, "");
    }

    public IdSupplierImpl(boolean supported, boolean limited, String oaid) {
        this.supported = supported;
        this.limited = limited;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public boolean isSupportRequestOAIDPermission() {
        return false;
    }
}
