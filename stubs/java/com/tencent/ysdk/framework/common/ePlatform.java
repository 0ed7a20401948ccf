/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the login platforms the channel names.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), QQ(1), WX(2), Phone(3);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
