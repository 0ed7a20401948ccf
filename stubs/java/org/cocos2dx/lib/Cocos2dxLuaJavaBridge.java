/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (the engine and its Lua VM are not served and
 * are not rebuilt here): each call into a Lua global is written to the log, tag
 * "Cocos2dxLuaJavaBridge", as "name(value)".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
