/*
 * Looks up optional integration classes by fully qualified name. Each getter returns the loaded
 * Class, or logs and returns null when Class.forName fails, so callers must null-check before
 * reflective use, as XTYPlugin does.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class ChanelPlugin {

    /**
     * 渠道
     *
     * @return
     */
    public static Class<?> getChannel(){
        Class<?> cls = null;
        try {
            // Class.forName also initializes the class it finds, so that class's static
            // initializers run here.
            cls = Class.forName("com.nortator.games.sdk.channel.ChannelImpl");
        } catch (Exception e) {
            PlatformLog.e("渠道 组件不存在");
        }
        return cls;
    }


    /**
     * 华为
     *
     * @return
     */
    public static Class<?> getHuawei(){
        Class<?> cls = null;
        try {
            cls = Class.forName("com.nortator.games.sdk.channel.DLHwSdk");
        } catch (Exception e) {
            PlatformLog.e("华为 组件不存在");
        }
        return cls;
    }

    /**
     * 荣耀
     *
     * @return
     */
    public static Class<?> getHonor(){
        Class<?> cls = null;
        try {
            cls = Class.forName("com.nortator.games.sdk.channel.DLHonorSdk");
        } catch (Exception e) {
            PlatformLog.e("Honor 组件不存在");
        }
        return cls;
    }

    /**
     * vivo
     *
     * @return
     */
    public static Class<?> getVivo(){
        Class<?> cls = null;
        try {
            cls = Class.forName("com.nortator.games.sdk.channel.DLVivoSdk");
        } catch (Exception e) {
            PlatformLog.e("Vivo 组件不存在");
        }
        return cls;
    }

    /**
     * oaid 信通院
     *
     * @return
     */
    public static Class<?> getXtyOaid(){
        Class<?> cls = null;
        try {
            // XTYPlugin calls this once, in its static field initializer.
            cls = Class.forName("com.nortator.games.sdk.oaid.XTYConfigure");
        } catch (Exception e) {
            PlatformLog.e("信通院 组件不存在");
        }
        return cls;
    }
}
