/*
 * Reads a single key from the ysdkconf.ini asset, parsed as a Java properties file, and reports
 * the key and the value found.
 */
package com.nortator.games.sdk.channel.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class YYBUtils {

    public static String getAssetsByFileKey(Context context, String key) {

        String value = "";
        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("ysdkconf.ini");
            prop.load(is);
            // getProperty gives null for a missing key, so callers can get null as well as the
            // empty string kept when the asset cannot be read.
            value = prop.getProperty(key);
        } catch (IOException e) {
            YYBLog.e("获取文件内容异常"+e);
        } finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    YYBLog.e("关闭数据流异常"+e);
                }
            }
        }
        YYBDataReport.sharedInstance().i("应用宝获取资源-调用", "key = " + key + ",value = " + value);
        return value;
    }
}
