/*
 * Stand-in for the MSA OAID SDK (a device service that is not served): the answer to
 * MdidSdkHelper.requestOAIDPermission.
 */
package com.bun.miitmdid.interfaces;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);
}
