/*
 * Routes calls from the host app to DLPageLayout, which does the actual page work. openPage first
 * initializes resources and a web-view cache interceptor on the UI thread and then opens the page;
 * closePage makes sure closing happens on the main thread. The remaining methods pass host results
 * back to the page: some log the outcome through PageDataReport and pass an unchanged callId to a
 * shared doActionComplete, some forward directly on the caller's thread, and the rest hand the
 * call to DLPageLayout on a newly started thread.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptor;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptorInst;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.utils.PageDataReport;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.view.DLPageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that is also a Handler, bound to the main Looper whichever thread first calls
 * sharedInstance(), so closePage posts its work to the UI thread.
 */
public class DLPage extends Handler{

    /**
     * Private, so the only ordinary way to get an instance is sharedInstance().
     */
    private DLPage() {
        super(Looper.getMainLooper());
        // While SingleHolder is first being initialized, this call re-enters the same class
        // initialization on the same thread and sees INSTANCE still null, so the first
        // construction passes; any later construction, such as one made through reflection, finds
        // the instance and throws.
        if(DLPage.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPage 对象!");
        }
    }

    /**
     * The JVM initializes this holder lazily, on the first sharedInstance() call, and
     * class-initialization rules ensure INSTANCE is built exactly once even with concurrent
     * callers.
     */
    private static class SingleHolder {
        private static DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public void openPage(final Activity activity, final String loadUrl, final boolean isLandscape,
                         final boolean showCustom, final boolean isSupportFullScreen, final DLPageCallback callback) {
        // Posting to the activity's UI thread lets callers invoke openPage from any thread;
        // everything below runs later, after openPage has returned.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Runs before the layout opens, so the resources DLPageLayout looks up are
                // available from this activity.
                ResourcesUtil.init(activity);
                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(activity.getApplicationContext());
                builder.setDebug(false);
                // The interceptor is built from the application context rather than the activity
                // and is re-initialized on every openPage call.
                WebViewCacheInterceptorInst.getInstance().init(builder);
                DLPageLayout.openPage(activity, loadUrl, isLandscape, showCustom, isSupportFullScreen, callback);
            }
        });
    }

    /**
     * Convenience overload that opens the page with full-screen support turned off.
     */
    public void openPage(final Activity activity, final String loadUrl, final boolean isLandscape,
                         final boolean showCustom, final DLPageCallback callback) {
        this.openPage(activity, loadUrl, isLandscape, showCustom, false, callback);
    }

    public void closePage() {
        long id = Thread.currentThread().getId();
        // Thread id 1 is the main thread; otherwise hand over via this handler
        if (id == 1) {
            // This branch closes synchronously, before closePage returns; the posted branch below
            // closes asynchronously.
            DLPageLayout.closePage();
        } else {
            // The posted close runs on this handler's Looper, the main thread.
            post(new Runnable() {
                public void run() {
                    DLPageLayout.closePage();
                }
            });
        }
    }

    /**
     * Forwarded on the caller's thread with no thread switching.
     */
    public void hideCloseButton() {
        DLPageLayout.hideCloseButton();
    }

    /**
     * Logs whether the app can be opened, then forwards the same flag.
     */
    public void canOpenAppComplete(boolean isSuccess) {
        PageDataReport.sharedInstance().i("Page页-是否可以打开APP回传接口-调用",
                isSuccess ? "可以打开" : "不可以打开");

        DLPageLayout.canOpenAppComplete(isSuccess);
    }

    public void getCopyTextComplete(final boolean isSuccess, final String data) {
        // Each call starts its own thread, so this method returns before DLPageLayout handles the
        // text, and two quick calls have no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCopyTextComplete(isSuccess, data);
            }
        }).start();
    }

    public void copyTextComplete(final boolean isSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.copyTextComplete(isSuccess);
            }
        }).start();
    }

    public void getSharingPlatformComplete(final boolean isSuccess, final ArrayList data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getSharingPlatformComplete(isSuccess, data);
            }
        }).start();
    }

    /**
     * Image sharing, link sharing, init and event reporting all end in doActionComplete; the
     * callId is what lets the layout tell them apart, and it is only added to the log message on
     * failure.
     */
    public void shareImageComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-分享图片回传接口-调用",
                isSuccess ? "分享成功" : "分享失败, callId =" + callId);

        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    public void shareLinkComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-分享图文回传接口-调用",
                isSuccess ? "分享成功" : "分享失败, callId =" + callId);

        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * The music and effect-music states are forwarded synchronously on the caller's thread.
     */
    public void getIsMusicOnComplete(boolean isOpen) {
        DLPageLayout.getIsMusicOnComplete(isOpen);
    }

    public void getIsEffectMusicOnComplete(boolean isOpen) {
        DLPageLayout.getIsEffectMusicOnComplete(isOpen);
    }

    /**
     * Passes the activity result unchanged to DLPageLayout on the caller's thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLPageLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void doInitComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-初始化回传接口-调用",
                isSuccess ? "初始化成功" : "初始化失败, callId =" + callId);

        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    public void reportEventComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-上报事件回传接口-调用",
                isSuccess ? "上报成功" : "上报失败, callId =" + callId);
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * Like the other threaded callbacks, the arguments are captured as finals and delivered on a
     * new thread after this method returns.
     */
    public void loginComplete(final boolean isSuccess, final String errorMessage, final String accessToken, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.loginComplete(isSuccess, errorMessage, accessToken, callId);
            }
        }).start();
    }

    public void buyCoinComplete(final boolean isSuccess, final String errorMessage, final DLCallbackInfo goodsInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.buyCoinComplete(isSuccess, errorMessage, goodsInfo, callId);
            }
        }).start();
    }

    public void getMainGameInfoComplete(final boolean isSuccess, final DLCallbackInfo gameInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getMainGameInfoComplete(isSuccess, gameInfo, callId);
            }
        }).start();
    }

    public void getDeviceInfoComplete(final boolean isSuccess, final DLCallbackInfo deviceInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getDeviceInfoComplete(isSuccess, deviceInfo, callId);
            }
        }).start();
    }

    /**
     * The list reference itself is handed to the background thread along with the flag and callId.
     */
    public void getPayInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> payInfoList, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getPayInfoComplete(isSuccess, payInfoList, callId);
            }
        }).start();
    }

    public void getCoinInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> coinInfoList, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCoinInfoComplete(isSuccess, coinInfoList, callId);
            }
        }).start();
    }

    public void gameEventInfoComplete(final boolean isSuccess, final List<String> gameEventInfoList, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.gameEventInfoComplete(isSuccess, gameEventInfoList, callId);
            }
        }).start();
    }



}
