/*
 * Stand-in for the Tencent YSDK (a sign-in and billing service that is not served and is not
 * rebuilt here): the user notifications listener.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet relationRet);
}
