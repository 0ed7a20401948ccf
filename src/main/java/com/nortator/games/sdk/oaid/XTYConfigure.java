/*
 * Initializes the MdidSdkHelper certificate and requests the device OAID, acting as the library's
 * IIdentifierListener. oaidInit, reached reflectively through XTYPlugin, stores the caller's
 * listener in a static field and asks the singleton for an OAID when none is stored. getDeviceIds
 * first tries the certificate bundled in assets, then a downloaded one described by the stored
 * descriptor. If neither works it starts DownloadCertNetwork, whose success calls oaidInit again.
 * Once a certificate is set, InitSdk reports results to onSupport, which records the support flags
 * and passes the OAID to the current AppIdsUpdater.
 */
package com.nortator.games.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.network.DownloadCertNetwork;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.oaid.DLOaid;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 描述：信通院 oaid 相关
 */
public class XTYConfigure implements IIdentifierListener {

    /**
     * Becomes true only when InitCert succeeds. After that it skips the whole certificate step on
     * later getDeviceIds calls of this singleton.
     */
    private boolean isCertInit = false;
    public boolean isSDKLogOn = true;
    public long startTimeNanos;
    public long endTimeNanos;
    private AppIdsUpdater appIdsUpdater;
    private boolean isSupported = false;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;
    /**
     * Holds a non-empty OAID that isEmptyOaid rejected. It is passed as the second argument
     * whenever the stored OAID is read.
     */
    private static String mOaid = "";
    /**
     * Static so that the instance method getDeviceIds can hand the caller's listener to the
     * certificate download. Each oaidInit call replaces it.
     */
    private static OnGetOaidListener listener;
    /**
     * Set to false when the bundled certificate is tried and to true when the downloaded one is.
     */
    public static boolean isOnline = false;


    /**
     * Receives the OAID from onSupport. getOAID stores one, and each call replaces the previous
     * one.
     */
    public interface AppIdsUpdater {
        void onGetOaid(String oaid);
    }

    // 私有构造方法防止外部实例化
    private XTYConfigure() {
        // During SingleHolder's own initialization getInstance() still returns null, so only a
        // later construction throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLOaid 对象!");
        }
    }


    /**
     * 初始化oaid
     *
     * @param context
     * @param listener
     */
    private static void oaidInit(Context context, OnGetOaidListener listener) {
        DLOaidLog.d("oaidInit context: " + context);
        XTYConfigure.listener = listener;

        // The SDK is queried only when no OAID is stored. A stored value is only logged, and the
        // listener is not called in that case.
        String loadOaid = getOAID(context);
        if(TextUtils.isEmpty(loadOaid)){
            getInstance().getOAID(context, new AppIdsUpdater() {
                @Override
                public void onGetOaid(String oaid) {
                    DLOaidLog.d("信通院获取的oaid: " + oaid);

                    // The listener is told first, even for an empty OAID. A value that isEmptyOaid
                    // accepts as real is then persisted; a rejected one is kept only in memory in
                    // mOaid.
                    if(XTYConfigure.listener != null){
                        XTYConfigure.listener.onGetOaid(oaid);
                    }

                    if(!TextUtils.isEmpty(oaid)){
                        if(!DLOaid.sharedInstance().isEmptyOaid(oaid)){
                            PlatformSharedUtils.setOAID(context, oaid);
                        }else{
                            mOaid = oaid;
                        }
                    }
                }
            });
        }else{
            DLOaidLog.i("本地已保存的OAID = " + loadOaid);
        }

    }


    public static String getOAID(Context context){
        return PlatformSharedUtils.getOAID(context, mOaid);
    }

    public void getOAID(Context context, AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
        // Passes isMeta true and the cache and async device-info flags false; InitSdk receives
        // these unchanged.
        getDeviceIds(context, true, false, false);
    }


    /**
     * 获取 oaid
     *
     * @param context
     * @param isMeta
     * @param isCache
     * @param isAsyncGetDeviceInfo
     */
    public void getDeviceIds(Context context, boolean isMeta, boolean isCache, boolean isAsyncGetDeviceInfo) {
        // The timer covers certificate setup and InitSdk. onSupport later measures up to the
        // callback from this same start.
        startTimeNanos = System.nanoTime();

        if (!isCertInit) {
            try {
                String certName;

                startTimeNanos = System.nanoTime();

                // 默认证书
                certName = context.getPackageName() + ".cert.pem";
                String defaultCertStr = loadPemFromAssetFile(context, certName);
                DLOaidLog.i("oaid 默认证书信息：" + getCertInfo(defaultCertStr));

                // 验证证书时间，符合时间规则，使用默认的。不符合使用线上下载的
                boolean isSupportCertTime = checkCertTime(defaultCertStr);
                if (isSupportCertTime) {
                    XTYConfigure.isOnline = false;
                    // InitCert runs on the bundled certificate only when its validity window
                    // contains the current time.
                    isCertInit = MdidSdkHelper.InitCert(context, defaultCertStr);
                }

                // 如果默认的证书文件 不能使用，使用线上数据
                if (!isCertInit) {
                    // The descriptor comes from DownloadCertNetwork. Its starttime and endtime are
                    // compared in seconds: for example, 5250 ms becomes 5 and must lie within
                    // starttime..endtime inclusive.
                    String certInfo = PlatformSharedUtils.getCertInfo(context);
                    if (!TextUtils.isEmpty(certInfo)) {
                        JSONObject certJson = new JSONObject(certInfo);
                        long startTime = certJson.getLong("starttime");
                        long endTime = certJson.getLong("endtime");
                        String fileName = certJson.getString("filename");
                        String fileMD5 = certJson.getString("filemd5");
                        long time = System.currentTimeMillis() / 1000;

                        DLOaidLog.d("证书信息 startTime : " + startTime + " endTime: " + endTime + " currentTime: " + time);

                        // 判断下文件是否存在，时间是否有效，md5值是否与接口返回一致
                        String filePath = context.getFilesDir() + File.separator + "pz/msacert";
                        File certFile = new File(filePath, fileName);
                        // The file must exist, the current time must fall inside the window, and
                        // its MD5 must equal the stored filemd5, which rejects a partial or
                        // replaced file.
                        if (certFile.exists() && time >= startTime && time <= endTime && fileMD5.equals(FileDownloaderUtils.calculateMD5(certFile))) {
                            certName = fileName;
                            String onlineCertStr = loadPemFromInnerFile(context, certName);
                            DLOaidLog.i("oaid 线上证书信息：" + getCertInfo(onlineCertStr));
                            XTYConfigure.isOnline = true;
                            isCertInit = MdidSdkHelper.InitCert(context, onlineCertStr);
                        }

                        // An unusable download starts a fresh fetch. DownloadCertNetwork
                        // reinitializes only when the server returns a different descriptor.
                        if(!isCertInit){
                            // 下载证书
                            DownloadCertNetwork.getInstance().getMsaCertPZ(context, listener);
                        }
                    }else{
                        // 下载证书
                        DownloadCertNetwork.getInstance().getMsaCertPZ(context, listener);
                    }
                }
            } catch (Throwable e) {
                // Throwable is caught, so an error in MdidSdkHelper or a malformed descriptor is
                // logged instead of propagating.
                DLOaidLog.e("MdidSdkHelper.InitCert e: " + e);
                e.printStackTrace();
            }
            // Without a certificate the method returns before InitSdk, so appIdsUpdater gets no
            // callback from this call.
            if (!isCertInit) {
                DLOaidLog.e("getDeviceIds: cert init failed");
                return;
            }
        }
        // 全局超时设置为5s
        try {
            // A failure here is only logged, and the OAID request still goes ahead.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Throwable e) {
            DLOaidLog.e("MdidSdkHelper.setGlobalTimeout failed");
            e.printStackTrace();
        }
        // 调用SDK获取OAID
        int errCode = 0;
        // If InitSdk throws, errCode stays 0 and falls to the unknown-code branch below.
        try {
            errCode = MdidSdkHelper.InitSdk(context, this.isSDKLogOn, isMeta, isCache, isAsyncGetDeviceInfo, this);
        } catch (Throwable e) {
            DLOaidLog.e("MdidSdkHelper.InitSdk failed");
            e.printStackTrace();
        } finally {
            endTimeNanos = System.nanoTime();
            DLOaidLog.d("Time Consume:" + (endTimeNanos - startTimeNanos) / 1000000.0f + "ms");
        }

        // 当返回值为1008614时，IIdentifierListener 会返回数据
        // 当返回值为1008616时，需要检查证书是否初始化
        IdSupplierImpl _supplier = new IdSupplierImpl();
        // For each error code, a new IdSupplierImpl is fed to onSupport so appIdsUpdater still
        // gets a callback. The two success codes leave the callback to the SDK, which was given
        // this object as its listener. Unknown codes, including 0, produce no callback.
        if (errCode == 1008616) {
            DLOaidLog.e("证书未初始化或证书无效");
            onSupport(_supplier);
        } else if (errCode == 1008612) {
            DLOaidLog.e("不支持的设备");
            onSupport(_supplier);
        } else if (errCode == 1008613) {
            DLOaidLog.e("加载配置文件出错");
            onSupport(_supplier);
        } else if (errCode == 1008611) {
            DLOaidLog.e("不支持的厂商");
            onSupport(_supplier);
        } else if (errCode == 1008615) {
            DLOaidLog.e("sdk 调用出错");
            onSupport(_supplier);
        } else if (errCode == 1008614) {
            DLOaidLog.i("调用成功，获取接口是异步的");
        } else if (errCode == 1008610) {
            DLOaidLog.i(" 调用成功，获取接口是同步的");
        } else {
            DLOaidLog.e("getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 检查证书是否有效，时间是否有效
     *
     * @param defaultCertStr
     * @return
     */
    private boolean checkCertTime(String defaultCertStr) {
        // Parses the PEM text as X.509 and checks that the current time in milliseconds lies
        // within notBefore..notAfter inclusive. Any parse failure, including an empty string,
        // returns false.
        InputStream certIS = new ByteArrayInputStream(defaultCertStr.getBytes());

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(certIS);
            long currentTime = System.currentTimeMillis();
            PlatformLog.e( " currentTime : " + currentTime + "\nNot Before: " +
                    cert.getNotBefore().getTime() + "\nNot After: " + cert.getNotAfter().getTime());

            return currentTime >= cert.getNotBefore().getTime() && currentTime <= cert.getNotAfter().getTime();
        } catch (Throwable e) {
            PlatformLog.e("[Cert Format Error] : " + e.getMessage());
        }
        return false;
    }


    @Override
    public void onSupport(IdSupplier _supplier) {
        // Both null cases end silently, so a callback that arrives before getOAID has set
        // appIdsUpdater is dropped.
        if (_supplier == null) {
            DLOaidLog.d("onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            DLOaidLog.d("onSupport: callbackListener is null");
            return;
        }
        endTimeNanos = System.nanoTime();
        boolean isSupport = _supplier.isSupported();
        boolean isLat = _supplier.isLimited();
        String oaid = _supplier.getOAID();

        DLOaidLog.d("onSupport: ids: \n" + "support: "
                + ((isSupport == true) ? "true" : "false") + "\n" + "limit: "
                + (isLat == true ? "true" : "false") + "\n" + "OAID: " + oaid + "\n" + "isSupportRequestOAIDPermission: " +
                _supplier.isSupportRequestOAIDPermission() + "\n" +
                "Time Consume: " + (endTimeNanos - startTimeNanos) / 1000000.0f + "ms" + "\n");
        // The flags are stored before appIdsUpdater runs, so the getters already reflect this
        // result inside the callback.
        setIsSupported(isSupport);
        setIsLimited(isLat);
        setSupportRequestOAIDPermission(_supplier.isSupportRequestOAIDPermission());
        appIdsUpdater.onGetOaid(oaid);
    }

    /**
     * 加载assets资源中的证书，并解析
     *
     * @param context
     * @param assetsName
     * @return
     */
    public String loadPemFromAssetFile(Context context, String assetsName) {
        String result = "";
        // On IOException, such as a missing asset, an empty string is returned. The reader and the
        // asset stream are closed either way.
        try (InputStream in = context.getAssets().open(assetsName);
             // 读取数据
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();

            // 逐行读取
            while ((line = bf.readLine()) != null) {
                //处理每一行数据
                stringBuilder.append(line);
                // readLine strips line terminators, so each is restored as '\n', which also turns
                // CRLF files into LF.
                stringBuilder.append('\n');
            }

            result = stringBuilder.toString();
        } catch (IOException e) {
            DLOaidLog.e("loadPemFromAssetFile failed");
        }

        return result;
    }

    /**
     * 加载应用内部存储中下载的证书，并解析
     *
     * @param context
     * @param fileName
     * @return
     */
    public String loadPemFromInnerFile(Context context, String fileName) {
        // Reads from the same pz/msacert directory that DownloadCertNetwork clears. A missing or
        // unreadable file returns an empty string.
        String result = "";
        String filePath = context.getFilesDir() + File.separator + "pz/msacert";
        File file = new File(filePath, fileName);
        try (InputStream in = new FileInputStream(file);
             // 读取数据
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();

            // 逐行读取
            while ((line = bf.readLine()) != null) {
                //处理每一行数据
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }

            result = stringBuilder.toString();
        } catch (IOException e) {
            DLOaidLog.e("loadPemFromInnerFile failed");
        }

        return result;
    }

    /**
     * @param defaultCertStr 证书字符串
     */
    public String getCertInfo(String defaultCertStr) {
        // Builds a log summary with the subject and the validity dates in the default time zone,
        // plus a tag from checkValidity. Unparsable input gives the format-error text.
        InputStream certIS = new ByteArrayInputStream(defaultCertStr.getBytes());

        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certIS);
            String info =
                    "Cert: \n" +
                            "SubjectName: " + cert.getSubjectX500Principal().getName() +
                            "\nNot Before: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cert.getNotBefore().getTime()) +
                            "\nNot After: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cert.getNotAfter())

                    ;
            try {
                cert.checkValidity();
                return info + "\n[Valid]";
            } catch (CertificateExpiredException e) {
                return info + "\n[Expired]";
            } catch (CertificateNotYetValidException e) {
                return info + "\n[NotYetValid]";
            }
        } catch (CertificateException e) {
            return "[Cert Format Error]";
        }
    }

    /**
     * Nanoseconds between the last recorded start and end. Divide by 1,000,000 for milliseconds,
     * as the logs do.
     */
    public long getTimeConsume() {
        return endTimeNanos - startTimeNanos;
    }

    public void requestOAIDPermission(Context context, IPermissionCallbackListener iPermissionCallbackListener) {
        MdidSdkHelper.requestOAIDPermission(context, iPermissionCallbackListener);
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    /**
     * Returns the value just set.
     */
    public boolean setIsSupported(boolean _isSupported) {
        this.isSupported = _isSupported;
        return isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean setIsLimited(boolean _isLimited) {
        this.isLimited = _isLimited;
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }

    public void setSupportRequestOAIDPermission(boolean _isSupportRequestOAIDPermission) {
        this.isSupportRequestOAIDPermission = _isSupportRequestOAIDPermission;
    }

    private static class SingleHolder {
        public static final XTYConfigure INSTANCE = new XTYConfigure();
    }

    /**
     * The instance is created lazily on the first call, through SingleHolder.
     */
    public static XTYConfigure getInstance() {
        return SingleHolder.INSTANCE;
    }
}
