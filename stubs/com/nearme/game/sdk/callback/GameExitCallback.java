/*
 * Stand-in for the Oppo game-center SDK's GameExitCallback (a sign-in and billing service, not
 * rebuilt).
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {

    void exitGame();
}
