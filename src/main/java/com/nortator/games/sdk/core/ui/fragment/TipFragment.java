/*
 * Single-button variant of CustomDialog: the left button is hidden, and the right one gets a fixed
 * label and only dismisses.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Description: 提示框，只有一个“确定”按钮
 */
public class TipFragment extends CustomDialog {

    public TipFragment(Activity activity) {
        super(activity);
        findViewById(ResourcesUtil.getId("dl_sdk_custom_dialog_left")).setVisibility(View.GONE);
        setRightClickListener("确定", null);
    }

    @Override
    public TipFragment setTitle(String text) {
        // Overridden only to return TipFragment, so chained calls keep access to
        // setMessage(String).
        super.setTitle(text);
        return this;
    }

    public TipFragment setMessage(String text) {
        super.setMessage(text, Gravity.START);
        return this;
    }
}
