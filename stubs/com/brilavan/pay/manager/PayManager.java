/*
 * Stand-in for the game framework's PayManager: keeps the exit-game callback and runs it when the
 * host asks to exit.
 */
package com.brilavan.pay.manager;

public class PayManager {

    private static PayManager instance;
    private Runnable openExitGameCallback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        } else {
            PayManagerImpl.getInstance().openDefaultExit();
        }
    }
}
