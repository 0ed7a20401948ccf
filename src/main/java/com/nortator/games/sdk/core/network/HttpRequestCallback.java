/*
 * Request outcome callbacks. HttpRequest calls one of the first two on the main thread, then
 * onFinish.
 */
package com.nortator.games.sdk.core.network;

/**
 * Description: 网络请求回调，主线程回调，onFinish 最后调用
 */
public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFailed(int errorCode, String message);

    void onFinish();
}
