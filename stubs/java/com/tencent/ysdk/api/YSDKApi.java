/*
 * Stand-in for the Tencent YSDK entry point (a sign-in and billing service that is not served and
 * is not rebuilt here). It keeps the listeners it is given, so that a test can deliver
 * notifications, and a login record:
 * - loginWithUi signs in the account in loginAccount (a new QQ account when that is null) and
 *   keeps it as the login record until logout();
 * - buyGoods answers unpaid (payState -1) unless a test's own call set nextPayResult.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {

    private static final String TAG = "YSDK";

    public static boolean started;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener windowCloseListener;
    public static YsdkLoginConfig loginConfig;
    public static SimpleYsdkLoginCallback loginCallback;
    public static UserLoginRet loginAccount;
    public static boolean antiAddictGameStarted;
    public static final List<AntiAddictRet> reportedInstructions = new ArrayList<>();
    public static int lastActivityRequestCode = -1;
    public static PayRet nextPayResult;
    public static String lastBuyZoneId;
    public static String lastBuyGoodsTokenUrl;
    public static byte[] lastBuyAppResData;

    private static UserLoginRet loginRecord;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void start() {
        started = true;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    /**
     * Signs in on the main thread and answers the callback with a copy of the login record.
     */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, SimpleYsdkLoginCallback callback) {
        loginConfig = config;
        loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            loginRecord = loginAccount != null ? loginAccount : newQQAccount();
            UserLoginRet ret = new UserLoginRet();
            getLoginRecord(ret);
            callback.onYsdkLoginSuccess(ret, () -> Log.i(TAG, "game login success: " + ret.open_id));
        });
    }

    private static UserLoginRet newQQAccount() {
        UserLoginRet account = new UserLoginRet();
        account.ret = 0;
        account.platform = ePlatform.QQ.val();
        account.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        account.accessToken = UUID.randomUUID().toString().replace("-", "");
        account.payToken = UUID.randomUUID().toString().replace("-", "");
        account.pf = "desktop_m_qq-00000000-android-00000000-qq-" + account.open_id;
        account.pf_key = UUID.randomUUID().toString().replace("-", "");
        account.loginType = 1;
        return account;
    }

    /**
     * Copies the login record into ret; without one, ret carries flag 3100 and a non-zero ret.
     */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = loginRecord;
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
            return;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.msg = record.msg;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.loginType = record.loginType;
    }

    public static void logout() {
        loginRecord = null;
    }

    /**
     * Switching needs a signed-in account here: without a login record it fails.
     */
    public static boolean switchUser(boolean useIncomingAccount) {
        Log.i(TAG, "switchUser useIncomingAccount: " + useIncomingAccount);
        return loginRecord != null;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reportedInstructions.add(ret);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityRequestCode = requestCode;
    }

    /**
     * Answers on the main thread: nextPayResult when a test set one (used once), else unpaid.
     */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String ysdkExtInfo, PayListener listener) {
        lastBuyZoneId = zoneId;
        lastBuyGoodsTokenUrl = goodsTokenUrl;
        lastBuyAppResData = appResData;
        PayRet ret = nextPayResult;
        nextPayResult = null;
        if (ret == null) {
            ret = new PayRet();
            ret.payState = -1;
        }
        final PayRet result = ret;
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(result));
    }
}
