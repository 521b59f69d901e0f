/*
 * Stand-in for the Oppo ad SDK's ads (an ad service, not rebuilt): an ad of any kind loads for a
 * non-empty position id, shows as a plain labelled view in the parent it is given, and the host
 * plays the user's click and close on the ad on screen.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IAdListener;

public class MobAd {

    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_SPLASH = 4;

    private static MobAd showing;
    private final Context context;
    private final int type;
    private final String posId;
    private final IAdListener listener;
    private TextView view;

    public MobAd(Context context, int type, String posId, IAdListener listener) {
        this.context = context;
        this.type = type;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(posId)) {
            listener.onAdFailed(-1, "empty position id");
        } else {
            listener.onAdReady();
        }
    }

    public void showAd(ViewGroup parent) {
        view = new TextView(context);
        view.setText("AD " + posId);
        parent.addView(view);
        showing = this;
        listener.onAdShow();
    }

    public void destroyAd() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (showing == this) {
            showing = null;
        }
    }

    /**
     * Plays the user's click on the ad on screen.
     */
    public static void click() {
        if (showing != null) {
            showing.listener.onAdClick();
        }
    }

    /**
     * Plays the user's close of the ad on screen; a video has then played to its end.
     */
    public static void close() {
        MobAd ad = showing;
        if (ad != null) {
            if (ad.type == TYPE_REWARD_VIDEO) {
                ad.listener.onReward();
            }
            ad.destroyAd();
            ad.listener.onAdClose();
        }
    }
}
