/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the WeChat entry activity, an Activity that
 * implements the WeChat OpenSDK's (served) IWXAPIEventHandler. Each Intent it is started with
 * (onCreate, and onNewIntent as it is singleTop) is handed to onResp, then it finishes: a share
 * response (command type COMMAND_SENDMESSAGE_TO_WX in "_wxapi_command_type") is rebuilt as the
 * OpenSDK's SendMessageToWX.Resp; any other type, or an Intent without a response, is only logged.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt("_wxapi_command_type", 0);
        if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            onResp(new SendMessageToWX.Resp(extras));
        } else {
            Log.i("YSDK", "wx intent not handled, command type: " + type);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("YSDK", "wx onReq type: " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("YSDK", "wx onResp type: " + baseResp.getType() + " errCode: " + baseResp.errCode);
    }
}
