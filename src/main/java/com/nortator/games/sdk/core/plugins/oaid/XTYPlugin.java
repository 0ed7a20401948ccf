package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class XTYPlugin {

    /**
     * Looked up once when this class loads. If it is null, oaidInit does nothing and the listener
     * is never called.
     */
    public static final Class<?> dlXtySdk = ChanelPlugin.getXtyOaid();

    /**
     * 信通院初始化oaid
     */
    public static void oaidInit(Context mContext, OnGetOaidListener listener){
        try {
            if(dlXtySdk != null && mContext != null){
                // The target is private static, hence setAccessible. invoke ignores its first
                // argument for static methods.
                Method getMessage = dlXtySdk.getDeclaredMethod("oaidInit", Context.class, OnGetOaidListener.class);
                getMessage.setAccessible(true);
                getMessage.invoke("oaidInit", mContext, listener);
            }
        } catch (Exception e) {
            PlatformLog.e("信通院-oaidInit()->异常:"+e);
        }
    }
}
