/*
 * Robolectric tests checking that the ParameterConfig getters return the shipped config values
 * once the core is initialized with an activity, and that an unknown key reads as an empty string.
 * They also check that a value already held in sTdAppId is returned as is, and that AdUtil builds
 * a one-element JSON array whose personal_ads_type is "1" or "0" from the flag.
 */
package com.nortator.chinachess;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.sdk.ad.AdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParameterConfigTest {

    @Test
    public void gettersReadTheShippedConfig() {
        // The core must be initialized with a context before any getter can read the config.
        DLCore.sharedInstance().init(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("yyb", ParameterConfig.getChannelId());
        assertEquals("tencent", ParameterConfig.getChannelGroup());
        assertEquals("wx0000000000000000", ParameterConfig.getWechatAppId());
        assertEquals("umeng-sample-appkey", ParameterConfig.getUMengAppKey());
        assertEquals("http://127.0.0.1:18081", ParameterConfig.getGameServerHost());
        assertEquals("ad-sample-appid", ParameterConfig.getAdAppId());
        assertEquals("1.0.0", ParameterConfig.getAppVersion());
        assertEquals("1001", ParameterConfig.getSdkGameId());
        assertEquals("td-sample-appid", ParameterConfig.getShuShuAppId());
        assertEquals("", DLCore.config().getConfigStringValue("no_such_key"));
    }

    @Test
    public void shuShuAppIdIsKeptOnceRead() {
        // Setting the static field directly shows the getter returns the held value instead of
        // reading the config again.
        ParameterConfig.sTdAppId = "kept";
        assertEquals("kept", ParameterConfig.getShuShuAppId());
    }

    @Test
    public void personalizedAdDataCarriesTheFlag() {
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", AdUtil.getPersonalizedAdData(true));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", AdUtil.getPersonalizedAdData(false));
    }
}
