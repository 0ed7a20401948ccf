/*
 * Immutable login result handed to OnLoginCallback. Only the token has a getter.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * Description: 登录结果
 */
public class LoginResultInfo {

    private final int status;
    private final int loginType;
    private final String token;
    private final int code;
    private final String message;

    public LoginResultInfo(int status, int loginType, String token, int code, String message) {
        this.status = status;
        this.loginType = loginType;
        this.token = token;
        this.code = code;
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token is left out, so logging this object shows status, type and codes without it.
        return "LoginResultInfo{status=" + status + ", loginType=" + loginType + ", code=" + code
                + ", message=" + message + "}";
    }
}
