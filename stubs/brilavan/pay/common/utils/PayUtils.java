/*
 * Stand-in for the game framework's PayUtils: the login switch that the host sets, and the forced
 * exit, which finishes the activity.
 */
package brilavan.pay.common.utils;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;

public class PayUtils {

    private static boolean loginOpen;

    public static boolean loginOpen() {
        return loginOpen;
    }

    public static void setLoginOpen(boolean open) {
        loginOpen = open;
    }

    public static void forceExitApp(Activity activity) {
        LogUtil.i("pay", "force exit");
        activity.finish();
    }
}
