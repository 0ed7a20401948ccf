/*
 * Supplies one shared PlatformDataReport instance whose events are tagged with this channel's
 * module name.
 */
package com.nortator.games.sdk.channel.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

/**
 * Description: 应用宝数据统计类
 */
public class YYBDataReport extends PlatformDataReport {

    /**
     * 内部类，创建单例使用
     */
    private static class SingleHolder {
        /**
         * Built on the first sharedInstance call, when the holder class is first loaded.
         */
        private static final YYBDataReport INSTANCE = new YYBDataReport();
    }

    public static YYBDataReport sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    @Override
    protected String getModelName() {
        return "nortator-yyb";
    }
}
