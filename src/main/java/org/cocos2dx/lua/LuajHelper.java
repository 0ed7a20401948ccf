package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Description: 游戏 Java 辅助方法
 */
public class LuajHelper {

    /**
     * 当前运行的游戏 Activity 的包名
     */
    public static String getPackageName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }
}
