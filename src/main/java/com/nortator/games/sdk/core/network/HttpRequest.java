/*
 * Singleton HTTP client over HttpURLConnection. requestNoIntercept runs execute on a new thread,
 * wraps the body or error into a callback and posts it to the main thread, ending with onFinish;
 * request adds a check of the JSON code field. Parameters travel as a URL-encoded form, in the
 * body for POST or the query string for GET, and headers come from HttpOption.
 */
package com.nortator.games.sdk.core.network;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Description: SDK 网络请求，表单参数，子线程请求，主线程回调
 */
public class HttpRequest {

    private static final int TIMEOUT = 10000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static class SingleHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * SDK 服务器地址
     */
    public String getBaseUrl() {
        // Read from the dl_sdk_host config key, so it is "" when that key is absent.
        return PlatformSdk.config().getConfigStringValue("dl_sdk_host");
    }

    /**
     * POST 请求，返回 json 的 code 不为 0 时回调 onFailed
     */
    public void request(HttpOption option, Map<String, Object> params, final HttpRequestCallback callback) {
        requestNoIntercept(false, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing code reads as 0 and counts as success. A body that is not JSON is
                    // logged and still passed to onSuccess unchanged.
                    int code = json.optInt("code");
                    if (code != 0) {
                        callback.onFailed(code, json.optString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    PlatformLog.e("返回数据不是json: " + result);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 请求，不处理返回数据
     */
    public void requestNoIntercept(boolean showLoading, final boolean post, final HttpOption option,
                                   final Map<String, Object> params, final HttpRequestCallback callback) {
        if (showLoading) {
            PlatformSdk.showLoading(PlatformSdk.getActivity());
        }
        // Each call starts its own thread, and nothing limits how many run at once.
        new Thread(() -> {
            Runnable answer;
            try {
                String result = execute(post, option, params);
                answer = () -> callback.onSuccess(result);
            } catch (HttpStatusException e) {
                answer = () -> callback.onFailed(e.code, e.getMessage());
            } catch (IOException e) {
                answer = () -> callback.onFailed(-1, "网络请求异常: " + e);
            }
            // Copied into a final variable because the lambda cannot capture answer, which is
            // assigned in several branches.
            final Runnable finalAnswer = answer;
            mHandler.post(() -> {
                // onFinish sits in finally, so it still runs if onSuccess or onFailed throws.
                try {
                    finalAnswer.run();
                } finally {
                    callback.onFinish();
                }
            });
        }).start();
    }

    private String execute(boolean post, HttpOption option, Map<String, Object> params) throws IOException {
        String form = encode(params);
        String url = option.getUrl();
        // For GET the form goes on the URL: "base?x=1" with params {k=v} becomes "base?x=1&k=v",
        // and "base" becomes "base?k=v".
        if (!post && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, Object> header : option.getHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
        }
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Set after the caller's headers, so it replaces any Content-Type given in HttpOption.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        // Any status from 200 to 299 passes. For example, 204/100 is 2 and succeeds, while 404/100
        // is 4 and throws.
        if (status / 100 != 2) {
            throw new HttpStatusException(status, "请求失败: " + conn.getResponseMessage());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Joins key=value pairs with &, each part URL-encoded as UTF-8, in the map's iteration order.
     * {a="b c"} gives "a=b+c", and a null or empty map gives "".
     */
    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return form.toString();
    }

    /**
     * An IOException subtype, so execute can report a non-2xx status through its existing throws
     * clause while keeping the status code.
     */
    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
