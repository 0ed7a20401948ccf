/*
 * Removes every fragment held by an activity's framework FragmentManager in a single transaction.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.fragment.app.FragmentActivity;

/**
 * Description: 账号模块工具类
 */
public class AccUtils {

    /**
     * 关闭页面上的所有 Fragment
     */
    public static void closeAllFragment2(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state. An empty fragment list just commits an empty transaction.
        transaction.commitAllowingStateLoss();
    }
}
