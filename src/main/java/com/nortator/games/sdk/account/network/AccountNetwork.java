/*
 * Singleton that turns a channel login response body into an OnRequestCallback outcome. A zero
 * code puts the token into the caller's Bundle and reports success; anything else reports failure.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 账号接口结果处理
 */
public class AccountNetwork {

    private static class SingleHolder {
        private static final AccountNetwork INSTANCE = new AccountNetwork();
    }

    public static AccountNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 解析渠道登录结果，成功时 token 以 VERIFY_TOKEN 放入 bundle
     */
    public void channelCreateLoginResult(Activity activity, String result, Bundle bundle, OnRequestCallback callback) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing code reads as -1, so a body of {"msg":"x"} ends in onRequestFailed(-1,
            // "x").
            int code = json.optInt("code", -1);
            if (code != 0) {
                callback.onRequestFailed(code, json.optString("msg"));
                return;
            }
            // A missing data object or token throws JSONException and ends in the -1 parse failure
            // below. The bundle must be non-null, and the callback gets the raw result string.
            bundle.putString("VERIFY_TOKEN", json.getJSONObject("data").getString("token"));
            callback.onRequestSuccess(result, bundle);
        } catch (JSONException e) {
            PlatformLog.e("登录结果解析异常 e: " + e);
            callback.onRequestFailed(-1, "登录结果解析异常");
        }
    }
}
