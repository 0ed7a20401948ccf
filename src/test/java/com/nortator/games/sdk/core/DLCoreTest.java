/*
 * Robolectric tests of the core's exit dialog. The helper asks for exit, runs queued main-thread
 * work, then takes the latest dialog and checks that it is showing. The right button, labelled
 * quit, dismisses the dialog and finishes the activity; the left one only dismisses it.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DLCoreTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
    }

    private Dialog showExitDialog() {
        DLCore.sharedInstance().exit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Dialog views are found by resource name through ResourcesUtil, the same lookup the channel
     * tests use.
     */
    private TextView view(Dialog dialog, String name) {
        return dialog.findViewById(ResourcesUtil.getId(name));
    }

    @Test
    public void quitButtonFinishesTheActivity() {
        Dialog dialog = showExitDialog();
        assertEquals("退出", view(dialog, "dl_sdk_custom_dialog_right").getText().toString());
        view(dialog, "dl_sdk_custom_dialog_right").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelButtonOnlyClosesTheDialog() {
        Dialog dialog = showExitDialog();
        view(dialog, "dl_sdk_custom_dialog_left").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
