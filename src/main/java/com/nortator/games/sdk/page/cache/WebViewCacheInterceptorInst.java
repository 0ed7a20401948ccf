/*
 * Process-wide holder for one WebViewCacheInterceptor. init builds it, and interceptRequest
 * forwards to it, or returns null before init.
 */
package com.nortator.games.sdk.page.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Description: WebView 缓存单例，Page 页的 WebViewClient 通过它拦截资源请求
 */
public class WebViewCacheInterceptorInst {

    private static class SingleHolder {
        private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Volatile, so a WebView worker thread calling interceptRequest sees an interceptor set by
     * init on another thread.
     */
    private volatile WebViewCacheInterceptor interceptor;

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    /**
     * 静态资源从缓存返回，其他请求返回 null 由 WebView 正常加载
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Read once into a local, so the null check and the call use the same instance even if
        // init runs meanwhile.
        WebViewCacheInterceptor current = interceptor;
        return current == null ? null : current.interceptRequest(request);
    }
}
