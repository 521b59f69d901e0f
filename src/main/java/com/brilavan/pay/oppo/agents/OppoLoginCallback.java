package com.brilavan.pay.oppo.agents;

/**
 * The result of doTrackLoginSuccess: logged in, the verified age (-1 when unknown) and whether
 * the player is real-named.
 */
public interface OppoLoginCallback {

    void onResult(boolean isLogin, int age, boolean isRealName);
}
