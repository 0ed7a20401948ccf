/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (a device service that is not served). InitCert
 * accepts a PEM that parses as an X.509 certificate valid now; InitSdk answers at once: without an
 * accepted certificate it returns 1008616, otherwise it hands the listener a supported supplier
 * with the stand-in device's OAID and returns 1008610 (synchronous success).
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {

    /** The stand-in device's OAID, made once per process. Tests may set it (e.g. all zeros). */
    public static String deviceOaid = UUID.randomUUID().toString();

    private static boolean certAccepted = false;

    public static boolean InitCert(Context context, String certPem) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)));
            cert.checkValidity();
            certAccepted = true;
        } catch (Exception e) {
            certAccepted = false;
        }
        return certAccepted;
    }

    /** InitSdk answers at once, so there is nothing to time out. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isMeta, boolean isCache,
                              boolean isAsyncGetDeviceInfo, IIdentifierListener listener) {
        if (!certAccepted) {
            return 1008616;
        }
        listener.onSupport(new IdSupplierImpl(true, false, deviceOaid));
        return 1008610;
    }

    /** The stand-in device asks no permission for its OAID. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[0]);
    }
}
