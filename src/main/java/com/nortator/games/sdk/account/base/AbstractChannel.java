/*
 * Base class for a login channel. Subclasses supply SDK setup, login and exit, while this class
 * forwards activity results to DLPage and gives them a shared main-thread Handler and the Activity
 * saved by PlatformSdk.init.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.page.DLPage;

/**
 * Description: 渠道基类，渠道对象由 ChanelPlugin.getChannel() 创建
 */
public abstract class AbstractChannel {

    /**
     * One Handler on the main looper, shared by every channel, so anything posted through it runs
     * on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public abstract void initSdk(Activity activity);

    public abstract void startLogin(Activity activity, OnLoginCallback onLoginCallback);

    public abstract void exit(Activity activity);

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    /**
     * Returns the Activity stored by PlatformSdk.init, not the one AutoSizeConfig tracks as on
     * top.
     */
    public Activity getActivity() {
        return PlatformSdk.getActivity();
    }
}
