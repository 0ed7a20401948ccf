/*
 * Callback for account request parsing: success carries the raw result plus a filled Bundle, and
 * failure carries a code and message.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

/**
 * Description: 账号接口请求回调
 */
public interface OnRequestCallback {

    void onRequestSuccess(Object result, Bundle bundle);

    void onRequestFailed(int errorCode, String message);
}
