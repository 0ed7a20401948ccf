/*
 * Handles YSDK user, crash-report and anti-addiction callbacks for one Activity. Each callback
 * logs and reports the notification before acting on it. Login and wakeup results either keep the
 * session or end it with YSDKApi.logout, sometimes after a toast. A wakeup with a second account
 * opens a dialog where the user picks the local or the launching account. Anti-addiction notices
 * with ret 0 go to executeInstruction, which on the UI thread shows a tip dialog or an instruction
 * web page, and uses mAntiAddictExecuteState so that only one instruction is on screen at a time.
 */
package com.nortator.games.sdk.channel.callback;

import android.app.Activity;
import android.view.Gravity;

import com.nortator.games.sdk.channel.utils.YYBDataReport;
import com.nortator.games.sdk.channel.utils.YYBLog;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * qq、微信、手机等登录回调处理
 * </p>
 */
public class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    /**
     * Used for toasts and for hopping to the UI thread; when it is null, choseUserToLogin and
     * executeInstruction log an error and do nothing.
     */
    private Activity mActivity;


    public YSDKCallback(Activity activity) {
        mActivity = activity;
    }


    /**
     * 登录结果通知
     * 成功时开始防沉迷计时，失败时提示原因并退出登录
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // The notification is reported through YYBDataReport and logged before the flag is
        // examined, so failed logins leave a trace too.
        YYBDataReport.sharedInstance().i("应用宝-登录通知-回调", "OnLoginNotify 回调信息：" + ret.toString());
        YYBLog.d("OnLoginNotify 回调 " + ret.toString());
        // Only flag 0 returns early. Every other flag reaches the logout after the switch,
        // including unlisted flags, which fall to default without a toast. For example, flag 2004
        // shows the WeChat failure toast and then logs out.
        switch (ret.flag) {
            case 0:
                // Anti-addiction timing starts on success unless the login type is 2, in which
                // case the session is kept but no timing is started.
                if (ret.getLoginType() != 2) {
                    YSDKApi.setAntiAddictGameStart();
                }
                return;
            case 1001:
            // These three flags share the same cancelled-authorisation toast.
            case 2002:
            case 9001:
                PlatformUtils.showToast(mActivity, "用户取消授权，请重试");
                break;
            case 1002:
                PlatformUtils.showToast(mActivity, "QQ登录失败，请重试");
                break;
            case 1003:
                PlatformUtils.showToast(mActivity, "QQ登录异常，请重试");
                break;
            case 1004:
                PlatformUtils.showToast(mActivity, "手机未安装手Q，请安装后重试");
                break;
            case 1005:
                PlatformUtils.showToast(mActivity, "手机手Q版本太低，请升级后重试");
                break;
            case 2000:
                PlatformUtils.showToast(mActivity, "手机未安装微信，请安装后重试");
                break;
            case 2001:
                PlatformUtils.showToast(mActivity, "手机微信版本太低，请升级后重试");
                break;
            case 2003:
                PlatformUtils.showToast(mActivity, "用户拒绝了授权，请重试");
                break;
            case 2004:
                PlatformUtils.showToast(mActivity, "微信登录失败，请重试");
                break;
            case 3100:
                PlatformUtils.showToast(mActivity, "您尚未登录或者之前的登录已过期，请重试");
                break;
            case 3101:
                PlatformUtils.showToast(mActivity, "您的账号没有进行实名认证，请实名认证后重试");
                break;
            case 3103:
                PlatformUtils.showToast(mActivity, "您的账号没有进行实名认证，请完成实名认证后重试");
                break;
            case 3104:
                PlatformUtils.showToast(mActivity, "免登录校验失败，请重启重试");
                break;
            case 3105:
                PlatformUtils.showToast(mActivity, "您已退出登录，请重新登录");
                break;
            case 9000:
                PlatformUtils.showToast(mActivity, "手机登录失败，请重试");
                break;
            default:
                break;
        }
        // Every non-zero flag ends here, so a failed login does not leave a half-open session.
        YSDKApi.logout();

    }


    /**
     * 游戏被拉起时的唤醒通知
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        YYBDataReport.sharedInstance().i("应用宝-登录唤起-回调", "回调信息：" + ret.toString());
        YYBLog.d("OnWakeupNotify 回调 " + ret.toString());
        // Flag 3302 only logs and 3303 defers to the account choice dialog. Flag 3301 and every
        // unrecognised flag end the session with logout.
        if (3302 == ret.flag) {
            YYBLog.d("自动登录中 无需关注");
        } else if (3303 == ret.flag) {
            YYBLog.d("拉起游戏时存在异账号 请选择登入游戏的账号");

            //异常账号提示
            choseUserToLogin();

        } else if (3301 == ret.flag) {
            YYBLog.d("应用被拉起时无登陆态 显示登录按钮,引导用户授权");
            YSDKApi.logout();

        } else {
            YYBLog.d("其他异常 显示登录按钮,引导用户授权");
            YSDKApi.logout();
        }


    }


    /**
     * 关系链信息回调，仅打印日志
     */
    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        YYBDataReport.sharedInstance().i("应用宝-登录关系-回调", "OnRelationNotify 回调" + relationRet.toString());
        YYBLog.d("OnRelationNotify 回调" + relationRet.toString());
        // The summary is built only for the log; nothing is returned or passed on.
        StringBuilder msg = new StringBuilder();
        msg.append("flag:").append(relationRet.flag).append("\n");
        msg.append("msg:").append(relationRet.msg).append("\n");
        msg.append("platform:").append(relationRet.platform).append("\n");
        // Only the first person in the list is written out; a null or empty list logs a
        // placeholder line instead.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo info = relationRet.persons.firstElement();
            msg.append("UserInfoResponse json:").append("\n");
            msg.append("nick_name:").append(info.nickName).append("\n");
            msg.append("open_id:").append(info.openId).append("\n");
            msg.append("userId:").append(info.userId).append("\n");
            msg.append("gender:").append(info.gender).append("\n");
            msg.append("picture_small:").append(info.pictureSmall).append("\n");
            msg.append("picture_middle:").append(info.pictureMiddle).append("\n");
            msg.append("picture_large:").append(info.pictureLarge).append("\n");
            msg.append("provice:").append(info.province).append("\n");
            msg.append("city:").append(info.city).append("\n");
            msg.append("country:").append(info.country).append("\n");
        } else {
            msg.append("relationRet.persons is bad");
        }
        YYBLog.d("OnRelationNotify" + msg);



    }


    /**
     * 处理腾讯bugly崩溃信息的回调
     */
    @Override
    public String OnCrashExtMessageNotify() {

        YYBDataReport.sharedInstance().e("应用宝-崩溃信息-回调");
        YYBLog.d("OnCrashExtMessageNotify 回调");
        Date date = new Date();
        // The returned string is the extra crash message, stamped with the current time by a new
        // SimpleDateFormat on each call.
        return "new Upload extra crashing message for bugly on "
                + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date);
    }


    /**
     * 获取bugly的额外的数据
     */
    @Override
    public byte[] OnCrashExtDataNotify() {

        YYBDataReport.sharedInstance().e("应用宝-崩溃数据-回调");
        YYBLog.d("OnCrashExtDataNotify 回调");
        // No extra binary data is supplied for crash reports.
        return null;
    }


    /**
     * 防沉迷时间限制通知
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {

        YYBDataReport.sharedInstance().i("应用宝-防沉迷-回调", "onTimeLimitNotify 防沉迷回调" + ret.toString());
        YYBLog.d("onTimeLimitNotify 防沉迷回调" + ret.toString());
        // Only results with ret 0 become on-screen instructions; any other value is just logged
        // and reported.
        if (ret.ret == 0) {
            executeInstruction(ret);
        }

    }


    /**
     * 防沉迷登录时间限制时被通知
     */
    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {

        YYBDataReport.sharedInstance().i("应用宝-防沉迷时间限制-回调", "onLoginLimitNotify 防沉迷回调" + ret.toString());
        YYBLog.d("onLoginLimitNotify 防沉迷回调" + ret.toString());
        // Same gate as onTimeLimitNotify, so both limit callbacks share one instruction path.
        if (ret.ret == 0) {
            executeInstruction(ret);
        }

    }


    /**
     * 实名认证弹框关闭时机
     */
    @Override
    public void onWindowClose() {

        // Only records that the real-name window closed; no login state changes here.
        YYBDataReport.sharedInstance().i("应用宝-实名认证弹框关闭时机-回调");
        YYBLog.d("onWindowClose 回调");

    }


    /**
     * 登录账号异常提示
     * 拉起游戏时存在异账号 请选择登入游戏的账号
     * 用户可以选择本地账号或者拉起账号
     */
    private void choseUserToLogin() {

        // Without an Activity there is no way to reach the UI thread, so no account choice is
        // offered.
        if (mActivity == null) {
            YYBLog.e("Activity 对象为空 choseUserToLogin 执行失败");
            return;
        }
        //切换回主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YYBDataReport.sharedInstance().sdkEventPage("应用宝-异常账号提示弹框-展示");
                // The dialog is built on the UI thread against the top activity from
                // AutoSizeConfig, which may be a different activity from mActivity.
                CustomDialog dialog = new CustomDialog(AutoSizeConfig.getInstance().getTopActivity());
                dialog.setTitle("异常账号提示").setMessage(
                        "你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：",
                        Gravity.CENTER).setLeftClickListener("本地账号", ()->{
                    YYBDataReport.sharedInstance().sdkEventClick("应用宝-异常账号提示弹框-本地账号按钮-点击");
                    PlatformUtils.showToast(mActivity, "选择使用本地账号");
                    // switchUser(false) keeps the local account; if it returns false, the session
                    // is ended instead.
                    if (!YSDKApi.switchUser(false)) {
                        YSDKApi.logout();
                    }

                }).setRightClickListener("拉起账号", ()->{
                    YYBDataReport.sharedInstance().sdkEventClick("应用宝-异常账号提示弹框-拉起账号按钮-点击");
                    PlatformUtils.showToast(mActivity, "选择使用拉起账号");
                    // switchUser(true) moves to the launching account. When it returns false, the
                    // stored login record is read into a fresh UserLoginRet. Only a non-zero ret
                    // in that record leads to the failure toast and logout, so a usable record
                    // keeps the session.
                    if (!YSDKApi.switchUser(true)) {
                        UserLoginRet ret = new UserLoginRet();
                        YSDKApi.getLoginRecord(ret);
                        if (ret.ret != 0) {
                            PlatformUtils.showToast(mActivity, "登录失败");
                            YYBLog.e("UserLogin error!!!");

                            YSDKApi.logout();
                        }
                    }
                }).show();
            }
        });

    }

    /**
     * Set while an anti-addiction tip or page is showing and cleared when it is dismissed or
     * closed. Instructions arriving in between are dropped, not queued, and are not reported back
     * to YSDKApi.
     */
    private boolean mAntiAddictExecuteState = false;

    /**
     * Runs one anti-addiction instruction from ret on the UI thread. Type 1 shows a tip, type 2
     * shows a tip that logs out when dismissed, type 3 opens ret.url in a page, and other types
     * are ignored. Each instruction that is shown is reported to YSDKApi with the current time.
     */
    private void executeInstruction(final AntiAddictRet ret) {

        if (mActivity == null) {
            YYBLog.e("Activity 对象为空 executeInstruction 执行失败");
            return;
        }
        //切换回主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YYBDataReport.sharedInstance().i("应用宝-指令执行-回调", "指令信息：" + ret.toString());

                // Copied into a final local because the page callback below reads it later, when
                // the page is closed.
                final int modal = ret.modal;
                switch (ret.type) {//指令类型
                    case 1: {//提示弹框
                        // The check and the set happen in the same UI-thread runnable, so two
                        // instructions posted back to back cannot both pass.
                        if (!mAntiAddictExecuteState) {
                            mAntiAddictExecuteState = true;
                            TipFragment tipDialog = new TipFragment(AutoSizeConfig.getInstance().getTopActivity()).setTitle(ret.title).setMessage(ret.content);
                            tipDialog.setOnDismissListener(dialog -> mAntiAddictExecuteState = false);
                            // The tip is made non-cancelable before it is shown; the flag is
                            // released only by the dismiss listener above.
                            tipDialog.setCancelable(false);
                            tipDialog.show();
                            // Reported right after showing, not on dismissal, so the timestamp
                            // marks when the instruction appeared.
                            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                        }
                    }
                    break;
                    case 2: {//提示弹框，关闭后退出登录
                        if (!mAntiAddictExecuteState) {
                            mAntiAddictExecuteState = true;
                            TipFragment tipDialog = new TipFragment(AutoSizeConfig.getInstance().getTopActivity()).setTitle(ret.title).setMessage(ret.content);
                            // Dismissing this tip always ends the session, then frees the flag for
                            // the next instruction.
                            tipDialog.setOnDismissListener(dialog -> {
                                YSDKApi.logout();
                                mAntiAddictExecuteState = false;
                            });
                            tipDialog.setCancelable(false);
                            tipDialog.show();
                            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                        }
                    }
                    break;
                    case 3: {//打开指令网页
                        if (!mAntiAddictExecuteState) {
                            mAntiAddictExecuteState = true;
                            // Of the DLPageCallback methods only closePage does anything; the
                            // others are empty, so requests from the page such as login, sharing
                            // or payment go unanswered.
                            DLPage.sharedInstance().openPage(AutoSizeConfig.getInstance().getTopActivity(), ret.url, true, false, new DLPageCallback() {
                                @Override
                                public void canOpenApp(String appName) {

                                }

                                @Override
                                public void onInterceptURL(String url) {

                                }

                                @Override
                                public void doInit(String gameId, String callId) {

                                }

                                @Override
                                public void login(String callId) {

                                }

                                @Override
                                public void getSharingPlatform() {

                                }

                                @Override
                                public void shareImage(int platform, int imageType, String image, String callId) {

                                }

                                @Override
                                public void shareLink(int platform, String link, String title, String content, String thumb, String callId) {

                                }

                                @Override
                                public void getDeviceInfo(String callId) {

                                }

                                @Override
                                public void copyText(String text, boolean silent) {

                                }

                                @Override
                                public void getCopyText(boolean silent) {

                                }

                                @Override
                                public void openApp(String appName, String scheme) {

                                }

                                @Override
                                public void closePage() {
                                    // With modal 1, closing the page also ends the session, as a
                                    // type 2 tip does; any other modal value keeps the user logged
                                    // in.
                                    if (modal == 1) {
                                        YSDKApi.logout();
                                    }
                                    // Cleared before the page is closed, so the next instruction
                                    // is accepted even if closing the page fails.
                                    mAntiAddictExecuteState = false;
                                    DLPage.sharedInstance().closePage();
                                }

                                @Override
                                public void getIsMusicOn() {

                                }

                                @Override
                                public void getIsEffectMusicOn() {

                                }

                                @Override
                                public void reportEvent(String appName, String channel, String version, String eventName, int type, String callId) {

                                }

                                @Override
                                public void getPayInfo(String callId) {

                                }

                                @Override
                                public void gameEventInfo(String callId) {

                                }

                                @Override
                                public void buyCoin(int payment, String goodsId, int productType, String callId) {

                                }

                                @Override
                                public void getCoinInfo(String callId) {

                                }

                                @Override
                                public void getMainGameInfo(String callId) {

                                }
                            });
                            // Reported once openPage has been called, independent of when the page
                            // is later closed.
                            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                        }
                    }
                    break;
                    default:
                        break;
                }

            }
        });

    }


}
