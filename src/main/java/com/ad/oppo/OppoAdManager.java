/*
 * Runs the framework's ad calls on the Oppo mobile ad SDK. The source's app id starts the SDK
 * through OppoInitManager, and every load or splash waits for it the same way. Ads are loaded by
 * the param's type and position id and kept by the param's id until they are closed or cleared;
 * each result is reported on its ADParam. The single instance is created lazily on the first
 * getInstance call.
 */
package com.ad.oppo;

import android.app.Activity;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.oppo.adapter.OppoInitManager;
import com.heytap.msp.mobad.api.ad.MobAd;
import com.heytap.msp.mobad.api.listener.IAdListener;

import java.util.HashMap;

public class OppoAdManager {

    private static final String TAG = "ad-oppo";
    private static OppoAdManager instance;
    private String appId;
    /**
     * Ads by the id of the ADParam that loaded them, until they are closed or cleared.
     */
    private HashMap<Integer, MobAd> ads = new HashMap<>();
    private MobAd splashAd;
    private ADParam splashParam;
    /**
     * Set when the user left the splash through a click, so onResume closes it on return.
     */
    private boolean splashClicked;

    private OppoAdManager() {
    }

    public static OppoAdManager getInstance() {
        if (instance == null) {
            instance = new OppoAdManager();
        }
        return instance;
    }

    private void initSdk(String appId, OppoInitManager.InitCallback initCallback) {
        OppoInitManager.getInstance().init2(appId, CoreManager.getInstance().getContext(), initCallback);
    }

    public void loadAdSource(ADSourceParam param) {
        appId = param.getAppId();
        initSdk(appId, new OppoInitManager.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "OppoAdManager -- ad source ready");
            }
        });
    }

    public void loadAD(final ADParam param) {
        initSdk(appId, new OppoInitManager.InitCallback() {
            @Override
            public void onSuccess() {
                // A kept ad is still good; only a cleared or closed one is fetched again.
                if (ads.containsKey(param.getId())) {
                    param.onLoadSuccess();
                    return;
                }
                int type = getAdType(param.getType());
                if (type == 0) {
                    LogUtil.e(TAG, "OppoAdManager -- unknown ad type " + param.getType());
                    param.onLoadFail("-1", "unknown ad type " + param.getType());
                    return;
                }
                MobAd ad = new MobAd(CoreManager.getInstance().getContext(), type, param.getCode(), newListener(param, false));
                ads.put(param.getId(), ad);
                ad.loadAd();
            }
        });
    }

    private static int getAdType(String type) {
        switch (type) {
            case "plaque":
                return MobAd.TYPE_INTERSTITIAL;
            case "video":
                return MobAd.TYPE_REWARD_VIDEO;
            case "banner":
                return MobAd.TYPE_BANNER;
            default:
                return 0;
        }
    }

    /**
     * Reports the SDK's answers on the param; a splash is shown as soon as it is ready.
     */
    private IAdListener newListener(final ADParam param, final boolean splash) {
        return new IAdListener() {
            @Override
            public void onAdReady() {
                if (splash) {
                    splashAd.showAd(getContentView());
                } else {
                    param.onLoadSuccess();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtil.e(TAG, "OppoAdManager -- ad failed " + code + " " + msg);
                if (splash) {
                    splashAd = null;
                    param.onOpenFail(String.valueOf(code), msg);
                } else {
                    ads.remove(param.getId());
                    param.onLoadFail(String.valueOf(code), msg);
                }
            }

            @Override
            public void onAdShow() {
                param.onOpenSuccess();
            }

            @Override
            public void onAdClick() {
                if (splash) {
                    splashClicked = true;
                }
                param.onClicked();
            }

            @Override
            public void onReward() {
                param.onReward();
            }

            @Override
            public void onAdClose() {
                if (splash) {
                    splashAd = null;
                } else {
                    ads.remove(param.getId());
                }
                param.onClosed();
            }
        };
    }

    private ViewGroup getContentView() {
        Activity activity = CoreManager.getInstance().getActivity();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * A banner goes into the framework's container, other ads over the activity.
     */
    public void openAD(ADParam param, ADContainer adCon) {
        MobAd ad = ads.get(param.getId());
        if (ad == null) {
            param.onOpenFail("-1", "no ad loaded");
            return;
        }
        ad.showAd("banner".equals(param.getType()) ? adCon.getContainer() : getContentView());
    }

    /**
     * Drops the kept ad of the param's id and takes it off the screen; null when none is kept.
     */
    private MobAd dropAd(ADParam param) {
        MobAd ad = ads.remove(param.getId());
        if (ad != null) {
            ad.destroyAd();
        }
        return ad;
    }

    public void closeAD(ADParam param) {
        if (dropAd(param) != null) {
            param.onClosed();
        }
    }

    public void clearTimeOutAd(ADParam param) {
        LogUtil.i(TAG, "OppoAdManager -- clearTimeOutAd " + param.getId());
        dropAd(param);
    }

    /**
     * The first string is the app id and the second the splash position id.
     */
    public void openSplash(String appId, String positionId, String paramString3, String paramString4) {
        LogUtil.i(TAG, "OppoAdManager -- openSplash " + appId + " " + positionId + " " + paramString3 + " " + paramString4);
        openSplash(new ADParam(0, "splash", positionId), appId);
    }

    public void openSplash(final ADParam param, String appId) {
        initSdk(appId, new OppoInitManager.InitCallback() {
            @Override
            public void onSuccess() {
                splashParam = param;
                splashClicked = false;
                splashAd = new MobAd(CoreManager.getInstance().getActivity(), MobAd.TYPE_SPLASH, param.getCode(), newListener(param, true));
                splashAd.loadAd();
            }
        });
    }

    public void onResume() {
        if (splashAd != null && splashClicked) {
            LogUtil.i(TAG, "OppoAdManager -- back from splash click, close splash");
            splashAd.destroyAd();
            splashAd = null;
            splashParam.onClosed();
        }
    }
}
