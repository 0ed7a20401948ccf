/*
 * Entry singleton. init loads the asset config and stores it with the Activity in PlatformSdk,
 * then starts top-activity tracking and resource lookup. exit asks the player to confirm before
 * finishing the Activity.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.view.Gravity;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.config.PlatformConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Description: SDK 核心入口
 */
public class DLCore {

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public static PlatformConfig config() {
        return PlatformSdk.config();
    }

    /**
     * 初始化：读取配置，保存上下文，注册页面监听
     */
    public void init(Activity activity) {
        PlatformLog.i("DLCore init activity: " + activity.getClass().getName());
        // PlatformSdk.init runs first because code that follows, such as
        // AutoSizeConfig.getTopActivity and BiUtils, reads the context and config it stores.
        PlatformSdk.init(activity, PlatformConfig.load(activity));
        AutoSizeConfig.getInstance().init(activity.getApplication());
        ResourcesUtil.init(activity);
    }

    /**
     * 退出游戏确认框
     */
    public void exit(final Activity activity) {
        // Cancel has no listener, so it only dismisses. Exit runs activity.finish and then
        // dismisses.
        new CustomDialog(activity)
                .setTitle("温馨提示")
                .setMessage("确定要退出游戏吗？", Gravity.CENTER)
                .setLeftClickListener("取消", null)
                .setRightClickListener("退出", activity::finish)
                .show();
    }
}
