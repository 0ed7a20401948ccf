/*
 * Receives the LoginResultInfo from a channel's startLogin.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

/**
 * Description: 登录结果回调
 */
public interface OnLoginCallback {

    void onResult(LoginResultInfo resultInfo);
}
