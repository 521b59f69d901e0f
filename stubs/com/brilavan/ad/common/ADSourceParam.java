/*
 * Stand-in for the game framework's ADSourceParam: the ad network's app id.
 */
package com.brilavan.ad.common;

public class ADSourceParam {

    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
