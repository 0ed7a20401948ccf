/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the purchase result listener.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
