/*
 * Delivers a RealNameInfo to whoever requested the real-name data.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

/**
 * Description: 实名信息回调
 */
public interface OnRealNameCallback {

    void onResult(RealNameInfo realNameInfo);
}
