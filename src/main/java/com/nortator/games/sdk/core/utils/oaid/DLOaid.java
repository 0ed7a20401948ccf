/*
 * Singleton, created on first use, that tells whether an OAID string holds no real value.
 */
package com.nortator.games.sdk.core.utils.oaid;

/**
 * Description: oaid 工具类
 */
public class DLOaid {

    private static class SingleHolder {
        private static final DLOaid INSTANCE = new DLOaid();
    }

    public static DLOaid sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * oaid 是否无效：为空，或只有 0 和 -
     */
    public boolean isEmptyOaid(String oaid) {
        // Example: "0-0" becomes "" and counts as empty, while "a1-0" leaves "a1" and does not.
        return oaid == null || oaid.replace("0", "").replace("-", "").isEmpty();
    }
}
