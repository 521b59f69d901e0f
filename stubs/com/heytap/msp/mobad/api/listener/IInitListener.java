/*
 * Stand-in for the Oppo ad SDK's init listener (an ad service, not rebuilt).
 */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {

    void onFailed(String err);

    void onSuccess();
}
