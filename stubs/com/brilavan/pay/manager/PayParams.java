/*
 * Stand-in for the game framework's PayParams: one payment's point, price (hundredths of a yuan),
 * description and result.
 */
package com.brilavan.pay.manager;

public class PayParams {

    private int payId;
    private int payPrice;
    private String payDesc;
    private int payTimes = 1;
    private BasePayAgent payAgent;
    private String userdata;
    private String tradeId;
    private int payResult;
    private String reason = "";
    private String reasonCode = "";

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }

    public void setPayAgent(BasePayAgent payAgent) {
        this.payAgent = payAgent;
    }

    public String getUserdata() {
        return userdata;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    @Override
    public String toString() {
        return "PayParams{id=" + payId + ", price=" + payPrice + ", desc=" + payDesc + ", times=" + payTimes
                + ", result=" + payResult + ", reason=" + reason + "}";
    }
}
