/*
 * Shows the privacy consent dialog in one of two modes, chosen from a stored flag: a first-launch
 * welcome whose message embeds clickable agreement links, or an update notice with separate link
 * buttons. onCreate finds the views, fills them for the mode, then attaches listeners, in that
 * order because the later steps use the views found first. Taps on the agreement, guide and
 * children's-guide links open launcher pages. Agree and disagree store the choice in shared
 * preferences and notify the callback. Every click passes through a static double-click guard
 * shared by all instances.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * Description: 隐私协议弹窗
 */
public class PrivacyDialog extends BaseDialog {

    private Activity mActivity;

    private Context mContext;

    /**
     * May be null; both outcomes then only update the stored flag.
     */
    private PrivacyDialogCallback callback;

    private TextView title;
    private LinearLayout updateLayout;

    private TextView privacyMessage;
    private TextView updateMessage;

    private TextView disagree;
    private Button agree;

    private TextView privacyAgreement;
    private TextView privacyGuide;
    private TextView privacyGuideChild;

    /**
     * Read from preferences in initData and checked on agree to decide whether the update flag
     * must be cleared.
     */
    private boolean isUpdate;

    public PrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        super(activity);
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.callback = callback;

    }

    // 双击时间
    private static long lastClickTime = 0L;
    // 双击连续间隔时间
    private static final long CLICK_INTERVAL_TIME = 500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        // Checked after the click guard, so a tap dropped here still counts as the last accepted
        // click time.
        if (mActivity == null || mContext == null) {
            return;
        }

        if (v == privacyAgreement) { // 服务协议
            DLLauncher.showPage(mActivity, DLLauncherPageType.POLICY);
        } else if (v == privacyGuide) { // 隐私指引
            DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_GUIDE);
        } else if (v == privacyGuideChild) { // 儿童隐私协议
            DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_CHILDREN);
        } else if (v == disagree) { // 不同意
            // Disagree leaves the dialog open; closing it or exiting is left to the callback.
            LauncherSharedUtils.setPrivacyIsAgree(mContext, false);
            if (callback != null) {
                callback.disagree();
            }
        } else if (v == agree) { // 同意
            LauncherSharedUtils.setPrivacyIsAgree(mContext, true);
            // The update flag is cleared only when the dialog was shown as an update notice, so
            // agreeing on first launch leaves any stored update flag as it is.
            if (isUpdate) {
                LauncherSharedUtils.setPrivacyIsUpdate(mContext, false);
            }
            dismiss();
            if (callback != null) {
                callback.agree();
            }
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        isUpdate = LauncherSharedUtils.getPrivacyIsUpdate(this.getContext());

        // In update mode the welcome message is hidden and the update layout is shown. When
        // configured, the update text is placed in it, indented by two full-width spaces;
        // otherwise the layout keeps its own text.
        if (isUpdate) { // 若需要更新
            title.setText("重要提示");
            if (privacyMessage != null) privacyMessage.setVisibility(View.GONE);
            if (updateLayout != null) {
                if (!TextUtils.isEmpty(PrivacyConfig.privacyUpdateMessage)) {
                    updateMessage.setText("　　" + PrivacyConfig.privacyUpdateMessage);
                }
                updateLayout.setVisibility(View.VISIBLE);
            }

            // 设置协议按钮文字并添加下划线
            if (!TextUtils.isEmpty(PrivacyConfig.privacyAgreementText) && privacyAgreement != null) {
                privacyAgreement.setText(PrivacyConfig.privacyAgreementText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideText) && privacyGuide != null) {
                privacyGuide.setText(PrivacyConfig.privacyGuideText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideChildText) && privacyGuideChild != null) {
                privacyGuideChild.setText(PrivacyConfig.privacyGuideChildText);
            }
            PlatformUtils.setTextViewUnderline(privacyAgreement);
            PlatformUtils.setTextViewUnderline(privacyGuide);
            PlatformUtils.setTextViewUnderline(privacyGuideChild);

            // A children's-guide text of exactly "-1" hides that link; any other value, including
            // empty, leaves it visible.
            privacyGuideChild.setVisibility("-1".equals(PrivacyConfig.privacyGuideChildText) ? View.GONE : View.VISIBLE);

            if (agree != null) agree.setText("同意并继续");

        } else { // 首次启动APP弹窗
            // First-launch mode; an empty or missing app_name falls back to a built-in game name.
            String gameName = PlatformSdk.config().getConfigStringValue("app_name");
            if (TextUtils.isEmpty(gameName))
                gameName = "多乐游戏";

            title.setText("欢迎来到" + gameName);

            if (privacyMessage != null) {
                String message = PrivacyConfig.privacyMessage;
                if (!TextUtils.isEmpty(message)) {
                    // Example: with message "欢迎${name}" and app name "X" this gives "欢迎X". The
                    // agreement, privacy and children placeholders are filled from PrivacyConfig
                    // the same way.
                    message = message.replace("${name}", gameName);
                    message = message.replace("${agreement}", PrivacyConfig.privacyAgreementText);
                    message = message.replace("${privacy}", PrivacyConfig.privacyGuideText);
                    message = message.replace("${children}", PrivacyConfig.privacyGuideChildText);
                    // Newlines become <br /> because Html.fromHtml treats raw newlines as
                    // whitespace, so line breaks would otherwise be lost.
                    message = message.replace("\n", "<br />");
                    message = "　　" + Html.fromHtml(message);
                    // The last flag tells getClickableSpan whether to include the children's-guide
                    // link, following the same "-1" rule as update mode.
                    privacyMessage.setText(MyUtils.getClickableSpan(mActivity, message, true, !"-1".equals(PrivacyConfig.privacyGuideChildText)));
                }
                privacyMessage.setVisibility(View.VISIBLE);
            }
            if (updateLayout != null) updateLayout.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Layout and view ids are looked up by name through ResourcesUtil, so each name must exist
        // in the packaged resources.
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_dialog"));
        title = findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        privacyMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        // LinkMovementMethod makes clickable spans in the message respond to taps; the transparent
        // highlight stops a coloured background from appearing on the tapped span.
        privacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        privacyMessage.setHighlightColor(Color.TRANSPARENT);

        updateLayout = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_layout"));
        updateMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_message"));

        privacyAgreement = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agreement"));
        privacyGuide = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide"));
        privacyGuideChild = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide_child"));
        disagree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disagree"));
        PlatformUtils.setTextViewUnderline(disagree);
        agree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree"));
    }

    /**
     * 点击事件
     */
    private void initEvent() {
        privacyAgreement.setOnClickListener(customClick);
        privacyGuide.setOnClickListener(customClick);
        privacyGuideChild.setOnClickListener(customClick);
        disagree.setOnClickListener(customClick);
        agree.setOnClickListener(customClick);
        privacyMessage.setOnClickListener(customClick);

    }

    /**
     * 防止双击事件拦截
     */
    public static boolean isFastDoubleClick() {
        // Example with the 500 ms interval: an accepted click at 1000 stores 1000. A click at 1300
        // (gap 300) is rejected and does not move the stored time. A click at 1600 (gap 600) is
        // accepted. A zero or negative gap is never treated as a double click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < CLICK_INTERVAL_TIME) {
            return true;
        }
        // Only accepted clicks update the timestamp. Because it is static, a click in one dialog
        // can block a click in another within the interval.
        lastClickTime = time;
        return false;
    }
}
