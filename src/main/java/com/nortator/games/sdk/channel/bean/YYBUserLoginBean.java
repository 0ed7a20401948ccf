/*
 * Mutable holder of login values, filled through setters and serialized by toString into the JSON
 * sent with a payment request.
 */
package com.nortator.games.sdk.channel.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 应用宝登录后支付需要的参数
 */
public class YYBUserLoginBean {

    /**
     * Every field starts as an empty string, so an unset value is written as "" rather than left
     * out.
     */
    private String openId = "";
    private String openKey = "";
    private String appId = "";
    private String pf = "";
    private String pfKey = "";
    private String loginMethod = "";

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfKey(String pfKey) {
        this.pfKey = pfKey;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    /**
     * 支付请求发送的 JSON
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Passing null to a setter makes put drop that key, since org.json removes a mapping
            // whose value is null.
            json.put("openid", openId);
            json.put("openkey", openKey);
            json.put("appid", appId);
            json.put("pf", pf);
            json.put("pfkey", pfKey);
            json.put("loginmethod", loginMethod);
        } catch (JSONException e) {
            // 键都是固定字符串，不会出错
        }
        return json.toString();
    }
}
