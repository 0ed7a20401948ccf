/*
 * Result codes, each pairing a number with a message. LOGIN_SUCCESS uses 0, the same success code
 * that AccountNetwork and HttpRequest check.
 */
package com.nortator.games.sdk.core.code;

/**
 * Description: 结果码
 */
public enum ErrorResult {
    LOGIN_SUCCESS(0, "登录成功");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
