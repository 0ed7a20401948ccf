/*
 * Keeps the privacy-consent flag and the accepted policy version in a private SharedPreferences
 * file. It compares that version with the one in PlatformSdk's config to decide whether an update
 * prompt is due. The version is stamped when consent is given or when the update state is cleared.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Description: 启动页本地存储，记录玩家是否同意隐私协议及同意的协议版本
 */
public class LauncherSharedUtils {

    private static final String PREFS_NAME = "dl_sdk_launcher";
    private static final String KEY_AGREE = "privacy_agree";
    private static final String KEY_VERSION = "privacy_version";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 配置中当前的隐私协议版本
     */
    private static String configVersion() {
        return PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_version");
    }

    public static boolean getPrivacyIsAgree(Context context) {
        return sp(context).getBoolean(KEY_AGREE, false);
    }

    /**
     * 同意时记录当前协议版本
     */
    public static void setPrivacyIsAgree(Context context, boolean agree) {
        SharedPreferences.Editor editor = sp(context).edit().putBoolean(KEY_AGREE, agree);
        // Withdrawing consent keeps the old version, but getPrivacyIsUpdate then returns false
        // because it checks consent first.
        if (agree) {
            editor.putString(KEY_VERSION, configVersion());
        }
        editor.apply();
    }

    /**
     * 已同意过的协议版本与当前配置不同时需要更新
     */
    public static boolean getPrivacyIsUpdate(Context context) {
        // Example: consent given at version "2", with the config now at "3", gives true.
        return getPrivacyIsAgree(context) && !configVersion().equals(sp(context).getString(KEY_VERSION, ""));
    }

    /**
     * 清除更新状态时记录当前协议版本，需要更新时清除已记录的版本
     */
    public static void setPrivacyIsUpdate(Context context, boolean update) {
        // Passing true drops the stored version, so the next check compares against the default.
        // Passing false stamps the current version, so no update shows until the config changes.
        if (update) {
            sp(context).edit().remove(KEY_VERSION).apply();
        } else {
            sp(context).edit().putString(KEY_VERSION, configVersion()).apply();
        }
    }
}
