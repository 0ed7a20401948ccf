/*
 * Starts a payment in two steps and reports failures to one shared callback. It first asks the
 * channel class, looked up by name and called through reflection, for its pay parameters. It posts
 * them with the pay token to the pay endpoint. On the reply it hands the real-name data to the
 * caller's callback, then passes the zone id, goods-token URL and extra info back to the channel's
 * pay method. Errors in the parameter call, the request and the reply parsing all go through
 * payFailed, which logs, shows a toast and tells the shared pay callback false.
 */
package com.nortator.games.sdk.paycore;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Description: 支付入口
 */
public class DLPay {

    // 支付下单接口地址
    public static final String PAY_URL = "/sdk/yyb/pay";
    // 渠道支付类，按名称查找
    private static final String CHANNEL_SDK = "com.nortator.games.sdk.channel.DLYYBSdk";

    /**
     * Holder idiom: INSTANCE is built when SingleHolder is first touched, which is the first
     * sharedInstance() call. JVM class initialization makes that creation happen once, even with
     * several threads.
     */
    private static class SingleHolder {
        private static final DLPay INSTANCE = new DLPay();
    }

    public static DLPay sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Shared by every pay call on the singleton. Within this class it is only ever called with
     * false, and a null value just skips the report.
     */
    private DLPayCallback payCallback;

    public DLPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(DLPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * 下单：先回传实名信息，再调起渠道支付
     */
    public void pay(String payToken, final OnRealNameCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("paytoken", payToken);
        try {
            // The channel parameters are fetched before any network call. If the channel class or
            // a no-argument getPayParams cannot be found, or it throws, no request is sent.
            params.put("payparams", callChannel("getPayParams"));
        } catch (Exception e) {
            payFailed("支付参数获取失败 e: " + e);
            return;
        }
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + PAY_URL)
                .build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getJSONObject and getString throw on a missing key, so a reply without data,
                    // realname, zoneid, goodstokenurl or extinfo lands in the catch. The realname
                    // fields use opt* and fall back to empty, 0 or false instead.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    JSONObject realName = data.getJSONObject("realname");
                    if (callback != null) {
                        // The real-name callback runs before the required pay fields are read. A
                        // reply with realname but no zoneid therefore still delivers the real-name
                        // result, and then reports a pay failure.
                        callback.onResult(new RealNameInfo(realName.optString("idnumber"),
                                realName.optString("name"), realName.optString("date"),
                                realName.optLong("status"), realName.optString("desc"),
                                realName.optInt("times"), realName.optBoolean("adult")));
                    }
                    // Needs a doSdkPay taking exactly three Strings, in this order; its return
                    // value is ignored.
                    callChannel("doSdkPay", data.getString("zoneid"),
                            data.getString("goodstokenurl"), data.getString("extinfo"));
                } catch (Exception e) {
                    payFailed("支付下单数据异常 e: " + e);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Only the server message is shown; the error code is dropped.
                payFailed(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 渠道支付方法为私有静态方法，通过反射调用
     */
    private static Object callChannel(String name, String... args) throws Exception {
        // One String.class entry per argument, so the lookup matches by name and String count. For
        // example, ("doSdkPay", a, b, c) finds doSdkPay(String, String, String), and no arguments
        // finds a parameterless method.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // getDeclaredMethod finds private methods of the class itself but not inherited ones;
        // setAccessible is what lets a private one be invoked.
        Method method = Class.forName(CHANNEL_SDK).getDeclaredMethod(name, types);
        method.setAccessible(true);
        // The null target works only for a static method. The cast hands the String array over as
        // the argument list itself, not as one argument.
        return method.invoke(null, (Object[]) args);
    }

    /**
     * The log line carries a prefix, while the toast shows the bare message.
     */
    private void payFailed(String message) {
        PlatformLog.e("支付失败：" + message);
        PlatformUtils.showToast(PlatformSdk.getContext(), message);
        if (payCallback != null) {
            payCallback.payComplete(false);
        }
    }
}
