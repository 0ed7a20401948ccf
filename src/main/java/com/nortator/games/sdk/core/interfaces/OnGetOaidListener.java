package com.nortator.games.sdk.core.interfaces;

/**
 * Description: 获取 oaid 回调，失败时为空字符串
 */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
