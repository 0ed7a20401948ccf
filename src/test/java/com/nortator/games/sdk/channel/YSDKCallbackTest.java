/*
 * Robolectric tests that call YSDKCallback's notification methods directly and check the effects
 * on YSDKApi's login record, its anti-addiction fields, toasts and dialogs. Each test gets a fresh
 * callback on a new activity, with login, anti-addiction start and reported instructions cleared.
 * They cover login notifications, a wake-up with another account, relation and crash callbacks,
 * and tip instructions that show one dialog at a time. They also cover page instructions that open
 * a WebView whose JavaScript bridge can close the page.
 */
package com.nortator.games.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.nortator.games.sdk.channel.callback.YSDKCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {

    private Activity activity;
    private YSDKCallback callback;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
        callback = new YSDKCallback(activity);
        YSDKApi.logout();
        YSDKApi.loginAccount = null;
        YSDKApi.antiAddictGameStarted = false;
        YSDKApi.reportedInstructions.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through YSDKApi with an empty callback, then runs queued main-thread work so the
     * login record is set before the test continues.
     */
    private static void logIn() {
        YSDKApi.loginWithUi(null, null, new com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback() {
            public void onYsdkLoginSuccess(UserLoginRet ret, com.tencent.ysdk.framework.login.IYsdkLoginController c) {
            }

            public void onYsdkLoginKickOut(UserLoginRet ret) {
            }
        });
        idle();
    }

    private static boolean loggedIn() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.ret == 0;
    }

    private static UserLoginRet loginNotify(int flag, int loginType) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.loginType = loginType;
        return ret;
    }

    /**
     * Sets ret, type and modal, with a fixed title, content and page URL, so the tests vary only
     * what the callback branches on.
     */
    private static AntiAddictRet instruction(int ret, int type, int modal) {
        AntiAddictRet r = new AntiAddictRet();
        r.ret = ret;
        r.type = type;
        r.modal = modal;
        r.title = "健康游戏提示";
        r.content = "今日游戏时间已用完";
        r.url = "https://www.gamesite.example/anti-addiction.html";
        return r;
    }

    @Test
    public void loginNotifyStartsAntiAddictionOrToastsAndLogsOut() {
        logIn();
        // Flag 0 with login type 2 does not start anti-addiction, while login type 1 does and the
        // account stays logged in.
        callback.OnLoginNotify(loginNotify(0, 2));
        assertFalse(YSDKApi.antiAddictGameStarted);
        callback.OnLoginNotify(loginNotify(0, 1));
        assertTrue(YSDKApi.antiAddictGameStarted);
        assertTrue(loggedIn());
        // Non-zero flags toast a message and log out: 1002 gives the QQ failure text and 2002 the
        // canceled-authorization text.
        callback.OnLoginNotify(loginNotify(1002, 1));
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        callback.OnLoginNotify(loginNotify(2002, 1));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A wake-up with flag 3303 shows a choice dialog; the helper then clicks the named button and
     * runs queued work.
     */
    private void wakeupChoice(String button) {
        WakeupRet ret = new WakeupRet();
        ret.flag = 3303;
        callback.OnWakeupNotify(ret);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourcesUtil.getId(button)).performClick();
        idle();
    }

    @Test
    public void wakeupWithAnotherAccountAsksWhichToUse() {
        logIn();
        // The left button keeps the local account, and the right one still leaves a login in
        // place. With no login, the right button toasts the failure text instead.
        wakeupChoice("dl_sdk_custom_dialog_left");
        assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedIn());
        wakeupChoice("dl_sdk_custom_dialog_right");
        assertTrue(loggedIn());

        YSDKApi.logout();
        wakeupChoice("dl_sdk_custom_dialog_right");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        logIn();
        WakeupRet ret = new WakeupRet();
        // Flag 3301 logs out at once, without a dialog.
        ret.flag = 3301;
        callback.OnWakeupNotify(ret);
        assertFalse(loggedIn());
    }

    @Test
    public void relationAndCrashCallbacksAnswer() {
        // A relation with no persons list and one with a single person must both be handled
        // without throwing.
        UserRelationRet relation = new UserRelationRet();
        callback.OnRelationNotify(relation);
        relation.persons = new Vector<>();
        relation.persons.add(new com.tencent.ysdk.module.user.PersonInfo());
        callback.OnRelationNotify(relation);
        assertTrue(callback.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
        assertNull(callback.OnCrashExtDataNotify());
    }

    @Test
    public void tipInstructionsShowOneAtATime() {
        // A ret of 1 is ignored: nothing is shown or reported.
        callback.onTimeLimitNotify(instruction(1, 1, 0));
        idle();
        assertTrue(YSDKApi.reportedInstructions.isEmpty());

        callback.onTimeLimitNotify(instruction(0, 1, 0));
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // While a tip is showing, a second one is neither shown nor reported, so the count stays
        // at one.
        callback.onLoginLimitNotify(instruction(0, 1, 0));
        idle();
        assertEquals(1, YSDKApi.reportedInstructions.size());
        tip.findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_right")).performClick();
        idle();

        logIn();
        // The confirm button of a type 2 tip logs the user out.
        callback.onLoginLimitNotify(instruction(0, 2, 0));
        idle();
        assertEquals(2, YSDKApi.reportedInstructions.size());
        assertTrue(loggedIn());
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_right")).performClick();
        idle();
        assertFalse(loggedIn());
    }

    @Test
    public void pageInstructionOpensTheUrlAndItsCloseLogsOut() throws Exception {
        logIn();
        // Type 3 with modal 1 opens the URL in a page dialog and is reported once. A repeat while
        // the page is open is not reported again.
        callback.onTimeLimitNotify(instruction(0, 3, 1));
        idle();
        assertEquals(1, YSDKApi.reportedInstructions.size());
        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = page.findViewById(ResourcesUtil.getId("dl_sdk_page_webview"));
        assertEquals("https://www.gamesite.example/anti-addiction.html", shadowOf(webView).getLastLoadedUrl());
        callback.onTimeLimitNotify(instruction(0, 3, 1));
        idle();
        assertEquals(1, YSDKApi.reportedInstructions.size());

        // The bridge is registered under "dlSdk". Invoking closePage by reflection does what page
        // script would do, and setAccessible lets the call through even if the bridge class isn't
        // public.
        Object bridge = shadowOf(webView).getJavascriptInterface("dlSdk");
        java.lang.reflect.Method close = bridge.getClass().getMethod("closePage");
        close.setAccessible(true);
        close.invoke(bridge);
        idle();
        assertFalse(page.isShowing());
        assertFalse(loggedIn());
    }
}
