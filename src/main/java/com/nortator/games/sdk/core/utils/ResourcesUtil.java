/*
 * Looks up resource ids by name in the app's own package; getIdentifier returns 0 when no resource
 * matches.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * Description: 按名称查找资源 id
 */
public class ResourcesUtil {

    private static Context sContext;

    public static void init(Context context) {
        // getId uses this stored application context, so init must run before it.
        sContext = context.getApplicationContext();
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(sContext, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
