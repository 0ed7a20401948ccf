/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the crash-report listener.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
