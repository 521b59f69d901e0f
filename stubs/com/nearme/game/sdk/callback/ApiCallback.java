/*
 * Stand-in for the Oppo game-center SDK's ApiCallback (a sign-in and billing service, not rebuilt).
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String content);

    void onFailure(String content, int code);
}
