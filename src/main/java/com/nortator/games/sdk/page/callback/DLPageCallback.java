/*
 * Game-side handler for requests from the page. DLPageLayout's JS bridge posts each page call to
 * one of these methods on the main thread. DLPageLayout offers *Complete methods, most of them
 * taking a callId, to send results back to the page.
 */
package com.nortator.games.sdk.page.callback;

/**
 * Description: Page 页调用游戏的接口，均在主线程回调
 */
public interface DLPageCallback {

    void canOpenApp(String appName);

    /**
     * Also called directly from the WebViewClient for each navigation the page attempts.
     */
    void onInterceptURL(String url);

    void doInit(String gameId, String callId);

    void login(String callId);

    void getSharingPlatform();

    void shareImage(int platform, int imageType, String image, String callId);

    void shareLink(int platform, String link, String title, String content, String thumb, String callId);

    void getDeviceInfo(String callId);

    void copyText(String text, boolean silent);

    void getCopyText(boolean silent);

    void openApp(String appName, String scheme);

    /**
     * Triggered by the close button and by the page; the page stays open until
     * DLPageLayout.closePage runs.
     */
    void closePage();

    void getIsMusicOn();

    void getIsEffectMusicOn();

    void reportEvent(String appName, String channel, String version, String eventName, int type, String callId);

    void getPayInfo(String callId);

    void gameEventInfo(String callId);

    void buyCoin(int payment, String goodsId, int productType, String callId);

    void getCoinInfo(String callId);

    void getMainGameInfo(String callId);
}
