/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the WeChat entry activity, an Activity that
 * implements the WeChat OpenSDK's (served) IWXAPIEventHandler and only logs what it receives.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("YSDK", "wx onReq type: " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("YSDK", "wx onResp type: " + baseResp.getType() + " errCode: " + baseResp.errCode);
    }
}
