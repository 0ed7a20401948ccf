/*
 * Singleton event reporter for the page module, reusing PlatformDataReport with its own model
 * name.
 */
package com.nortator.games.sdk.page.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

/**
 * Description: Page 页数据统计类
 */
public class PageDataReport extends PlatformDataReport {

    private static class SingleHolder {
        private static final PageDataReport INSTANCE = new PageDataReport();
    }

    public static PageDataReport sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    @Override
    protected String getModelName() {
        return "nortator-page";
    }
}
