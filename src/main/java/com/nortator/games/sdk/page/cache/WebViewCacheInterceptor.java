/*
 * Disk cache for static WebView resources. interceptRequest accepts only GET http(s) requests
 * whose path ends in a known static extension, and names the cache file after the URL. On a miss
 * it downloads the file, then serves it as the WebView response. Any other request, or an I/O
 * failure, returns null so the WebView loads normally. An existing file is served as is; nothing
 * here expires it.
 */
package com.nortator.games.sdk.page.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Description: WebView 静态资源缓存，js、css、图片、字体的 GET 请求首次下载后存入缓存目录，之后从缓存读取
 */
public class WebViewCacheInterceptor {

    /**
     * Extensions are compared after lower-casing; any other type is not cached.
     */
    private static final List<String> STATIC_TYPES = Arrays.asList("js", "css", "png", "jpg", "jpeg",
            "gif", "webp", "svg", "ico", "ttf", "otf", "woff", "woff2", "eot");

    private final File cacheDir;
    private final boolean debug;

    private WebViewCacheInterceptor(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "dl_sdk_web_cache");
        debug = builder.debug;
    }

    public static class Builder {

        private final Context context;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Package-private, so only code in this package, such as WebViewCacheInterceptorInst,
         * creates instances.
         */
        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }

    /**
     * 返回 null 时 WebView 按原方式加载
     */
    WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String path = uri.getPath();
        String url = uri.toString();
        // startsWith("http") admits both http and https; other methods and schemes fall through.
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !url.startsWith("http") || path == null) {
            return null;
        }
        // Example: "/js/app.min.JS" yields "js". A path without a dot, such as "/api/list", yields
        // the whole path, which matches no entry.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!STATIC_TYPES.contains(ext)) {
            return null;
        }
        // nameUUIDFromBytes hashes the full URL, query included, into a fixed-length name, so the
        // same URL always maps to the same file.
        File file = new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
        try {
            if (!file.exists()) {
                download(url, file);
            } else if (debug) {
                PlatformLog.d("WebViewCache", "命中缓存：" + url);
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // A null encoding leaves charset handling to the WebView, which reads the file stream.
            return new WebResourceResponse(mime, null, new FileInputStream(file));
        } catch (IOException e) {
            PlatformLog.e("WebViewCache", "缓存资源失败：" + url + " " + e);
            return null;
        }
    }

    private void download(String url, File file) throws IOException {
        if (debug) {
            PlatformLog.d("WebViewCache", "下载资源：" + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only HTTP 200 is cached. Other codes become an IOException, so interceptRequest
            // returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            cacheDir.mkdirs();
            // The body goes to a temporary file that is renamed when complete, so the cache name
            // never points at a partial download that interceptRequest would serve.
            File temp = new File(cacheDir, file.getName() + ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("无法保存缓存文件");
            }
        } finally {
            // Runs on success and on every failure path.
            connection.disconnect();
        }
    }
}
