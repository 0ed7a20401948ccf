/*
 * Builds a header map that gives each requested header name the URL-encoded device id from
 * PlatformConfig.
 */
package com.nortator.games.sdk.core.network;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 请求头工具类
 */
public class HttpUtils {

    /**
     * 每个请求头名对应 URL 编码后的设备 id
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        try {
            String deviceId = URLEncoder.encode(PlatformSdk.config().deviceId(), "UTF-8");
            for (String name : names) {
                // Every name gets the same value, which is encoded once before the loop. Duplicate
                // names collapse into one entry, and no names gives an empty map.
                headers.put(name, deviceId);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是支持
        }
        return headers;
    }
}
