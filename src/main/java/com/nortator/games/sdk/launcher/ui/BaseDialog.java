/*
 * Non-cancelable base dialog whose subclasses route their control clicks to one onClick.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Description: 启动页弹窗基类，控件点击统一交给 onClick 处理
 */
public abstract class BaseDialog extends Dialog {

    /**
     * A subclass sets this single listener on its controls so that every click reaches onClick.
     */
    protected View.OnClickListener customClick = this::onClick;

    public BaseDialog(Activity activity) {
        super(activity);
        // 必须由玩家选择，返回键不能关闭
        setCancelable(false);
    }

    public abstract void onClick(View v);
}
