/*
 * Calls the private static oaidInit(Context, OnGetOaidListener) of the class resolved by
 * ChanelPlugin.getXtyOaid, using reflection. The class is resolved once, when XTYPlugin itself is
 * initialized.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class XTYPlugin {

    public static final Class<?> dlXtySdk = ChanelPlugin.getXtyOaid();

    /**
     * 信通院初始化oaid
     */
    public static void oaidInit(Context context, OnGetOaidListener listener){
        try {
            if(dlXtySdk != null && context != null){
                Method oaidInitMethod = dlXtySdk.getDeclaredMethod("oaidInit", Context.class, OnGetOaidListener.class);
                oaidInitMethod.setAccessible(true);
                // The target method is static, so the first argument to invoke is ignored. Any
                // exception, including one thrown inside oaidInit, is logged, and the listener is
                // not called.
                oaidInitMethod.invoke("oaidInit", context, listener);
            }
        } catch (Exception e) {
            PlatformLog.e("信通院-oaidInit()->异常:"+e);
        }
    }
}
