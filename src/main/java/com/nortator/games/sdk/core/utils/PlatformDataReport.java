/*
 * Base class for per-module event logging. Subclasses supply the module name used as the log tag,
 * and each method writes one line through PlatformLog, prefixed with a bracketed kind such as
 * [info], [click] or [request].
 */
package com.nortator.games.sdk.core.utils;

/**
 * Description: SDK 数据统计基类，每个事件写一行日志，标明模块和事件类型
 */
public abstract class PlatformDataReport {

    /**
     * 模块名，作为日志标签
     */
    protected abstract String getModelName();

    /**
     * The one-argument forms pass "" as msg, so the logged line ends with a trailing space.
     */
    public void i(String event) {
        i(event, "");
    }

    public void i(String event, String msg) {
        PlatformLog.i(getModelName(), "[info] " + event + " " + msg);
    }

    public void e(String event) {
        e(event, "");
    }

    public void e(String event, String msg) {
        PlatformLog.e(getModelName(), "[error] " + event + " " + msg);
    }

    public void w(String event, String msg) {
        PlatformLog.i(getModelName(), "[warn] " + event + " " + msg);
    }

    public void sdkEventPage(String event) {
        PlatformLog.i(getModelName(), "[page] " + event);
    }

    public void sdkEventClick(String event) {
        PlatformLog.i(getModelName(), "[click] " + event);
    }

    public void sdkEventRequest(String event, String url, String params, String headers) {
        // Params and headers arrive as preformatted strings and are written verbatim.
        PlatformLog.i(getModelName(), "[request] " + event + " url：" + url + " 参数：" + params + " 请求头：" + headers);
    }

    public void sdkEventResponse(String event, String result) {
        PlatformLog.i(getModelName(), "[response] " + event + " 结果：" + result);
    }
}
