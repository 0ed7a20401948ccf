/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): a relation-chain notification.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons;

    @Override
    public String toString() {
        return "UserRelationRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + "}";
    }
}
