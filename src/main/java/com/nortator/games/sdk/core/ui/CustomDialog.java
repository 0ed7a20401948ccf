/*
 * Two-button dialog inflated from the dl_sdk_custom_dialog layout through ResourcesUtil. Each
 * setter returns the dialog, so title, message and buttons can be chained before show, and each
 * button closes the dialog after running its listener.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Description: 通用提示框，标题、内容和左右两个按钮
 */
public class CustomDialog extends Dialog {

    public interface OnClickListener {
        void onClick();
    }

    private final TextView title;
    private final TextView message;
    private final Button left;
    private final Button right;

    public CustomDialog(Activity activity) {
        super(activity);
        ResourcesUtil.init(activity);
        setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_custom_dialog"));
        // Not cancelable, so back presses and outside taps do not close it; only a bound button
        // does.
        setCancelable(false);
        title = findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_title"));
        message = findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_message"));
        left = findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_left"));
        right = findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_right"));
    }

    public CustomDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * The gravity applies to the message text, for example Gravity.CENTER in DLCore.exit or
     * Gravity.START in TipFragment.
     */
    public CustomDialog setMessage(String text, int gravity) {
        message.setText(text);
        message.setGravity(gravity);
        return this;
    }

    public CustomDialog setLeftClickListener(String text, OnClickListener listener) {
        bind(left, text, listener);
        return this;
    }

    public CustomDialog setRightClickListener(String text, OnClickListener listener) {
        bind(right, text, listener);
        return this;
    }

    /**
     * 按钮点击先执行回调，再关闭弹框
     */
    private void bind(Button button, String text, OnClickListener listener) {
        button.setText(text);
        // A null listener still gets a click handler that just dismisses. A button that is never
        // bound gets no handler from this class.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
    }
}
