/*
 * Stand-in for the Oppo game-center SDK's SinglePayCallback (a sign-in and billing service, not
 * rebuilt).
 */
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {

    void onCallCarrierPay(PayInfo payInfo, boolean isCallComplete);
}
