/*
 * Opens one of the agreement pages outside the app. The page type selects a config key, the config
 * supplies the URL, and an ACTION_VIEW intent starts whichever Activity handles it.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.utils.LauncherLog;

/**
 * Description: 启动页入口，打开协议页面
 */
public class DLLauncher {

    /**
     * 用浏览器打开配置中的协议地址
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        String key;
        // The default branch covers PRIVACY_CHILDREN. type must be non-null, because switching on
        // a null enum throws NullPointerException.
        switch (type) {
            case POLICY:
                key = "dl_sdk_policy_url";
                break;
            case PRIVACY_GUIDE:
                key = "dl_sdk_privacy_guide_url";
                break;
            default:
                key = "dl_sdk_privacy_guide_children_url";
                break;
        }
        String url = PlatformSdk.config().getConfigStringValue(key);
        LauncherLog.i("打开协议页面 url: " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
