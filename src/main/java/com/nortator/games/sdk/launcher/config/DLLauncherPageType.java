package com.nortator.games.sdk.launcher.config;

/**
 * Description: 协议页面类型
 */
public enum DLLauncherPageType {
    // 用户协议
    POLICY,
    // 隐私保护指引
    PRIVACY_GUIDE,
    // 儿童隐私保护指引
    PRIVACY_CHILDREN
}
