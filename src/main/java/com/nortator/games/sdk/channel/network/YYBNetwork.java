/*
 * Sends the channel login request. It shows a loading indicator, builds the endpoint from the
 * shared base URL, and posts the login credentials with device, game and app info, reporting the
 * request and its outcome through YYBDataReport. A successful response goes unparsed to
 * AccountNetwork.channelCreateLoginResult with the caller's bundle and callback. A failure is
 * reported and passed to the callback if one is given. The indicator shown at the start is
 * dismissed in onFinish.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.utils.YYBDataReport;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 应用宝登录接口请求类
 */
public class YYBNetwork {

    public static void requestLogin(final Activity activity, String loginType, String appId, String accessToken, String openId, final Bundle bundle, final OnRequestCallback callback) {

        // Paired with dismissLoading in onFinish; the request must be issued after this call so
        // that the indicator is closed again.
        PlatformSdk.showLoading(activity);

        String json = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String baseUrl = HttpRequest.getInstance().getBaseUrl();
        String url = baseUrl + "/sdk/yyb/login";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", openId);
        params.put("accesstoken", accessToken);
        params.put("method", loginType);
        params.put("appid", appId);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", json);
        // The request is reported before it is sent, with params and headers as built, except that
        // the access token is masked.
        HashMap<String, Object> reportParams = new HashMap<>(params);
        reportParams.put("accesstoken", "***");
        YYBDataReport.sharedInstance().sdkEventRequest("应用宝登录接口-请求", url, reportParams.toString(), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {

                YYBDataReport.sharedInstance().sdkEventResponse("应用宝登录接口-响应", result);
                // This method does not inspect the response; parsing and the login outcome are
                // left to AccountNetwork.
                AccountNetwork.getInstance().channelCreateLoginResult(activity, result, bundle, callback);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                YYBDataReport.sharedInstance().e("应用宝登录接口-响应失败", "errorCode:" + errorCode + ",message:" + errorMsg);
                // callback may be null; the failure is still sent to the data report above.
                if (callback != null) {
                    callback.onRequestFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });

    }
}
