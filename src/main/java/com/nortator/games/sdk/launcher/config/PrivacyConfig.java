/*
 * Public, non-final static texts for the privacy dialog, so they can be overwritten before the
 * dialog is built.
 */
package com.nortator.games.sdk.launcher.config;

/**
 * Description: 隐私协议弹窗文字
 */
public class PrivacyConfig {

    /**
     * 首次启动提示，${name} 为游戏名，${agreement}、${privacy}、${children} 为三个协议名
     */
    public static String privacyMessage = "欢迎来到${name}！我们非常重视您的个人信息和隐私保护。"
            + "在您开始游戏前，请仔细阅读${agreement}、${privacy}和${children}，"
            + "了解我们如何收集、使用和保护您的个人信息。\n"
            + "如您同意以上协议内容，请点击“同意”开始游戏。";

    /**
     * MyUtils.getClickableSpan links each exact occurrence of this string and of privacyGuideText
     * in the text it is given.
     */
    public static String privacyAgreementText = "《用户协议》";

    public static String privacyGuideText = "《隐私保护指引》";

    /**
     * 为 "-1" 时不显示儿童隐私保护指引
     */
    public static String privacyGuideChildText = "《儿童隐私保护指引》";

    /**
     * 协议更新提示，为空时使用布局中的默认文字
     */
    public static String privacyUpdateMessage = "";
}
