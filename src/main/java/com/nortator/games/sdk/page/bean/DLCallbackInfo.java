package com.nortator.games.sdk.page.bean;

import java.util.HashMap;

/**
 * Description: 回传给 Page 页的数据，以 JSON 对象交给页面
 */
public class DLCallbackInfo extends HashMap<String, Object> {
}
