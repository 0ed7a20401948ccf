/*
 * Robolectric tests for the YSDK login channel created through ChanelPlugin. Each test initializes
 * the core and DLYYBSdk, clears YSDKApi's login state, turns channel auto login on and subscribes
 * to SyncObserver. It then creates and initializes a fresh channel and starts a local
 * SdkBackendServer that records the last request parameters. Tests drive a login and check the
 * token given to the login callback, the parameters the server saw, toasts, the YSDK login record
 * and how many sync updates arrived. Later tests cover the exit dialog, activity results and
 * WeChat share responses delivered through the WeChat entry activity.
 */
package com.nortator.games.sdk.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.channel.callback.YSDKCallback;
import com.nortator.games.sdk.channel.wx.DLYYBWXEntryActivity;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.plugins.oaid.ChanelPlugin;
import com.nortator.games.sdk.core.plugins.share.WeChatShare;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import stub.backend.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelImplTest {

    private Activity activity;
    private AbstractChannel channel;
    private SdkBackendServer backend;
    /**
     * Filled by the login callback; login() stops waiting as soon as this or syncUpdates gets an
     * entry.
     */
    private final List<LoginResultInfo> results = new ArrayList<>();
    private final List<Object> syncUpdates = new ArrayList<>();
    /**
     * Registered in setUp and removed in tearDown, so updates from one test don't pile into the
     * next through the shared SyncObserver.
     */
    private final Observer observer = (o, arg) -> syncUpdates.add(arg);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
        DLYYBSdk.init(activity);
        YSDKApi.logout();
        YSDKApi.loginAccount = null;
        // Each test starts with auto login on. Tests check it switches off after a verified login,
        // or between 9 and 10 seconds after a failed one.
        AccConfig.channelAutoLogin = true;
        SyncObserver.getInstance().addObserver(observer);
        channel = (AbstractChannel) ChanelPlugin.getChannel().newInstance();
        channel.initSdk(activity);
        backend = new SdkBackendServer();
        // lastParams stays null until a request arrives, which tests use to show that no
        // verification request was sent.
        backend.start(18080);
    }

    @After
    public void tearDown() {
        backend.stop();
        SyncObserver.getInstance().deleteObserver(observer);
    }

    /**
     * Writes straight into the config's private mConfig JSONObject by reflection, so later config
     * reads in the same test see the new value.
     */
    static void setConfig(String key, String value) throws Exception {
        Field field = DLCore.config().getClass().getDeclaredField("mConfig");
        field.setAccessible(true);
        ((JSONObject) field.get(DLCore.config())).put(key, value);
    }

    /**
     * Builds a successful (ret 0) login result, which tests put in YSDKApi.loginAccount to choose
     * what the next login returns. The pay token follows the open id; for example, "WXOPENID"
     * gives "paytoken-WXOPENID".
     */
    static UserLoginRet account(ePlatform platform, String openId, String accessToken) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.platform = platform.val();
        ret.open_id = openId;
        ret.accessToken = accessToken;
        ret.payToken = "paytoken-" + openId;
        return ret;
    }

    /**
     * A login record with ret 0 counts as logged in; any other value means no account.
     */
    static boolean loggedIn() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.ret == 0;
    }

    /**
     * Polls up to 250 rounds of 20 ms, about 5 seconds, running queued main-looper work each round
     * until a login result or a sync update shows up. The sleep gives work outside the main looper
     * time to finish. It returns quietly on timeout, so the following assertions report the
     * failure.
     */
    private void login() throws InterruptedException {
        channel.startLogin(activity, results::add);
        for (int i = 0; i < 250 && results.isEmpty() && syncUpdates.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void initStartsYsdkWithOneCallbackAndTheLoginConfig() throws Exception {
        assertTrue(YSDKApi.started);
        assertTrue(YSDKApi.userListener instanceof YSDKCallback);
        assertSame(YSDKApi.userListener, YSDKApi.buglyListener);
        assertSame(YSDKApi.userListener, YSDKApi.antiAddictListener);
        assertSame(YSDKApi.userListener, YSDKApi.windowCloseListener);
        login();
        assertArrayEquals(new ePlatform[]{ePlatform.QQ, ePlatform.WX, ePlatform.Phone}, YSDKApi.loginConfig.platforms);
        assertEquals(DLCore.config().getConfigStringValue("dl_sdk_policy_url"), YSDKApi.loginConfig.privacyInfo.get(ChannelImpl.POLICY_TEXT));
        assertEquals(DLCore.config().getConfigStringValue("dl_sdk_privacy_guide_url"), YSDKApi.loginConfig.privacyInfo.get(ChannelImpl.PRIVACY_GUIDE_TEXT));
        assertEquals(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT, YSDKApi.loginConfig.orientation);

        // Blank URLs make the channel fall back to its POLICY_URL and PRIVACY_GUIDE_CHILDREN_URL
        // constants. The fallback shows only after initSdk and startLogin run again.
        setConfig("dl_sdk_policy_url", "");
        setConfig("dl_sdk_privacy_guide_children_url", "");
        channel.initSdk(activity);
        channel.startLogin(activity, results::add);
        assertEquals(ChannelImpl.POLICY_URL, YSDKApi.loginConfig.privacyInfo.get(ChannelImpl.POLICY_TEXT));
        assertEquals(ChannelImpl.PRIVACY_GUIDE_CHILDREN_URL, YSDKApi.loginConfig.privacyInfo.get(ChannelImpl.PRIVACY_GUIDE_CHILDREN_TEXT));
    }

    @Test
    public void qqLoginIsVerifiedByTheServer() throws Exception {
        login();
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // The token is a platform prefix plus the open id. For example, a QQ login with open id X
        // gives "qq_X"; WeChat uses "wx_" and phone "phonenumber_".
        assertEquals("qq_" + record.open_id, results.get(0).getToken());
        // QQ and phone logins send the same app id, while WeChat sends its own (checked below).
        assertEquals("1100000001", backend.lastParams.get("appid"));
        assertEquals(record.getAccessToken(), backend.lastParams.get("accesstoken"));
        // The access token is sent to the server but must not appear in any log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(record.getAccessToken()));
        }
        assertFalse(AccConfig.channelAutoLogin);

        // DLYYBSdk.logout clears the YSDK login record.
        DLYYBSdk.logout();
        assertFalse(loggedIn());
    }

    @Test
    public void wxAndPhoneLoginsSendTheirMethodAndAppId() throws Exception {
        YSDKApi.loginAccount = account(ePlatform.WX, "WXOPENID", "wx-access");
        login();
        assertEquals("wx_WXOPENID", results.get(0).getToken());
        assertEquals("wx1100000000000001", backend.lastParams.get("appid"));

        // A fresh channel is needed, because one channel refuses a second login within 20 seconds
        // (see the test below).
        channel = (AbstractChannel) ChanelPlugin.getChannel().newInstance();
        channel.initSdk(activity);
        YSDKApi.loginAccount = account(ePlatform.Phone, "PHONEOPENID", "phone-access");
        results.clear();
        login();
        assertEquals("phonenumber_PHONEOPENID", results.get(0).getToken());
        assertEquals("1100000001", backend.lastParams.get("appid"));
    }

    @Test
    public void serverErrorToastsLogsOutAndNotifies() throws Exception {
        // An empty access token makes the server reject the request. Its message is toasted as is,
        // no result is delivered, YSDK is logged out and exactly one sync update is sent.
        YSDKApi.loginAccount = account(ePlatform.QQ, "QQOPENID", "");
        login();
        assertTrue(results.isEmpty());
        assertEquals("缺少参数 accesstoken", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertEquals(1, syncUpdates.size());
    }

    @Test
    public void failedYsdkLoginToastsAndLogsOutAndTheLimitLiftsAfter10s() throws Exception {
        YSDKApi.loginAccount = account(ePlatform.QQ, "QQOPENID", "access");
        // A non-zero ret makes the YSDK login itself fail, so the server is never asked.
        YSDKApi.loginAccount.ret = 1;
        channel.startLogin(activity, results::add);
        // Nine simulated seconds leave auto login on; one more second turns it off.
        ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertNull(backend.lastParams);
        assertTrue(AccConfig.channelAutoLogin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AccConfig.channelAutoLogin);
        assertEquals(1, syncUpdates.size());
    }

    @Test
    public void secondLoginWithin20sIsRefusedAndKickOutOpensTheLoginAgain() throws Exception {
        login();
        backend.lastParams = null;
        results.clear();
        channel.startLogin(activity, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining wait is shown in whole seconds, so 19 or 20 both pass depending on how
        // much time has passed since the first login.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("登录失败，请(19|20)秒后重试"));
        // Gives a request that should not happen time to arrive; a still-null lastParams then
        // means none was sent.
        Thread.sleep(200);
        assertNull(backend.lastParams);
        assertTrue(results.isEmpty());

        // A kick-out logs out and sends one sync update. Running the main looper afterwards
        // performs the queued login again, which restores the login record.
        YSDKApi.loginCallback.onYsdkLoginKickOut(new UserLoginRet());
        assertFalse(loggedIn());
        assertEquals(1, syncUpdates.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn());
    }

    @Test
    public void exitAsksToQuitAndActivityResultsReachYsdk() {
        channel.exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", ((TextView) dialog.findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_right"))).getText().toString());
        // Request code 7 must reach YSDK unchanged.
        channel.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(7, YSDKApi.lastActivityRequestCode);
    }

    /**
     * Writes the response into the extras and targets the app's WXEntryActivity class name, the
     * same shape of intent the entry activity reads.
     */
    private static Intent wxIntent(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().setClassName("com.nortator.chinachess", "com.nortator.chinachess.wxapi.WXEntryActivity").putExtras(extras);
    }

    private static SendMessageToWX.Resp shareResp(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void wechatShareResponsesReachTheShareCallback() {
        // Delivered before any share callback is set, so this response must not appear in the
        // recorded codes.
        Robolectric.buildActivity(DLYYBWXEntryActivity.class, wxIntent(shareResp(BaseResp.ErrCode.ERR_OK))).create();
        List<Integer> codes = new ArrayList<>();
        WeChatShare.getInstance().setShareCallback(codes::add);
        ActivityController<DLYYBWXEntryActivity> entry =
                Robolectric.buildActivity(DLYYBWXEntryActivity.class, wxIntent(shareResp(BaseResp.ErrCode.ERR_OK))).create();
        // The entry activity finishes right after handling its response.
        assertTrue(entry.get().isFinishing());
        // A new intent sent to the same entry activity is still handled.
        entry.newIntent(wxIntent(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL)));
        Robolectric.buildActivity(DLYYBWXEntryActivity.class, wxIntent(shareResp(BaseResp.ErrCode.ERR_SENT_FAILED))).create();
        // An auth-type response and an intent without extras add no share code. Only the three
        // share responses do, as 0, 2 and 1 in delivery order.
        Robolectric.buildActivity(DLYYBWXEntryActivity.class, wxIntent(new BaseResp() {
            public int getType() {
                return ConstantsAPI.COMMAND_SENDAUTH;
            }

            public boolean checkArgs() {
                return true;
            }
        })).create();
        Robolectric.buildActivity(DLYYBWXEntryActivity.class, new Intent()).create();
        assertEquals(List.of(0, 2, 1), codes);
        // Clears the singleton's callback so later tests don't record into this list.
        WeChatShare.getInstance().setShareCallback(null);
    }
}
