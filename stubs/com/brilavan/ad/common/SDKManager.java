/*
 * Stand-in for the game framework's SDKManager: keeps the two flags that an ad SDK sets.
 */
package com.brilavan.ad.common;

public class SDKManager {

    private static SDKManager instance;
    private boolean autoHideFlag;
    private int visibilityType;

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void setAutoHideFlag(boolean autoHideFlag) {
        this.autoHideFlag = autoHideFlag;
    }

    public void setVisibilityType(int visibilityType) {
        this.visibilityType = visibilityType;
    }
}
