/*
 * Receives the player's choice from the privacy dialog, either agree or disagree.
 */
package com.nortator.games.sdk.launcher.interfaces;

/**
 * Description: 隐私协议弹窗回调
 */
public interface PrivacyDialogCallback {

    void agree();

    void disagree();
}
