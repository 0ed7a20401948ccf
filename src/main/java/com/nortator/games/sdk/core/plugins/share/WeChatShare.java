/*
 * Singleton slot holding one share callback: the side that starts a share sets it, and the side
 * that receives the result reads it.
 */
package com.nortator.games.sdk.core.plugins.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;

/**
 * Description: 微信分享，发起分享的一方设置回调
 */
public class WeChatShare {

    private static class SingleHolder {
        private static final WeChatShare INSTANCE = new WeChatShare();
    }

    public static WeChatShare getInstance() {
        return SingleHolder.INSTANCE;
    }

    private OnShareCallback shareCallback;

    public OnShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(OnShareCallback shareCallback) {
        // Setting a new callback replaces the previous one.
        this.shareCallback = shareCallback;
    }
}
