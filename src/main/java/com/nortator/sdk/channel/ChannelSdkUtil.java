/*
 * Keeps the Cocos2d-x activity from init until destroy. Lifecycle hooks return early when the
 * activity is gone. doSdkPay sends a pay token to DLPay and passes the real-name result, as five
 * strings, to Lua global functions on the GL thread. logout delegates to DLYYBSdk.
 */
package com.nortator.sdk.channel;

import android.util.Log;

import com.nortator.games.sdk.channel.DLYYBSdk;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.paycore.DLPay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuajHelper;

public class ChannelSdkUtil{
    static private Cocos2dxActivity thisActivity = null;

    public static void init(Cocos2dxActivity _this) {
    	Log.i("ghome","package name :" + LuajHelper.getPackageName());
    	thisActivity = _this;
    }
    public static void destroy(){
    	thisActivity = null;
    }
    public static void onResume(){
        if (thisActivity == null) {
  		  return;
        }
    }
    public static void onPause(){
      if (thisActivity == null) {
		return;
      }
    }
    public static void doSdkQuit(){
    	if (thisActivity == null) {
    		return;
    	}
    }
    
    public static void doSdkPay(final String paytoken){
    	Log.i("ghome","paytoken="+paytoken);
		// The callback reads every field before checking the activity, so a result arriving after
		// destroy() is read and then dropped.
		DLPay.sharedInstance().pay(paytoken, new OnRealNameCallback(){
			public  void onResult(RealNameInfo realnameinfo){

				final String idNumber = realnameinfo.getIdNumber();
				final String name =realnameinfo.getName();
				final String date =realnameinfo.getDate();
				final long  status=realnameinfo.getStatus();
				final boolean adult = realnameinfo.getAdult();
				if (thisActivity == null) {
					return;
				}
			
				// Runs on the GL thread, where the Lua calls are made. Parameters 1 to 5 are sent
				// in order, and adult and status are converted to text; for example, true becomes
				// "true" and a status of 2 becomes "2".
				thisActivity.runOnGLThread(new Runnable(){
					@Override
					public void run(){
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1", idNumber);
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2", name);
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3", String.valueOf(adult));
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4", String.valueOf(status));
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5", date);
					}
				});
			}
		});
    }
    public static void logout() {
		DLYYBSdk.logout();
	}
}
