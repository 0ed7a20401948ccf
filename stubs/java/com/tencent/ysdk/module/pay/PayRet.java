/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): a purchase result.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}";
    }
}
