/*
 * General helpers: showing a Toast from any thread, checking whether the launcher Activity is
 * declared portrait, underlining a TextView, and deleting a file or directory tree. The methods
 * are independent and share no state.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Description: SDK 通用工具类
 */
public class PlatformUtils {

    /**
     * 主线程显示 Toast
     */
    public static void showToast(final Context context, final String msg) {
        // A null context is ignored. Otherwise the Toast is shown directly on the main thread, or
        // posted to the main Looper from any other thread, since a Toast needs a Looper thread.
        if (context == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * 启动页是否为竖屏
     */
    public static boolean getLauncherIsVertical(Activity activity) {
        // Resolves this package's own MAIN/LAUNCHER Activity and returns false when there is none.
        // Only the four portrait constants count, so unspecified, sensor or landscape settings
        // return false.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        int orientation = info.activityInfo.screenOrientation;
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    /**
     * 文字添加下划线
     */
    public static void setTextViewUnderline(TextView textView) {
        if (textView == null) {
            return;
        }
        // OR-ing in the underline flag keeps the paint's existing flags.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * 删除目录下所有文件，包括目录本身
     */
    public static void deleteAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // Deletion is depth-first, because File.delete fails on a non-empty directory. listFiles
        // returns null for a plain file, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
