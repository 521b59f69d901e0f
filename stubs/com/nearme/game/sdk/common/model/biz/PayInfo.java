/*
 * Stand-in for the Oppo game-center SDK's PayInfo (a sign-in and billing service, not rebuilt):
 * one order.
 */
package com.nearme.game.sdk.common.model.biz;

/**
 * Holds one order's fixed order string, attach text and amount, plus settable product, SMS and
 * callback fields, read back only through toString.
 */
public class PayInfo {

    private final String order;
    private final String attach;
    private final int amount;
    private String productName;
    private String productDesc;
    private boolean showCpSmsChannel = true;
    private String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setShowCpSmsChannel(boolean showCpSmsChannel) {
        this.showCpSmsChannel = showCpSmsChannel;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        return "PayInfo{order=" + order + ", amount=" + amount + ", name=" + productName + ", desc=" + productDesc
                + ", attach=" + attach + ", sms=" + showCpSmsChannel + ", callback=" + callbackUrl + "}";
    }
}
