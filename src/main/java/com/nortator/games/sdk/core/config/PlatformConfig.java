/*
 * Wraps the JSON config read from the assets file together with values from the app context: a
 * device id kept in private SharedPreferences, the package version name and a fixed platform name.
 * load is the only way to build one, and string lookups return "" for absent keys.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Description: SDK 配置，读取 assets/dl_sdk_config.json
 */
public class PlatformConfig {

    public static final String CONFIG_FILE = "dl_sdk_config.json";
    private static final String PREFS_NAME = "dl_sdk_config";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context mContext;
    private final JSONObject mConfig;

    private PlatformConfig(Context context, JSONObject config) {
        // Keeps the application context, so the config does not hold on to the Activity passed to
        // load.
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    /**
     * 读取 assets 中的配置文件，读取失败时为空配置
     */
    public static PlatformConfig load(Context context) {
        JSONObject config = new JSONObject();
        // The whole asset is copied in 4096-byte chunks and decoded as UTF-8. Any failure, such as
        // a missing file or invalid JSON, is logged and leaves an empty object, so every key then
        // reads as "".
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            PlatformLog.e("读取配置文件异常 e: " + e);
        }
        return new PlatformConfig(context, config);
    }

    public String getConfigStringValue(String key) {
        return mConfig.optString(key, "");
    }

    /**
     * 设备 id，首次生成后保存在本地
     */
    public String deviceId() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, "");
        // The first call stores a random UUID, and apply writes it in the background. Later calls
        // return the stored value.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public String gameId() {
        return getConfigStringValue("dl_sdk_gameid");
    }

    public String channel() {
        return getConfigStringValue("channel");
    }

    public String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getPlatform() {
        return "android";
    }
}
