/*
 * Single-method callback telling whether a payment succeeded.
 */
package com.nortator.games.sdk.paycore.callback;

/**
 * Description: 支付结果回调
 */
public interface DLPayCallback {

    void payComplete(boolean isSuccess);
}
