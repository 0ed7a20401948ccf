/*
 * Reads named string settings from the shared DLCore configuration, one key per static getter.
 * Only the td app id is cached, in a static field, once a non-empty value has been read.
 */
package com.nortator.chinachess;

import com.nortator.games.sdk.core.DLCore;

public class ParameterConfig {
    public static final String CHANNEL_PAKAGENAME = "com.tencent.android.qqdownloader";
    /**
     * Starts empty so the first getShuShuAppId call loads it from configuration; after a non-empty
     * value is stored, later calls return it without a lookup.
     */
    public static String sTdAppId = "";

    public static String getChannelId() {
        return DLCore.config().getConfigStringValue("channel");
    }

    public static String getChannelGroup() {
        return DLCore.config().getConfigStringValue("channel_group");
    }

    public static String getWechatAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_wechat_appid");
    }

    public static String getUMengAppKey() {
        return DLCore.config().getConfigStringValue("dl_sdk_umeng_appkey");
    }

    public static String getGameServerHost() {
        return DLCore.config().getConfigStringValue("dl_game_server_host");
    }

    public static String getAdAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_ad_appid");
    }

    public static String getAppVersion() {
        return DLCore.config().getConfigStringValue("app_version");
    }

    public static String getSdkGameId() {
        return DLCore.config().getConfigStringValue("dl_sdk_gameid");
    }

    public static String getShuShuAppId() {
        // The emptiness check doubles as the "not yet loaded" test, so if the configured value is
        // empty it is fetched again on every call.
        if (sTdAppId.isEmpty()) {
            sTdAppId = DLCore.config().getConfigStringValue("dl_sdk_td_appid");
        }
        return sTdAppId;
    }
}
