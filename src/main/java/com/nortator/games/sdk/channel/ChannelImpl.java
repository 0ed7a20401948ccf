/*
 * Connects the account layer's AbstractChannel to the YSDK login flow. initSdk builds the shared
 * YsdkLoginConfig and registers listeners; startLogin reads that config, so initSdk has to run
 * first. startLogin stores the caller's callback in a static field and opens the login UI. A
 * successful YSDK login passes a 20-second repeat guard, then YYBNetwork verifies the platform
 * token. On success the stored callback receives a LoginResultInfo carrying the returned verify
 * token on the handler thread; on failure a toast is shown and YSDK is logged out.
 * AccConfig.channelAutoLogin is cleared on either outcome and also by a 10-second timer.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.callback.YSDKCallback;
import com.nortator.games.sdk.channel.network.YYBNetwork;
import com.nortator.games.sdk.channel.utils.YYBDataReport;
import com.nortator.games.sdk.channel.utils.YYBLog;
import com.nortator.games.sdk.channel.utils.YYBUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class ChannelImpl extends AbstractChannel {
    public static final String POLICY_TEXT = "《示例平台许可及服务协议》";
    public static final String POLICY_URL = "https://www.gamesite.example/contract.html";
    public static final String PRIVACY_GUIDE_CHILDREN_TEXT = "《示例平台未成年人隐私保护指引》";
    public static final String PRIVACY_GUIDE_CHILDREN_URL = "https://www.gamesite.example/privacy-guide-children.html";
    public static final String PRIVACY_GUIDE_TEXT = "《示例平台隐私保护指引》";
    /**
     * Static, so every instance shares it and each startLogin call overwrites it; the asynchronous
     * verify result reports to whichever callback was stored last.
     */
    private static OnLoginCallback loginCallback = null;
    /**
     * Built in doInit and reused by every loginWithUi call, including the re-login after a
     * kick-out; it stays null until initSdk runs with a non-null activity.
     */
    private YsdkLoginConfig ysdkLoginConfig;
    /**
     * Millisecond timestamp of the last login request that passed isFastRequestLogin; zero means
     * there has been none yet, which lets the first request through.
     */
    private long lastClickTime = 0;

    @Override
    public void initSdk(Activity activity) {
        // A null activity skips initialization entirely, leaving ysdkLoginConfig unset.
        if (activity == null) {
            return;
        }
        doInit(activity);
    }

    @Override
    public void startLogin(final Activity activity, OnLoginCallback onLoginCallback) {
        loginCallback = onLoginCallback;
        YYBDataReport.sharedInstance().i("应用宝登录-调用", "调用startLogin()接口,activity = " + activity.getClass() + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        YYBLog.i("调用startLogin()接口,activity = " + activity.getClass() + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        SimpleYsdkLoginCallback simpleYsdkLoginCallback = new SimpleYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController iYsdkLoginController) {
                YYBDataReport.sharedInstance().i("应用宝-登录成功-回调", "onYsdkLoginSuccess  " + userLoginRet);
                YYBLog.i("应用宝登录成功 onYsdkLoginSuccess  " + userLoginRet);
                YSDKApi.getLoginRecord(userLoginRet);
                DLYYBSdk.setPayParams(userLoginRet);
                // A non-zero ret means YSDK reported failure: a toast is shown, the session is
                // logged out and the server is never contacted.
                if (userLoginRet.ret != 0) {
                    PlatformUtils.showToast(activity, "登录失败");
                    YYBLog.e("UserLogin error!!!");
                    YSDKApi.logout();
                    return;
                }
                // onGameLoginSuccess runs right after requestLogin returns, so it also runs when
                // the repeat guard rejects the request or while server verification is still
                // pending.
                ChannelImpl.this.requestLogin(activity, userLoginRet);
                iYsdkLoginController.onGameLoginSuccess();
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
                YYBDataReport.sharedInstance().e("应用宝-登录失败-回调", "onYsdkLoginKickOut  " + userLoginRet);
                YYBLog.i("应用宝登录失败 onYsdkLoginKickOut  " + userLoginRet);
                // After a kick-out the session is logged out and the login UI is reopened with
                // this same callback object, so a later success or kick-out is handled the same
                // way.
                YSDKApi.logout();
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                YSDKApi.loginWithUi(ChannelImpl.this.ysdkLoginConfig, activity, this);
            }
        };
        YSDKApi.loginWithUi(this.ysdkLoginConfig, activity, simpleYsdkLoginCallback);
        // Lift the channel auto-login restriction after 10 seconds
        getHandler().postDelayed(() -> {
            YYBLog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
            AccConfig.channelAutoLogin = false;
            SyncObserver.getInstance().onSyncUpdate(2, false, 1);
        }, 10000L);
    }

    /**
     * Example: with interval 20000 and a previous pass 5500 ms ago, remaining is 14500, and 14500
     * / 1000 + 1 gives 15 seconds in the message.
     */
    private boolean isFastRequestLogin(Activity activity, long interval) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = this.lastClickTime;
        long elapsed = currentTimeMillis - lastTime;
        // The lastTime > 0 test lets the very first request through no matter what interval is
        // given.
        if (lastTime > 0 && elapsed < interval) {
            long remaining = interval - elapsed;
            String message = "登录失败，请" + ((remaining / 1000) + 1) + "秒后重试";
            YYBDataReport.sharedInstance().w("应用宝-防连点-回调", message);
            YYBLog.e("douyin login repeat remaining time: " + remaining + "ms");
            PlatformUtils.showToast(activity, message);
            return true;
        }
        // Only requests that pass update the timestamp, so rejected taps do not push the window
        // forward.
        this.lastClickTime = currentTimeMillis;
        return false;
    }

    private void requestLogin(final Activity activity, UserLoginRet userLoginRet) {
        if (isFastRequestLogin(activity, 20000L)) {
            return;
        }
        String loginType;
        Bundle bundle = new Bundle();
        // Both flags are always set to true here and sent as they are in the bundle to YYBNetwork.
        bundle.putBoolean("IS_REAL_NAME", true);
        bundle.putBoolean("IS_ADULT", true);
        // The QQ app id is the default; only the WX platform switches to the WX id, and both phone
        // and unrecognised platforms keep the QQ id, with unrecognised ones also using the "qq"
        // type.
        String appId = YYBUtils.getAssetsByFileKey(activity, "QQ_APP_ID");
        if (userLoginRet.platform == ePlatform.QQ.val()) {
            loginType = "qq";
        } else if (userLoginRet.platform == ePlatform.WX.val()) {
            appId = YYBUtils.getAssetsByFileKey(activity, "WX_APP_ID");
            loginType = "wx";
        } else if (userLoginRet.platform == ePlatform.Phone.val()) {
            loginType = "phonenumber";
        } else {
            loginType = "qq";
        }
        YYBNetwork.requestLogin(activity, loginType, appId, userLoginRet.getAccessToken(), userLoginRet.open_id, bundle, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(final Object result, final Bundle resultBundle) {
                // Posted to the handler so the callback and fragment closing run there.
                // resultBundle must be non-null, because its toString is called.
                ChannelImpl.getHandler().post(() -> {
                    YYBDataReport.sharedInstance().i("应用宝平台登录成功-调用", "result = " + result + ", bundle = " + resultBundle.toString());
                    AccConfig.channelAutoLogin = false;
                    if (ChannelImpl.loginCallback != null) {
                        // The token is read from the "VERIFY_TOKEN" key of the bundle returned by
                        // the server.
                        ChannelImpl.loginCallback.onResult(new LoginResultInfo(0, 4, resultBundle.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
                    }
                    if (activity instanceof FragmentActivity) {
                        AccUtils.closeAllFragment2((FragmentActivity) activity);
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                YYBDataReport.sharedInstance().e("应用宝平台登录失败-调用", "errorCode:" + errorCode + ",message:" + message);
                YYBLog.e("应用宝登录验证Token失败errorCode:" + errorCode + " message:" + message);
                // Failure clears the auto-login flag and logs out of YSDK, so the next attempt
                // starts from a new login.
                AccConfig.channelAutoLogin = false;
                PlatformUtils.showToast(activity, message);
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                YSDKApi.logout();
            }
        });
    }

    private void doInit(Activity activity) {
        YYBDataReport.sharedInstance().i("应用宝初始化-调用");
        // init and start come before the listener calls; a single YSDKCallback tied to the
        // activity serves as the user, bugly, anti-addiction and register-window-close listener.
        YSDKApi.init();
        YSDKApi.start();
        YSDKCallback ysdkCallback = new YSDKCallback(activity);
        YSDKApi.setUserListener(ysdkCallback);
        YSDKApi.setBuglyListener(ysdkCallback);
        YSDKApi.setAntiAddictListener(ysdkCallback);
        YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallback);
        HashMap<String, String> privacyInfo = new HashMap<>();
        String policyUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_policy_url");
        // Configured URLs replace the built-in ones for the policy and the children guide when
        // they are non-empty; the privacy guide has no fallback, so its configured value is used
        // as it is.
        privacyInfo.put(POLICY_TEXT, TextUtils.isEmpty(policyUrl) ? POLICY_URL : policyUrl);
        privacyInfo.put(PRIVACY_GUIDE_TEXT, PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_url"));
        String childrenGuideUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_children_url");
        privacyInfo.put(PRIVACY_GUIDE_CHILDREN_TEXT, TextUtils.isEmpty(childrenGuideUrl) ? PRIVACY_GUIDE_CHILDREN_URL : childrenGuideUrl);
        // The coupon view class name comes from getActivity() rather than the activity passed in;
        // the login UI orientation follows whether the launcher is vertical.
        this.ysdkLoginConfig = new YsdkLoginConfig.Builder().configCouponViewShownInActivityClassName(getActivity().getClass().getName()).configYsdkAutoLogin(true).configPrivacyInfo(privacyInfo).configSkipYsdkAntiAddiction(false).configYsdkAntiAddictionDialog(true).configLoginPlatform(ePlatform.QQ, ePlatform.WX, ePlatform.Phone).configShowCloseButton(true).configShowLoginFailToast(true).configLoginUiOrientation(PlatformUtils.getLauncherIsVertical(activity) ? YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT : YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE).create();
    }

    @Override
    public void exit(Activity activity) {
        // Exit is handed straight to the DLCore shared instance.
        DLCore.sharedInstance().exit(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YYBDataReport.sharedInstance().i("应用宝-onActivityResult-调用", "requestCode: " + requestCode + " resultCode: " + resultCode);
        YYBLog.d("onActivityResult  requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, and then it is forwarded to YSDKApi.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
