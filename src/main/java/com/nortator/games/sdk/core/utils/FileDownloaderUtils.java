/*
 * downloadFile streams one URL into a named file under the app files directory on a worker thread
 * and posts the outcome to the main looper. calculateMD5 hashes a file by streaming it in chunks.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Description: oaid 证书文件下载，保存在 filesDir/pz/msacert，子线程下载，主线程回调
 */
public class FileDownloaderUtils {

    private static final int TIMEOUT = 10000;

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    public static void downloadFile(Context context, final String url, final String fileName, final DownloadCallback callback) {
        // The directory and the main-thread Handler are created on the calling thread before the
        // worker starts.
        final File dir = new File(context.getFilesDir(), "pz/msacert");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(dir, fileName);
            try {
                // The mkdirs result is not checked. If the directory is missing, opening the
                // output stream fails and the error goes to onFailure.
                dir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // Only exactly 200 counts as success; any other code, such as 204, ends in
                // onFailure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("下载失败 code: " + conn.getResponseCode());
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                handler.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                handler.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /**
     * 文件 md5（小写十六进制），读取失败时为空字符串
     */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x prints each byte as two lowercase digits, read as unsigned: byte 10 becomes
                // "0a" and byte -1 becomes "ff". A 16-byte digest therefore gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            PlatformLog.e("计算文件md5异常 e: " + e);
            return "";
        }
    }
}
