/*
 * Receives WeChat responses. The base class processes each response first, then its type is logged
 * and reported. Only message-sending (share) responses are turned into a result code for the
 * callback held by WeChatShare.
 */
package com.nortator.games.sdk.channel.wx;

import com.nortator.games.sdk.channel.utils.YYBDataReport;
import com.nortator.games.sdk.channel.utils.YYBLog;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.plugins.share.WeChatShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * Description: 微信登陆回调类
 */
public class DLYYBWXEntryActivity extends YSDKWXEntryActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        // Runs before the share handling so the base class sees every response type, including
        // those this method ignores.
        super.onResp(baseResp);
        YYBDataReport.sharedInstance().i("应用宝-微信登录-回调", "微信回调 onResp >> type:" + baseResp.getType());
        YYBLog.i("微信回调 onResp >> type:" + baseResp.getType());
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:    //分享回调
                OnShareCallback shareCallback = WeChatShare.getInstance().getShareCallback();

            // With no registered callback the share result is only logged, not delivered.
            if (shareCallback != null) {
                // 0 成功，1 失败，2 取消
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        shareCallback.onResult(0);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        shareCallback.onResult(2);
                        break;
                    // Any code other than success or user cancel is reported as a failure.
                    default:
                        shareCallback.onResult(1);
                        break;
                }
            } else {
                YYBLog.e("微信分享 OnShareCallback 对象为空,无法回调");
            }
            break;
            default:
                break;
        }

    }
}
