/*
 * Holds static ad state for a Cocos2d-x game: the current activity, the helper listener, a
 * one-time init flag and a play-video flag. It also builds the JSON string that carries the
 * personalized-ad setting. The show, preload and lifecycle entry points at most print their own
 * name. The cached-video, banner-hidden and in-splash queries return false.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil{
	/**
	 * Public and static; every init or initLazy call replaces it with the listener it was given.
	 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;
	private static Activity _activity = null;
	/**
	 * Set to true by the first init or initLazy call; nothing in this class resets it.
	 */
	private static boolean sInit = false;
	private static boolean shouldPlayVideo = false;
	/**
	 * The activity and listener are overwritten on every call, while the flag changes only on the
	 * first call.
	 */
	public static void init(Activity _this, Cocos2dxHelper.Cocos2dxHelperListener listener) {
		_activity = _this;
		sCocos2dxHelperListener  = listener;
		Context context = _this.getApplicationContext();
		doInit(context);
	}
	private static void doInit(Context context) {
		if (!sInit) {
			sInit = true;
		}
	}
	/**
	 * Stores the activity and listener the same way init does, but without fetching the
	 * application context.
	 */
	public static void initLazy(final Activity _this, Cocos2dxHelper.Cocos2dxHelperListener listener,final String ID,final int adFlowType, final String userId) {
		_activity = _this;
		sCocos2dxHelperListener  = listener;
		if (!sInit) {
			sInit = true;
		}
	}
	/**
	 * Maps the flag to "1" or "0" inside a one-element array. For example, true gives
	 * [{"name":"personal_ads_type","value":"1"}].
	 */
	public static String getPersonalizedAdData(boolean bPersonalizedAd){
		String strPersonalizedType;
		if(bPersonalizedAd){
			strPersonalizedType="1";
		}else{
			strPersonalizedType="0";
		}
   		System.out.println("AdUtil::getPersonalizedAdData personalTypeValue = " + strPersonalizedType);
   		try {
   			JSONArray JsonInfo = new JSONArray();
   			{
   				JSONObject JsonOne = new JSONObject();
   				JsonOne.put("name", "personal_ads_type");
   				JsonOne.put("value", strPersonalizedType);
   				JsonInfo.put(JsonOne);
   			}

   			return JsonInfo.toString();
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   		// Reached only if building the JSON throws, in which case the caller gets an empty string.
   		return "";
    }
	public static void updatePersonalizedAd(boolean bPersonalizedAd) {
		
	}


   public static void showSplashAd(final String ID,final int adFlowType) {
	   

	}

   public static void showNativeSplashAd(final String ID, final int adFlowType) {
	   

	}

   public static void showInterstitialAd(final String ID, final int adFlowType) {
	   System.out.println("AdUtil::showInterstitialAd");
	   
   }

    public static void showNativeAD(final String ID, final int adFlowType,final int marginTop,final int nWidth,final int nHeight) {
	   System.out.println("AdUtil::showNativeAD");

	}
    public static void closeNativeAD() {
	}

    public static void hideNativeAD() {
	}

    public static void resumeNativeAD() {
	}

	public static void preLoadRewardVideoAd(final String sAdList) throws JSONException  {
		System.out.println("AdUtil::preLoadRewardVideoAd sAdList = " + sAdList);
	}

	public static void preLoadFullVideoAd(final String sAdList) throws JSONException{
		System.out.println("AdUtil::preLoadFullVideoAd sAdList = " + sAdList);
	
	}

    public static boolean getFullVideoCached(final String sId){
		return false;
	}

   public static void showFullVideoAd(final String ID, final int adFlowType) {
	   System.out.println("AdUtil::showFullVideoAd");
	}

	/**
	 * A plain static flag; callers read it back through getShouldPlayVideo.
	 */
	public static void setShouldPlayVideo(final boolean should) {shouldPlayVideo =should;}
	public static boolean getShouldPlayVideo() {
		return shouldPlayVideo;
	}
	public static void showRewardVideoAd(final String ID,final int adFlowType,final String userId) {
		System.out.println("AdUtil::showRewardVideoAd");
		
	}

    public static void showBanner(final String ID ,final int adFlowType, final int marginTop, final int slideTime)
    {
	}
	public static boolean getBannerHide() {
		return false;
	}
    public static void closeBanner()
    {
	}
    public static void hideBanner()
    {
	}
    public static void resumeBanner()
    {
    }

	public static void showNativeBannerAD(final String ID, final int adFlowType, final int marginTop)
	{
		
	}
    public static void onPause(){
		
	}
    public static void onResume(){

   }
    public static void onStop(){

	}
	public static boolean getInSplashAd(){
		return false;
	}
	public static void removeSplashAd(){
	}

	public static void destroy(){
	}
}
