/*
 * Runs the full start-up of AppActivity against the local backend. On first start the privacy
 * dialog must be accepted before YSDK starts; then the channel logs in and the login token is
 * passed to Lua. Pay and back-press paths follow. setUp logs YSDK out, marks it not started and
 * clears the privacy dialog's static click throttle, so the first tap counts. awaitLua polls the
 * Lua bridge's log for a named call and returns its argument.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import stub.backend.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private SdkBackendServer backend;

    @Before
    public void setUp() throws Exception {
        YSDKApi.logout();
        YSDKApi.started = false;
        Field lastClick = Class.forName("com.nortator.games.sdk.launcher.ui.PrivacyDialog").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        backend = new SdkBackendServer();
        backend.start(18080);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Finds the first message under the bridge tag that starts with name and an opening
     * parenthesis, and strips that prefix and the closing parenthesis. So
     * Java_call_login_back(qq_X) yields qq_X. It fails after about 5 seconds.
     */
    private static String awaitLua(String name) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
                if (item.msg.startsWith(name + "(")) {
                    return item.msg.substring(name.length() + 1, item.msg.length() - 1);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " was not called");
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The token Lua should receive is qq_ followed by the open id in YSDK's login record.
     */
    private static String loginToken() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        return "qq_" + record.open_id;
    }

    @Test
    public void firstStartAsksForConsentThenLogsInAndHandsTheTokenToLua() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(YSDKApi.started);
        click(ShadowDialog.getLatestDialog(), "dl_sdk_privacy_agree");
        assertTrue(YSDKApi.started);
        assertEquals(loginToken(), awaitLua("Java_call_login_back"));
        // Waits for a DL_SDK log starting with "oaid: ", which shows that the OAID lookup ran
        // after login.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("DL_SDK").stream().noneMatch(l -> l.msg.startsWith("oaid: ")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag("DL_SDK").stream().anyMatch(l -> l.msg.startsWith("oaid: ")));

        // A pay started through this activity reaches Lua as Java_call_pay_back(false).
        ChannelSdkUtil.doSdkPay("order-1");
        assertEquals("false", awaitLua("Java_call_pay_back"));

        // Back press opens a confirm dialog, and its right button finishes the activity.
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "dl_sdk_custom_dialog_right");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartLogsInStraightAway() throws Exception {
        // With consent already stored, YSDK starts during setup and no shown dialog holds the
        // agree button.
        LauncherSharedUtils.setPrivacyIsAgree(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(YSDKApi.started);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree")) != null));
        assertEquals(loginToken(), awaitLua("Java_call_login_back"));
    }

    @Test
    public void disagreeFinishes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Disagreeing on first start finishes the activity.
        click(ShadowDialog.getLatestDialog(), "dl_sdk_privacy_disagree");
        assertTrue(activity.isFinishing());
    }
}
