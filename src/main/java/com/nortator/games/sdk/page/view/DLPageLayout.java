/*
 * Shows a web page in a full-window Dialog over the game and bridges it both ways. openPage builds
 * the Dialog and WebView and keeps them in static fields, so only one page exists at a time, and
 * closePage or a new openPage replaces it. Page calls arrive on the JavaScript object dlSdk, are
 * posted to the main thread and handed to the game's DLPageCallback. Results travel back through
 * the *Complete methods, which build JSON and call window.dlSdkCallback in the page. File choosing
 * needs the host Activity to forward its results to onActivityResult.
 */
package com.nortator.games.sdk.page.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptorInst;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.utils.PageDataReport;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Page 页弹框。页面通过 JS 接口 dlSdk 调用游戏，游戏的回传统一交给页面的 window.dlSdkCallback(方法名, 数据)
 */
public class DLPageLayout {

    /**
     * Tags the chooser started by onShowFileChooser so that onActivityResult can pick out its
     * result.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x0D1F;

    /**
     * Main-thread handler for every hop from bridge or caller threads to UI work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Static state shared by all methods. openPage sets it, closePage clears it, and it is used on
     * the main thread.
     */
    private static Dialog mDialog;
    private static WebView mWebView;
    private static View mCloseButton;
    /**
     * Pending file request from the page, answered once in onActivityResult.
     */
    private static ValueCallback<Uri[]> mFilePathCallback;

    /**
     * 在主线程调用。isLandscape 为游戏的方向，弹框全屏覆盖当前 Activity，不另行旋转
     */
    public static void openPage(final Activity activity, String url, boolean isLandscape, boolean showCustom,
                                boolean isSupportFullScreen, final DLPageCallback callback) {
        // Tears down any page already open, so the static fields never refer to two dialogs.
        closePage();
        PageDataReport.sharedInstance().sdkEventPage("Page页-展示");
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_page_layout"));
        // Back cannot dismiss the page; it closes only through closePage.
        dialog.setCancelable(false);
        if (isSupportFullScreen) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // getId reads the context stored by ResourcesUtil.init, which must have run first.
        mCloseButton = dialog.findViewById(ResourcesUtil.getId("dl_sdk_page_close"));
        mCloseButton.setVisibility(showCustom ? View.VISIBLE : View.GONE);
        // The button only reports the click and asks the game to close; the dialog stays until
        // closePage is called.
        mCloseButton.setOnClickListener(v -> {
            PageDataReport.sharedInstance().sdkEventClick("Page页-关闭按钮-点击");
            callback.closePage();
        });

        WebView webView = dialog.findViewById(ResourcesUtil.getId("dl_sdk_page_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge to page script as the global object dlSdk.
        webView.addJavascriptInterface(new JsBridge(callback), "dlSdk");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating; each link the page follows is
                // handed to the game instead.
                callback.onInterceptURL(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Called on a WebView worker thread; a null result sends the request to the
                // network as usual.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true obliges this code to call onReceiveValue later. That happens in
                // onActivityResult once the host Activity forwards the chooser result.
                mFilePathCallback = filePathCallback;
                activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), "选择文件"),
                        FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
        webView.loadUrl(url);
        // The fields are set before show, so callPage and closePage see the new page at once.
        mWebView = webView;
        mDialog = dialog;
        dialog.show();
    }

    /**
     * 在主线程调用
     */
    public static void closePage() {
        // No-op when no page is open, so calling it twice is harmless.
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
        // The WebView is destroyed after the dialog is dismissed. The references are dropped, so
        // later callPage posts find null and skip.
        mWebView.destroy();
        mDialog = null;
        mWebView = null;
        mCloseButton = null;
    }

    public static void hideCloseButton() {
        // Posted, so it may be called from any thread; it does nothing once the page is closed.
        MAIN.post(() -> {
            if (mCloseButton != null) {
                mCloseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 选择文件的结果交给页面
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending request, are left alone.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a later result is not delivered to a callback already answered.
        mFilePathCallback = null;
    }

    public static void canOpenAppComplete(boolean isSuccess) {
        // Each *Complete method passes name, value pairs to callPage; the names become keys of the
        // data object the page receives.
        callPage("canOpenAppComplete", "isSuccess", isSuccess);
    }

    public static void getCopyTextComplete(boolean isSuccess, String data) {
        callPage("getCopyTextComplete", "isSuccess", isSuccess, "data", data);
    }

    public static void copyTextComplete(boolean isSuccess) {
        callPage("copyTextComplete", "isSuccess", isSuccess);
    }

    public static void getSharingPlatformComplete(boolean isSuccess, ArrayList data) {
        // JSONObject.wrap turns the list into a JSON array.
        callPage("getSharingPlatformComplete", "isSuccess", isSuccess, "data", data);
    }

    public static void doActionComplete(boolean isSuccess, String callId) {
        callPage("doActionComplete", "isSuccess", isSuccess, "callId", callId);
    }

    public static void getIsMusicOnComplete(boolean isOpen) {
        callPage("getIsMusicOnComplete", "isOpen", isOpen);
    }

    public static void getIsEffectMusicOnComplete(boolean isOpen) {
        callPage("getIsEffectMusicOnComplete", "isOpen", isOpen);
    }

    public static void loginComplete(boolean isSuccess, String errorMessage, String accessToken, String callId) {
        callPage("loginComplete", "isSuccess", isSuccess, "errorMessage", errorMessage,
                "accessToken", accessToken, "callId", callId);
    }

    public static void buyCoinComplete(boolean isSuccess, String errorMessage, DLCallbackInfo goodsInfo, String callId) {
        // DLCallbackInfo is a HashMap, so wrap turns it into a nested JSON object.
        callPage("buyCoinComplete", "isSuccess", isSuccess, "errorMessage", errorMessage,
                "goodsInfo", goodsInfo, "callId", callId);
    }

    public static void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo gameInfo, String callId) {
        callPage("getMainGameInfoComplete", "isSuccess", isSuccess, "gameInfo", gameInfo, "callId", callId);
    }

    public static void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo deviceInfo, String callId) {
        callPage("getDeviceInfoComplete", "isSuccess", isSuccess, "deviceInfo", deviceInfo, "callId", callId);
    }

    public static void getPayInfoComplete(boolean isSuccess, List<DLCallbackInfo> payInfoList, String callId) {
        // Each DLCallbackInfo in the list becomes an object inside a JSON array.
        callPage("getPayInfoComplete", "isSuccess", isSuccess, "payInfoList", payInfoList, "callId", callId);
    }

    public static void getCoinInfoComplete(boolean isSuccess, List<DLCallbackInfo> coinInfoList, String callId) {
        callPage("getCoinInfoComplete", "isSuccess", isSuccess, "coinInfoList", coinInfoList, "callId", callId);
    }

    public static void gameEventInfoComplete(boolean isSuccess, List<String> gameEventInfoList, String callId) {
        callPage("gameEventInfoComplete", "isSuccess", isSuccess, "gameEventInfoList", gameEventInfoList,
                "callId", callId);
    }

    /**
     * 参数按 名称, 值 成对传入，组成 JSON 后在主线程交给页面；没有打开的页面时不做任何事
     */
    private static void callPage(String method, Object... namesAndValues) {
        JSONObject data = new JSONObject();
        try {
            // Arguments must come in pairs with a String name first; an odd count throws
            // ArrayIndexOutOfBoundsException. Example: ("isSuccess", true, "callId", "7") gives
            // {"isSuccess":true,"callId":"7"}.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // wrap converts maps, collections and arrays to JSON types, and null to
                // JSONObject.NULL, so a null value still appears as a key.
                data.put((String) namesAndValues[i], JSONObject.wrap(namesAndValues[i + 1]));
            }
        } catch (JSONException e) {
            // A JSON error is reported as an event, and nothing is sent to the page.
            PageDataReport.sharedInstance().e("Page页-回传数据-错误", method + " " + e);
            return;
        }
        // Example: copyTextComplete(true) builds window.dlSdkCallback("copyTextComplete",
        // {"isSuccess":true}); quote turns the method name into a JS string literal.
        final String js = "window.dlSdkCallback(" + JSONObject.quote(method) + ", " + data + ")";
        // evaluateJavascript runs on the main thread, and the null check skips pages closed after
        // the post.
        MAIN.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * 页面调用游戏的 JS 接口，运行在 WebView 的线程，回调切换到主线程
     */
    private static class JsBridge {

        /**
         * The game's handler for every call from the page script.
         */
        private final DLPageCallback callback;

        JsBridge(DLPageCallback callback) {
            this.callback = callback;
        }

        /**
         * Each bridge method runs on a WebView background thread, so it only posts the call to the
         * main thread and returns nothing to the page.
         */
        @JavascriptInterface
        public void canOpenApp(String appName) {
            MAIN.post(() -> callback.canOpenApp(appName));
        }

        @JavascriptInterface
        public void onInterceptURL(String url) {
            MAIN.post(() -> callback.onInterceptURL(url));
        }

        @JavascriptInterface
        public void doInit(String gameId, String callId) {
            MAIN.post(() -> callback.doInit(gameId, callId));
        }

        @JavascriptInterface
        public void login(String callId) {
            MAIN.post(() -> callback.login(callId));
        }

        @JavascriptInterface
        public void getSharingPlatform() {
            MAIN.post(callback::getSharingPlatform);
        }

        @JavascriptInterface
        public void shareImage(int platform, int imageType, String image, String callId) {
            MAIN.post(() -> callback.shareImage(platform, imageType, image, callId));
        }

        @JavascriptInterface
        public void shareLink(int platform, String link, String title, String content, String thumb, String callId) {
            MAIN.post(() -> callback.shareLink(platform, link, title, content, thumb, callId));
        }

        @JavascriptInterface
        public void getDeviceInfo(String callId) {
            MAIN.post(() -> callback.getDeviceInfo(callId));
        }

        @JavascriptInterface
        public void copyText(String text, boolean silent) {
            MAIN.post(() -> callback.copyText(text, silent));
        }

        @JavascriptInterface
        public void getCopyText(boolean silent) {
            MAIN.post(() -> callback.getCopyText(silent));
        }

        @JavascriptInterface
        public void openApp(String appName, String scheme) {
            MAIN.post(() -> callback.openApp(appName, scheme));
        }

        @JavascriptInterface
        public void closePage() {
            // Only forwards the request; the dialog stays open until the game calls
            // DLPageLayout.closePage.
            MAIN.post(callback::closePage);
        }

        @JavascriptInterface
        public void getIsMusicOn() {
            MAIN.post(callback::getIsMusicOn);
        }

        @JavascriptInterface
        public void getIsEffectMusicOn() {
            MAIN.post(callback::getIsEffectMusicOn);
        }

        @JavascriptInterface
        public void reportEvent(String appName, String channel, String version, String eventName, int type, String callId) {
            MAIN.post(() -> callback.reportEvent(appName, channel, version, eventName, type, callId));
        }

        @JavascriptInterface
        public void getPayInfo(String callId) {
            MAIN.post(() -> callback.getPayInfo(callId));
        }

        @JavascriptInterface
        public void gameEventInfo(String callId) {
            MAIN.post(() -> callback.gameEventInfo(callId));
        }

        @JavascriptInterface
        public void buyCoin(int payment, String goodsId, int productType, String callId) {
            MAIN.post(() -> callback.buyCoin(payment, goodsId, productType, callId));
        }

        @JavascriptInterface
        public void getCoinInfo(String callId) {
            MAIN.post(() -> callback.getCoinInfo(callId));
        }

        @JavascriptInterface
        public void getMainGameInfo(String callId) {
            MAIN.post(() -> callback.getMainGameInfo(callId));
        }
    }
}
