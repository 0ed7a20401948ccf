/*
 * Static holder for the config, application context and init Activity set by init, plus one shared
 * loading dialog. The accessors return null until init has run.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.nortator.games.sdk.core.config.PlatformConfig;

/**
 * Description: SDK 全局数据，保存配置、应用上下文和初始化时的 Activity
 */
public class PlatformSdk {

    private static PlatformConfig sConfig;
    private static Context sContext;
    private static Activity sActivity;
    private static ProgressDialog sLoading;

    public static void init(Activity activity, PlatformConfig config) {
        sActivity = activity;
        sContext = activity.getApplicationContext();
        sConfig = config;
    }

    public static PlatformConfig config() {
        return sConfig;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * 显示加载框，同一时间只有一个
     */
    public static void showLoading(final Activity activity) {
        // Skips a null or finishing Activity, so no dialog is attached to it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Any dialog still showing is dismissed first, so two showLoading calls leave a single
            // dialog.
            dismissLoading();
            sLoading = new ProgressDialog(activity);
            sLoading.setMessage("加载中...");
            // Not cancelable, so the dialog stays until dismissLoading is called.
            sLoading.setCancelable(false);
            sLoading.show();
        });
    }

    public static void dismissLoading() {
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
    }
}
