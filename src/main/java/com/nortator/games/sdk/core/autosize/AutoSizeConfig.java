/*
 * Singleton lifecycle listener that tracks the most recently resumed Activity through a weak
 * reference, falling back to the Activity saved by PlatformSdk.init. init ties it to one
 * Application at a time, and the resume and destroy callbacks keep the reference current.
 */
package com.nortator.games.sdk.core.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.lang.ref.WeakReference;

/**
 * Description: 记录当前最上层的 Activity
 */
public class AutoSizeConfig implements Application.ActivityLifecycleCallbacks {

    private static class SingleHolder {
        private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    }

    public static AutoSizeConfig getInstance() {
        return SingleHolder.INSTANCE;
    }

    private Application mApplication;
    /**
     * Weak, so the tracker does not keep a destroyed Activity in memory.
     */
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    /**
     * 注册生命周期监听，同一个 Application 只注册一次
     */
    public void init(Application application) {
        // Calling init again with the same Application is a no-op, so the listener is not
        // registered twice.
        if (application == mApplication) {
            return;
        }
        // Switching Application unregisters from the old one and clears the tracked Activity
        // before registering with the new one.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mTopActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 最后一个 onResume 的 Activity，没有时为初始化时的 Activity
     */
    public Activity getTopActivity() {
        Activity top = mTopActivity.get();
        return top != null ? top : PlatformSdk.getActivity();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed Activity is the tracked one. Destroying a background
        // Activity leaves the top unchanged.
        if (mTopActivity.get() == activity) {
            mTopActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
