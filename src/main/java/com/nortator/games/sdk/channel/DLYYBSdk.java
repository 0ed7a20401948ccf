/*
 * Bridges the game to the YSDK store channel through two pieces of static state: one Activity and
 * one cached login bean. From these it builds payment parameters out of a YSDK login record,
 * starts purchases, and passes YSDK pay results on to the shared DLPay callback. init must run
 * first, because the pay path and setPayParams both stop early while the Activity is null.
 * setPayParams fills the bean after login, and getPayParams builds it on first use from YSDK's
 * saved login record when nothing has filled it yet. doSdkPay reads the callback from DLPay before
 * posting the buy call to the UI thread.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortator.games.sdk.channel.bean.YYBUserLoginBean;
import com.nortator.games.sdk.channel.utils.YYBDataReport;
import com.nortator.games.sdk.channel.utils.YYBLog;
import com.nortator.games.sdk.channel.utils.YYBUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;

/**
 * 应用宝渠道接入
 */
public class DLYYBSdk {

    /**
     * Set only by init, and then used for resources, toasts, the UI thread and the app id lookup.
     */
    private static Activity mActivity;

    /**
     * Shared by setPayParams and getPayParams; once it is non-null, getPayParams returns its
     * string without reading the login record again, so only setPayParams refreshes it.
     */
    private static YYBUserLoginBean yybUserLoginBean;   //用户登录后获得的参数

    //SDK 初始设置
    public static void init(final Activity activity) {
        // Stored without a null check, so a null activity keeps later pay and parameter calls on
        // their early-return branches.
        DLYYBSdk.mActivity = activity;
    }

    /**
     * 应用宝支付
     */
    private static void doSdkPay(final String zoneid, final String goodsTokenUrl, final String ysdkYYBExtInfo) {
        // Read once here, so results go to whichever callback DLPay held when the payment began;
        // when it is null, outcomes are only logged and reported.
        final DLPayCallback payCallback = DLPay.sharedInstance().getPayCallback();
        if (mActivity == null) {
            YYBDataReport.sharedInstance().e("应用宝-支付失败-回调", "Activity 对象为空,支付失败");
            YYBLog.e("Activity 对象为空,支付失败");
            if(payCallback!=null) {
                payCallback.payComplete(false);
            }
            return;
        }

        // buyGoods and every toast run on the UI thread, and doSdkPay returns before the purchase
        // starts, so its outcome reaches the caller only through payCallback.
        mActivity.runOnUiThread(() -> {
            YYBDataReport.sharedInstance().i("应用宝支付-调用", "zoneId : " + zoneid + "," +
                    "goodsTokenUrl : " + goodsTokenUrl + "," + "ysdkExtInfo ：" + ysdkYYBExtInfo);
            YYBLog.i("YYB支付开始, zoneId: " + zoneid + " goodsTokenUrl: " + goodsTokenUrl +
                    " ysdkExtInfo: " + ysdkYYBExtInfo);
            try {
                // The icon bytes handed to buyGoods come from this drawable, encoded to PNG in
                // memory.
                int resId = R.drawable.yyb_default_pay_icon;
                Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), resId);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. If decodeResource
                // returns null, this line throws, and the catch below fails the payment.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] buffer = baos.toByteArray();

                YSDKApi.buyGoods(zoneid, goodsTokenUrl, buffer, ysdkYYBExtInfo, ret -> {
                    YYBDataReport.sharedInstance().i("应用宝支付-支付结果", "支付结果，ret："
                            + String.valueOf(ret));
                    YYBLog.i("支付结果：ret" + String.valueOf(ret));
                    // ret 0 means the request went through and payState holds the outcome; any
                    // other ret is sorted by flag in the else branch.
                    if (ret.ret == 0) {//支付结果返回
                        // Only payState 0 reports success; -1, 1 and 2 report false with their own
                        // toasts, and any other value reaches default, which neither toasts nor
                        // calls payCallback.
                        switch (ret.payState) {
                            case 0:
                                YYBDataReport.sharedInstance().i("应用宝-支付成功-回调");
                                YYBLog.e("支付成功：code0");
                                PlatformUtils.showToast(mActivity, "支付成功");
                                if(payCallback!=null) {
                                    payCallback.payComplete(true);
                                }
                                break;
                            case -1:
                                YYBDataReport.sharedInstance().e("应用宝-支付失败-回调", "支付失败,code : -1");
                                YYBLog.e("支付失败：code-1");
                                PlatformUtils.showToast(mActivity, "支付失败");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            // A cancel is reported as info rather than error, yet the caller still
                            // receives false, the same as a failure.
                            case 1:
                                YYBDataReport.sharedInstance().i("应用宝-支付失败-回调", "支付取消,code : 1");
                                YYBLog.e("支付取消：code1");
                                PlatformUtils.showToast(mActivity, "支付取消");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            case 2:
                                YYBDataReport.sharedInstance().e("应用宝-支付失败-回调", "支付失败,code : 2");
                                YYBLog.e("支付失败：code2");
                                PlatformUtils.showToast(mActivity, "支付失败");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            default:
                                break;
                        }
                    } else   // 支付出现异常
                    {
                        // Flags 4001, 4002 and the default path each show a toast and report
                        // false, while 3100 reports false without a toast.
                        switch (ret.flag) {
                            case 4001:                // 用户取消
                                YYBDataReport.sharedInstance().i("应用宝-支付失败-回调-用户取消支付");
                                YYBLog.e("用户取消支付：" + String.valueOf(ret));
                                PlatformUtils.showToast(mActivity, "支付取消");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            case 4002:                // 参数错误
                                YYBDataReport.sharedInstance().e("应用宝-支付失败-回调-参数错误");
                                YYBLog.e("支付失败，参数错误：" + String.valueOf(ret));
                                PlatformUtils.showToast(mActivity, "支付失败");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            // An expired login ends the YSDK session here and fails the payment.
                            case 3100:                // 登录态过期
                                YYBDataReport.sharedInstance().e("应用宝-支付失败-回调-登录态过期");
                                YYBLog.e("登录态过期，请重新登录：" + String.valueOf(ret));
                                YSDKApi.logout();
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                            default:                // 支付异常
                                YYBDataReport.sharedInstance().e("应用宝-支付失败-回调-支付异常");
                                YYBLog.e("支付异常：" + String.valueOf(ret));
                                PlatformUtils.showToast(mActivity, "支付失败");
                                if(payCallback!=null) {
                                    payCallback.payComplete(false);
                                }
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                YYBDataReport.sharedInstance().e("应用宝-支付异常", "YYB支付异常 exception:" + e);
                YYBLog.e("YYB支付异常 exception:" + e);
                if(payCallback!=null) {
                    payCallback.payComplete(false);
                }
            }
        });
    }

    /**
     * 获取支付需要参数
     **/
    private static String getPayParams() {
        // If no login has set the bean yet, YSDK's saved login record is read into a fresh
        // UserLoginRet and run through setPayParams. When mActivity is null, setPayParams returns
        // early, so the empty bean created here is what gets cached and returned.
        if (yybUserLoginBean == null) {
            yybUserLoginBean = new YYBUserLoginBean();
            UserLoginRet loginRet = new UserLoginRet();
            YSDKApi.getLoginRecord(loginRet);
            setPayParams(loginRet);
        }
        return yybUserLoginBean.toString();
    }

    /**
     * 设置支付需要参数
     **/
    public static void setPayParams(final UserLoginRet ret) {
        // Sent before the Activity check, so this report goes out even when the parameters end up
        // not being set.
        YYBDataReport.sharedInstance().i("应用宝设置支付参数-调用", "支付参数，ret：" + ret);
        if (mActivity == null) {
            YYBLog.e("Activity 对象为空 设置登录参数失败");
            return;
        }
        // An existing bean is reused and its fields are overwritten in place.
        if (yybUserLoginBean == null) {
            yybUserLoginBean = new YYBUserLoginBean();
        }
        String openKey;
        String wyAppId;
        String pf;
        String pfKey;
        // These defaults ("qq" and the access token set below) remain when the platform matches
        // none of the three branches.
        String loginType = "qq";
        String openId = ret.open_id;

        // The app id is looked up under the key QQ_APP_ID for every login type, including wx and
        // phonenumber.
        wyAppId = YYBUtils.getAssetsByFileKey(mActivity, "QQ_APP_ID");
        openKey = ret.getAccessToken();

        //按登录平台选择支付用的 openKey
        if (ret.platform == ePlatform.QQ.val()) {
            openKey = ret.getPayToken();
        } else if (ret.platform == ePlatform.WX.val()) {
            openKey = ret.getAccessToken();
            loginType = "wx";
        } else if (ret.platform == ePlatform.Phone.val()) {
            openKey = ret.getPayToken();
            loginType = "phonenumber";
        }
        pf = ret.pf;
        pfKey = ret.pf_key;

        // Each call writes all six fields from this ret, so nothing from an earlier login survives
        // in the bean.
        yybUserLoginBean.setOpenId(openId);
        yybUserLoginBean.setOpenKey(openKey);
        yybUserLoginBean.setAppId(wyAppId);
        yybUserLoginBean.setPf(pf);
        yybUserLoginBean.setPfKey(pfKey);
        yybUserLoginBean.setLoginMethod(loginType);
    }

    /**
     * 应用宝退出登录
     */
    public static void logout() {
        // Only the YSDK session ends here; the cached login bean is kept, so getPayParams keeps
        // returning the earlier user's values until setPayParams runs again.
        YYBDataReport.sharedInstance().i("应用宝退出应用-调用");
        YYBLog.d("应用宝退出登录");
        YSDKApi.logout();
    }

}
