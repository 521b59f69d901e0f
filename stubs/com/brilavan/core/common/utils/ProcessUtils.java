/*
 * Stand-in for the game framework's ProcessUtils: the main process is the one named after the
 * package.
 */
package com.brilavan.core.common.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
