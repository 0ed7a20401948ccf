/*
 * Tests ChannelSdkUtil's login and payment code for the YSDK channel inside a Cocos2dxActivity,
 * against the local backend on port 18080. setUp initializes DLCore, the channel SDK and
 * ChannelSdkUtil, records every pay result sent to DLPay's callback, logs YSDK out and starts the
 * backend. login seeds YSDKApi.loginAccount and runs the channel's login. pay queues the next YSDK
 * pay result and waits until the buy call reaches YSDKApi. Calls into Lua are read back from the
 * bridge's log tag.
 */
package com.nortator.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.channel.DLYYBSdk;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.plugins.oaid.ChanelPlugin;
import com.nortator.games.sdk.paycore.DLPay;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkUtilTest {

    private Cocos2dxActivity activity;
    private SdkBackendServer backend;
    /**
     * Booleans from DLPay's pay callback, in order; each completed pay appends one.
     */
    private final List<Boolean> payResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        DLCore.sharedInstance().init(activity);
        DLYYBSdk.init(activity);
        ChannelSdkUtil.init(activity);
        DLPay.sharedInstance().setPayCallback(payResults::add);
        YSDKApi.logout();
        backend = new SdkBackendServer();
        backend.start(18080);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clears the seeded account so the next test starts with no login.
        YSDKApi.loginAccount = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a login result whose tokens are derived from openId, so access-X and pay-X show which
     * token ends up in the pay parameters. The channel class comes from ChanelPlugin, and the test
     * waits until its login reports a result.
     */
    private void login(ePlatform platform, String openId) throws Exception {
        UserLoginRet account = new UserLoginRet();
        account.ret = 0;
        account.platform = platform.val();
        account.open_id = openId;
        account.accessToken = "access-" + openId;
        account.payToken = "pay-" + openId;
        YSDKApi.loginAccount = account;
        AbstractChannel channel = (AbstractChannel) ChanelPlugin.getChannel().newInstance();
        channel.initSdk(activity);
        List<Object> results = new ArrayList<>();
        channel.startLogin(activity, results::add);
        await(() -> !results.isEmpty());
    }

    /**
     * Sets lastBuyZoneId to null and waits for it to be set again, which marks that doSdkPay
     * reached the YSDK buy call. The extra idle lets the result handling and its toast run. A null
     * argument is queued as the pay result unchanged.
     */
    private PayRet pay(PayRet next) throws InterruptedException {
        YSDKApi.nextPayResult = next;
        YSDKApi.lastBuyZoneId = null;
        ChannelSdkUtil.doSdkPay("order-1");
        await(() -> YSDKApi.lastBuyZoneId != null);
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * Builds a PayRet with only ret, payState and flag set.
     */
    private static PayRet result(int ret, int payState, int flag) {
        PayRet r = new PayRet();
        r.ret = ret;
        r.payState = payState;
        r.flag = flag;
        return r;
    }

    /**
     * Lua calls appear as log messages under the bridge's tag, in the form name(argument).
     */
    private static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void payHandsTheRealNameToLuaThenBuysTheGoods() throws Exception {
        login(ePlatform.QQ, "ADULTOPENID0001");
        pay(result(0, 0, 0));
        // Before buying, the real-name data from the backend is passed to Lua as five separate
        // calls, one per value.
        assertEquals(Arrays.asList("Java_call_authReal_back_param1(110101199003071234)",
                "Java_call_authReal_back_param2(张三)", "Java_call_authReal_back_param3(true)",
                "Java_call_authReal_back_param4(1)", "Java_call_authReal_back_param5(2024-03-01)"), luaCalls());
        // The buy uses zone 1, a goods token URL built from the backend address and the order id,
        // and app resource bytes that decode as a bitmap.
        assertEquals("1", YSDKApi.lastBuyZoneId);
        assertEquals("http://127.0.0.1:18080/goods/order-1", YSDKApi.lastBuyGoodsTokenUrl);
        assertNotNull(BitmapFactory.decodeByteArray(YSDKApi.lastBuyAppResData, 0, YSDKApi.lastBuyAppResData.length));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // A null pay result counts as a failure: the failure toast is shown and false is reported.
        pay(null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true, false), payResults);
    }

    @Test
    public void payResultCodesToastAndReport() throws Exception {
        login(ePlatform.QQ, "MINOROPENID0002");
        // ret 0 with payState 1, and ret 1 with flag 4001, both give the cancel toast; flag 4002
        // gives the failure toast.
        pay(result(0, 1, 0));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        pay(result(1, 0, 4001));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        pay(result(1, 0, 4002));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // For this account, the third real-name value passed to Lua is false.
        assertTrue(luaCalls().contains("Java_call_authReal_back_param3(false)"));
        pay(result(1, 0, 3100));
        // All four results, including the one with flag 3100, are reported to DLPay as false.
        assertEquals(Arrays.asList(false, false, false, false), payResults);

        // With the backend down, doSdkPay fails at the network request: the toast starts with the
        // network error text and a fifth result, false, arrives.
        backend.stop();
        ChannelSdkUtil.doSdkPay("order-2");
        await(() -> payResults.size() == 5);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求异常"));
        assertFalse(payResults.get(4));
        backend.start(18080);
        // After this sequence the YSDK login record no longer reports success.
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertFalse(record.ret == 0);
    }

    @Test
    public void payParamsFollowTheLoginPlatform() throws Exception {
        login(ePlatform.WX, "WXOPENID");
        pay(null);
        // backend.lastParams holds the last request's form fields, and payparams is itself a JSON
        // string.
        JSONObject params = new JSONObject(backend.lastParams.get("payparams"));
        // A WX login sends the access token as openkey, while a QQ login sends the pay token.
        assertEquals("access-WXOPENID", params.getString("openkey"));
        assertEquals("wx", params.getString("loginmethod"));

        login(ePlatform.QQ, "QQOPENID");
        pay(null);
        params = new JSONObject(backend.lastParams.get("payparams"));
        assertEquals("pay-QQOPENID", params.getString("openkey"));
        assertEquals("qq", params.getString("loginmethod"));
        assertEquals("1100000001", params.getString("appid"));
    }

    @Test
    public void glueLogsThePackageAndReturnsQuietlyWithoutAnActivity() throws Exception {
        // The first log under the ghome tag, written during setup, ends with the package name.
        assertTrue(ShadowLog.getLogsForTag("ghome").get(0).msg.endsWith("com.nortator.chinachess"));
        login(ePlatform.QQ, "QQOPENID");
        ChannelSdkUtil.logout();
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertFalse(record.ret == 0);

        // These lifecycle and quit calls are only required to return without throwing.
        ChannelSdkUtil.destroy();
        ChannelSdkUtil.onResume();
        ChannelSdkUtil.onPause();
        ChannelSdkUtil.doSdkQuit();
    }
}
