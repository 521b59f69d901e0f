/*
 * Stand-in for the game framework's GlobalHandler: a Handler on the main looper.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler extends Handler {

    private static GlobalHandler instance;

    private GlobalHandler() {
        super(Looper.getMainLooper());
    }

    public static GlobalHandler getInstance() {
        if (instance == null) {
            instance = new GlobalHandler();
        }
        return instance;
    }
}
