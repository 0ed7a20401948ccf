/*
 * Drives the privacy consent dialog under Robolectric: each test builds an Activity, initializes
 * DLCore with it, then shows a new PrivacyDialog whose callback appends to a shared string, so the
 * order of agree and disagree calls can be checked. Helpers find views by the dl_sdk_privacy_
 * resource prefix, reset the dialog's static click throttle before each tap, and read the
 * ClickableSpans of the message text. Stored consent flags and the configured privacy version
 * decide whether the welcome message or the update notice is shown. Config values are edited
 * through reflection on DLCore's JSON map.
 */
package com.nortator.games.sdk.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    private Activity activity;
    private PrivacyDialog dialog;
    /**
     * Callback log in call order, such as "agree;disagree;". JUnit makes a new test instance per
     * test, so each test starts from an empty string.
     */
    private String calls = "";

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
    }

    /**
     * Writes straight into the private mConfig JSONObject behind DLCore.config(), so later
     * getConfigStringValue reads and dialogs built afterwards see the new value.
     */
    private void setConfig(String key, String value) throws Exception {
        Field f = DLCore.config().getClass().getDeclaredField("mConfig");
        f.setAccessible(true);
        ((JSONObject) f.get(DLCore.config())).put(key, value);
    }

    /**
     * Each call builds a new dialog and overwrites the field; it does not dismiss the previous
     * one, so tests dismiss it themselves where needed.
     */
    private void show() {
        dialog = new PrivacyDialog(activity, new PrivacyDialogCallback() {
            public void agree() { calls += "agree;"; }
            public void disagree() { calls += "disagree;"; }
        });
        dialog.show();
    }

    private View view(String name) {
        return dialog.findViewById(ResourcesUtil.getId("dl_sdk_privacy_" + name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * Zeroes the static lastClickTime before clicking, so the dialog's repeat-click guard does not
     * swallow taps made close together in one test.
     */
    private void tap(String name) throws Exception {
        Field f = PrivacyDialog.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
        view(name).performClick();
    }

    /**
     * Collects every link span across the whole message; linksOpenTheirPages pairs the i-th span
     * with the i-th URL key.
     */
    private ClickableSpan[] spans() {
        Spanned text = (Spanned) ((TextView) view("message")).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * Takes the next started activity from the shadow and checks that it is an ACTION_VIEW intent
     * for the URL configured under urlKey. getNextStartedActivity removes the intent it returns,
     * so each click is checked exactly once.
     */
    private void assertOpens(String urlKey) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(DLCore.config().getConfigStringValue(urlKey), intent.getDataString());
    }

    @Test
    public void firstLaunchShowsWelcomeWithClickableLinks() throws Exception {
        show();
        assertEquals("欢迎来到中国象棋", text("title"));
        String message = text("message");
        // No ${...} placeholder may be left unreplaced in the message after substitution.
        assertFalse(message.contains("${"));
        assertTrue(message.contains("中国象棋") && message.contains(PrivacyConfig.privacyGuideChildText));
        assertEquals(3, spans().length);
        assertEquals(View.GONE, view("update_layout").getVisibility());
        dialog.dismiss();
        // With an empty app_name, the title falls back to a fixed default text.
        setConfig("app_name", "");
        show();
        assertEquals("欢迎来到多乐游戏", text("title"));
    }

    @Test
    public void agreeAndDisagreeStoreTheChoice() throws Exception {
        show();
        tap("agree");
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(activity));
        assertFalse(dialog.isShowing());
        show();
        // Disagreeing stores no consent but leaves the dialog open.
        tap("disagree");
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(activity));
        assertTrue(dialog.isShowing());
        // Here the test waits 100 ms instead of resetting lastClickTime and clicks directly. That
        // click adds no callback and the dialog stays open, so calls still holds only the first
        // agree and the disagree.
        Thread.sleep(100);
        view("agree").performClick();
        assertTrue(dialog.isShowing());
        assertEquals("agree;disagree;", calls);
    }

    @Test
    public void updateNoticeAfterConsentToOlderVersion() throws Exception {
        // Consent given while the version is 0 becomes older than the current version once it is
        // raised to 1, and that is what switches the dialog to the update notice.
        setConfig("dl_sdk_privacy_version", "0");
        LauncherSharedUtils.setPrivacyIsAgree(activity, true);
        setConfig("dl_sdk_privacy_version", "1");
        show();
        assertEquals("重要提示", text("title"));
        assertEquals(View.VISIBLE, view("update_layout").getVisibility());
        assertEquals(View.GONE, view("message").getVisibility());
        assertEquals(PrivacyConfig.privacyAgreementText, text("agreement"));
        assertEquals(PrivacyConfig.privacyGuideText, text("guide"));
        assertEquals(PrivacyConfig.privacyGuideChildText, text("guide_child"));
        assertEquals(View.VISIBLE, view("guide_child").getVisibility());
        assertEquals("同意并继续", text("agree"));
        tap("agree");
        assertEquals("agree;", calls);
        // Agreeing to the notice clears the stored update flag.
        assertFalse(LauncherSharedUtils.getPrivacyIsUpdate(activity));
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        show();
        // URL config keys, in the same order as the message's three links and the three buttons of
        // the update layout.
        String[] keys = {"dl_sdk_policy_url", "dl_sdk_privacy_guide_url", "dl_sdk_privacy_guide_children_url"};
        for (int i = 0; i < 3; i++) {
            spans()[i].onClick(view("message"));
            assertOpens(keys[i]);
        }
        dialog.dismiss();
        // Setting both flags directly brings up the update layout without a version change.
        LauncherSharedUtils.setPrivacyIsAgree(activity, true);
        LauncherSharedUtils.setPrivacyIsUpdate(activity, true);
        show();
        String[] buttons = {"agreement", "guide", "guide_child"};
        for (int i = 0; i < 3; i++) {
            tap(buttons[i]);
            assertOpens(keys[i]);
        }
        dialog.dismiss();
        // A child-guide text of "-1" hides that entry: the button is gone and the welcome message
        // has only two links. The finally block puts the static text back so other tests see the
        // default.
        PrivacyConfig.privacyGuideChildText = "-1";
        try {
            show();
            assertEquals(View.GONE, view("guide_child").getVisibility());
            LauncherSharedUtils.setPrivacyIsAgree(activity, false);
            dialog.dismiss();
            show();
            assertEquals(2, spans().length);
        } finally {
            PrivacyConfig.privacyGuideChildText = "《儿童隐私保护指引》";
        }
    }
}
