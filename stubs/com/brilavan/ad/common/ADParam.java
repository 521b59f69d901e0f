/*
 * Stand-in for the game framework's ADParam: one ad's id, type and position id, and the status
 * that the ad adapter reports on it.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

public class ADParam {

    private final int id;
    private final String type;
    private final String code;
    private String status = "";

    public ADParam(int id, String type, String code) {
        this.id = id;
        this.type = type;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * The ad network's position id.
     */
    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
        LogUtil.i("ad", "ADParam " + id + " " + type + " " + code + ": " + status);
    }

    public void onLoadSuccess() {
        setStatus("loaded");
    }

    public void onLoadFail(String code, String msg) {
        setStatus("load failed " + code + " " + msg);
    }

    public void onOpenSuccess() {
        setStatus("opened");
    }

    public void onOpenFail(String code, String msg) {
        setStatus("open failed " + code + " " + msg);
    }

    public void onClicked() {
        setStatus("clicked");
    }

    public void onReward() {
        setStatus("rewarded");
    }

    public void onClosed() {
        setStatus("closed");
    }
}
