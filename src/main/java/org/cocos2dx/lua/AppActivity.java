/*
 * Main game activity. On create it initializes the core, then starts the game at once if the
 * privacy terms were accepted and not updated since. Otherwise it shows the privacy dialog, which
 * starts the game on agree and finishes the activity on disagree. Starting the game initializes
 * the channel, ad and OAID helpers and routes pay and login results to Lua global functions on the
 * GL thread. It also creates the login channel by reflection. Lifecycle events go to the helpers;
 * resume, activity results and the back key also go to the channel once it exists.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.channel.DLYYBSdk;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.plugins.oaid.ChanelPlugin;
import com.nortator.games.sdk.core.plugins.oaid.XTYPlugin;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Description: 游戏主界面，同意隐私协议后初始化渠道并登录
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Null until startGame creates it, and stays null if creation fails or the terms are refused;
     * every later use checks for null.
     */
    private AbstractChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the privacy check, so the core is set up whether or not the user agrees.
        DLCore.sharedInstance().init(this);
        // Both conditions are needed: an agreement given before the terms were updated brings the
        // dialog back.
        if (LauncherSharedUtils.getPrivacyIsAgree(this) && !LauncherSharedUtils.getPrivacyIsUpdate(this)) {
            startGame();
            return;
        }
        new PrivacyDialog(this, new PrivacyDialogCallback() {
            @Override
            public void agree() {
                PlatformLog.i("隐私协议已同意");
                startGame();
            }

            @Override
            public void disagree() {
                // Refusing closes the activity without initializing any SDK.
                finish();
            }
        }).show();
    }

    private void startGame() {
        ChannelSdkUtil.init(this);
        AdUtil.init(this, this);
        DLYYBSdk.init(this);
        XTYPlugin.oaidInit(this, oaid -> PlatformLog.i("oaid: " + oaid));
        // Registered before login, so any pay failure from then on reaches Lua as the string
        // "true" or "false".
        DLPay.sharedInstance().setPayCallback(isSuccess -> callLua("Java_call_pay_back", String.valueOf(isSuccess)));
        try {
            // newInstance needs an accessible no-argument constructor. On any failure login is
            // skipped and channel stays null, so the back key falls through to the default.
            channel = (AbstractChannel) ChanelPlugin.getChannel().newInstance();
        } catch (Exception e) {
            PlatformLog.e("渠道创建失败 e: " + e);
            return;
        }
        channel.initSdk(this);
        channel.startLogin(this, info -> callLua("Java_call_login_back", info.getToken()));
    }

    private void callLua(final String name, final String value) {
        // Every Lua call is posted to the GL thread, whichever thread the SDK callback arrived on.
        runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSdkUtil.onResume();
        AdUtil.onResume();
        if (channel != null) {
            channel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdkUtil.onPause();
        AdUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdUtil.onStop();
    }

    @Override
    protected void onDestroy() {
        ChannelSdkUtil.destroy();
        AdUtil.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a channel, the channel handles leaving; without one, the default back behaviour
        // applies.
        if (channel != null) {
            channel.exit(this);
        } else {
            super.onBackPressed();
        }
    }
}
