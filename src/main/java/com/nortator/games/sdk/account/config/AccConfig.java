package com.nortator.games.sdk.account.config;

/**
 * Description: 账号模块配置
 */
public class AccConfig {

    /**
     * 渠道自动登录限制，startLogin 10 秒后或登录结束时解除
     */
    public static boolean channelAutoLogin = true;
}
