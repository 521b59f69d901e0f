/*
 * Stand-in for the game framework's BasePayAgent: reads the fee file from assets, keeps the ready
 * state, and hands each finished PayParams to the pay callback that the host sets.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.brilavan.core.common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

public abstract class BasePayAgent {

    private boolean inited;
    private PayCallback payCallback;
    private final HashMap<Integer, String[]> fees = new HashMap<>();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    /**
     * Reads each fee point (id, price, desc) of the fee file; false when it is missing or broken.
     */
    protected boolean initFeeInfo(Context context) {
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
                    fees.put(Integer.parseInt(parser.getAttributeValue(null, "id")),
                            new String[]{parser.getAttributeValue(null, "price"), parser.getAttributeValue(null, "desc")});
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("pay", "initFeeInfo failed: " + e);
            return false;
        }
    }

    /**
     * A new PayParams for the fee point of this id, or null when the fee file has none.
     */
    public PayParams getFeeInfo(int id) {
        String[] fee = fees.get(id);
        if (fee == null) {
            return null;
        }
        PayParams payParams = new PayParams();
        payParams.setPayId(id);
        payParams.setPayPrice(Integer.parseInt(fee[0]));
        payParams.setPayDesc(fee[1]);
        payParams.setPayAgent(this);
        return payParams;
    }

    public boolean isInited() {
        return inited;
    }

    protected void onInitFinish() {
        inited = true;
        LogUtil.i("pay", getClass().getSimpleName() + " init finish");
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    protected void onPayFinish(PayParams payParams) {
        LogUtil.i("pay", "onPayFinish " + payParams);
        if (payCallback != null) {
            payCallback.onPayFinish(payParams);
        }
    }

    public interface PayCallback {
        void onPayFinish(PayParams payParams);
    }
}
