/*
 * Stand-in for the game framework's Utils: the app id that the host sets, and server addresses on
 * this machine.
 */
package com.brilavan.core.kinetic.common.param;

public class Utils {

    private static String appid = "";

    public static void set_appid(String id) {
        appid = id;
    }

    public static String get_appid() {
        return appid;
    }

    public static String getHostUrl(String service, String path) {
        return "http://localhost/" + service + path;
    }
}
