/*
 * Turns agreement names inside a dialog message into clickable links. getClickableSpan wraps the
 * text once, and setLink marks every occurrence of each configured name with a span that opens the
 * matching page through DLLauncher.showPage.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;

/**
 * Description: 启动页工具类
 */
public class MyUtils {

    /**
     * 文字中的协议名变为可点击的链接，点击打开对应页面
     */
    public static SpannableString getClickableSpan(Activity activity, String text, boolean underline, boolean withChildren) {
        SpannableString span = new SpannableString(text);
        setLink(activity, span, PrivacyConfig.privacyAgreementText, underline, DLLauncherPageType.POLICY);
        setLink(activity, span, PrivacyConfig.privacyGuideText, underline, DLLauncherPageType.PRIVACY_GUIDE);
        // The children's guide is linked only when withChildren is true; otherwise its name stays
        // plain text.
        if (withChildren) {
            setLink(activity, span, PrivacyConfig.privacyGuideChildText, underline, DLLauncherPageType.PRIVACY_CHILDREN);
        }
        return span;
    }

    private static void setLink(final Activity activity, SpannableString span, String link, final boolean underline, final DLLauncherPageType type) {
        // An empty name is skipped; otherwise indexOf would match it at the same index forever.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String text = span.toString();
        // Each search resumes after the previous match, so matches never overlap. Example: a name
        // of length 6 found at 4 gets a span from 4 to 10, and the next search starts at 10.
        for (int start = text.indexOf(link); start >= 0; start = text.indexOf(link, start + link.length())) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    DLLauncher.showPage(activity, type);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Applies the caller's underline choice after the default link styling.
                    ds.setUnderlineText(underline);
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
