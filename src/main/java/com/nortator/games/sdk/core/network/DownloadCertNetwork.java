/*
 * Fetches a certificate descriptor from the server and, when it differs from the stored one,
 * downloads the certificate file into the app's files directory under pz/msacert and hands off to
 * OAID initialization. getMsaCertPZ does nothing when an OAID is already known. Otherwise it posts
 * app and channel parameters and compares the response's data string with the copy kept by
 * PlatformSharedUtils; a change clears the old cache and calls downloadMsaCert. The descriptor is
 * stored only after the downloaded file's MD5 matches, and a mismatch or failure clears both the
 * descriptor and the directory. After the request is sent, each outcome other than a verified
 * download reports an empty string to the listener, while a verified download passes the listener
 * to XTYPlugin.oaidInit.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.plugins.oaid.XTYPlugin;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.oaid.DLOaid;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <pre>
 * 下载msa证书
 * </pre>
 */
public class DownloadCertNetwork {

    // 获取证书资源接口地址
    public static final String CERT_PZ_URL = "/sdkop/pz/msacert";


    /**
     * 获取证书
     *
     * @param context
     * @param listener
     */
    public void getMsaCertPZ(Context context, OnGetOaidListener listener) {
        // A null context ends the call without notifying the listener. The same holds in the
        // known-OAID case below.
        if (context == null) {
            return;
        }
        String oaid = BiCoreUtils.getInstance().getOAID();
        // 在之前get到过oaid,且有值,证明证书是存在的
        if (!DLOaid.sharedInstance().isEmptyOaid(oaid)) {
            PlatformLog.d("oaid 数据已存在，不需要下载证书");
            return;
        }
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + CERT_PZ_URL)
                .build();

        // Seven parameters describing the app build, SDK version, package name, platform, channel
        // and game are sent with the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("appversion", PlatformSdk.config().getVersionName());
        params.put("appname", PlatformSdk.config().getConfigStringValue("app_name"));
        params.put("sdkversion", PlatformSdk.config().getConfigStringValue("nortator-core"));
        params.put("bundleid", context.getPackageName());
        params.put("platform", DLCore.config().getPlatform());
        params.put("channel", PlatformSdk.config().channel());
        params.put("gameid", PlatformSdk.config().gameId());

        // The two boolean flags are passed to HttpRequest as they stand. onFinish below dismisses
        // the loading indicator through PlatformSdk.
        HttpRequest.getInstance().requestNoIntercept(false, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // An empty JSON object counts as a failure. A non-empty one must carry an
                    // integer code, or getInt throws and the catch below reports an empty result.
                    if (resultJson.length() > 0) {
                        int code = resultJson.getInt("code");
                        // 数据正常
                        if (code == 0) {
                            // data is itself a JSON descriptor: fileurl, filemd5 and filename are
                            // used here, and XTYConfigure also reads starttime and endtime. It is
                            // compared with the stored copy as raw text, so any change in field
                            // order or whitespace counts as a new certificate.
                            String data = resultJson.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                String localCertInfo = PlatformSharedUtils.getCertInfo(context);
                                if (localCertInfo.equals(data)) {
                                    // 证书数据未变化，不需要重新下载
                                    PlatformLog.d("oaid证书 配置信息数据未变化，不需要重新下载");
                                    if (listener != null) {
                                        // An unchanged descriptor ends the flow with an empty
                                        // result rather than reinitializing the certificate.
                                        listener.onGetOaid("");
                                    }
                                    return;
                                }
                                // Clearing before downloading removes the old descriptor and
                                // files, so a failed download leaves nothing stale for
                                // XTYConfigure to load.
                                clearMsaCertCache(context);
                                downloadMsaCert(context, data, listener);
                            } else {
                                if (listener != null) {
                                    listener.onGetOaid("");
                                }
                            }
                        }
                        // 数据异常
                        else {
                            PlatformLog.e("获取oaid证书数据异常");
                            if (listener != null) {
                                listener.onGetOaid("");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetOaid("");
                        }
                    }
                } catch (Exception e) {
                    PlatformLog.e("获取oaid证书数据异常 e: " + e);
                    if (listener != null) {
                        listener.onGetOaid("");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformLog.e("获取oaid证书资源失败 errorCode:" + errorCode
                        + ",message:" + message);
                if (listener != null) {
                    listener.onGetOaid("");
                }
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 删除证书相关数据
     *
     * @param context
     */
    public void clearMsaCertCache(Context context) {
        // Resets the stored descriptor to an empty string, which XTYConfigure treats as no
        // downloaded certificate. It then deletes the pz/msacert directory. With a null context,
        // only the stored value is reset.
        PlatformLog.e("清除oaid证书相关数据");

        PlatformSharedUtils.setCertInfo(context, "");

        if (context != null) {
            // This path must match the one in downloadMsaCert and in XTYConfigure, or files would
            // be cleared and looked up in different places.
            String certFilePath = context.getFilesDir() + File.separator + "pz/msacert";
            PlatformUtils.deleteAllFile(certFilePath);
        }
    }

    /**
     * 下载oaid证书文件
     *
     * @param context
     */
    private void downloadMsaCert(Context context, String certInfo, OnGetOaidListener listener) {
        // A missing fileurl, filemd5 or filename makes getString throw, which lands in the catch
        // and reports an empty result.
        try {
            // 处理需要下载的文件
            JSONObject certJson = new JSONObject(certInfo);
            String downloadUrl = certJson.getString("fileurl");
            String fileMD5 = certJson.getString("filemd5");
            String fileName = certJson.getString("filename");
            PlatformLog.d("oaid证书信息" + certJson);

            // file is used only to delete an earlier copy. The download itself gets only the
            // context, URL and name, so the MD5 is checked on whatever file FileDownloaderUtils
            // returns.
            String filePath = context.getFilesDir() + File.separator + "pz/msacert";
            File file = new File(filePath, fileName);

            // With no MD5 there is nothing to verify against, so no download happens and the
            // listener gets an empty result.
            if (!TextUtils.isEmpty(fileMD5)) {
                // 删除之前的证书文件
                if (file.exists()) {
                    file.delete();
                }
                FileDownloaderUtils.downloadFile(context, downloadUrl, fileName, new FileDownloaderUtils.DownloadCallback() {
                    @Override
                    public void onSuccess(File downloadedFile) {
                        PlatformLog.d("证书 下载成功的文件地址： " + downloadedFile.getAbsolutePath());
                        String netMD5 = FileDownloaderUtils.calculateMD5(downloadedFile);
                        // Example: if filemd5 equals the hash of the received file, the descriptor
                        // is stored and XTYPlugin.oaidInit runs. Any other hash clears the cache,
                        // and a null result would also fail equals.
                        if (fileMD5.equals(netMD5)) {
                            PlatformLog.d("证书 下载成功");
                            // The descriptor is saved before oaidInit because XTYConfigure reads
                            // it back to locate and verify the certificate file.
                            PlatformSharedUtils.setCertInfo(context, certInfo);
                            // 初始化证书
                            XTYPlugin.oaidInit(context, listener);
                        } else {
                            PlatformLog.e("证书 下载失败，md5不匹配");
                            clearMsaCertCache(context);
                            if (listener != null) {
                                listener.onGetOaid("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        PlatformLog.e("证书 下载失败 e : " + e);
                        clearMsaCertCache(context);
                        if (listener != null) {
                            listener.onGetOaid("");
                        }
                    }
                });
            } else {
                PlatformLog.d("oaid证书 md5 为null");
                if (listener != null) {
                    listener.onGetOaid("");
                }
            }
        } catch (Exception e) {
            PlatformLog.e("下载证书数据异常 e: " + e);
            if (listener != null) {
                listener.onGetOaid("");
            }
        }
    }

    /**
     * Holder-class idiom: the instance is created when getInstance is first called, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private static final DownloadCertNetwork instance = new DownloadCertNetwork();
    }

    public static DownloadCertNetwork getInstance() {
        return DownloadCertNetwork.SingleHolder.instance;
    }

    // 私有构造方法防止外部实例化
    private DownloadCertNetwork() {
        // While SingleHolder is still initializing, getInstance() returns null in that thread, so
        // only a later construction, such as through reflection, throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DownloadCertNetwork 对象!");
        }
    }
}
