/*
 * Singleton that builds one JSON string of app and device facts from PlatformSdk, Build and
 * BiCoreUtils. PlatformSdk.init must have run first, because the context and config are read from
 * it.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 应用信息统计
 */
public class BiUtils {

    private static class SingleHolder {
        private static final BiUtils INSTANCE = new BiUtils();
    }

    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 应用信息 JSON：包名、版本、机型、系统版本、设备 id、oaid、渠道
     */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", PlatformSdk.getContext().getPackageName());
            json.put("version", PlatformSdk.config().getVersionName());
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            // The device id is created and stored on first use by PlatformConfig.deviceId, so
            // repeated calls report the same value.
            json.put("deviceid", PlatformSdk.config().deviceId());
            json.put("oaid", BiCoreUtils.getInstance().getOAID());
            json.put("channel", PlatformSdk.config().channel());
        } catch (JSONException e) {
            // If a put fails, the error is logged and the keys added before it are still returned.
            PlatformLog.e("应用信息数据异常 e: " + e);
        }
        return json.toString();
    }
}
