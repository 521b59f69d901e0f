/*
 * Stand-in for the Oppo ad SDK's ad listener (an ad service, not rebuilt).
 */
package com.heytap.msp.mobad.api.listener;

public interface IAdListener {

    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onReward();

    void onAdClose();
}
