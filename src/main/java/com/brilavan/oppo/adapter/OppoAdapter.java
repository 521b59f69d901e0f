/*
 * Connects the Oppo ad network to the shared BaseAdapter framework by forwarding each ad call to
 * the OppoAdManager singleton: loading sources and ads, opening, closing, timeout cleanup, splash
 * screens and resume. The adapter keeps no state of its own apart from its fixed name. init and
 * onResume run the base class behavior first.
 */
package com.brilavan.oppo.adapter;

import android.app.Activity;

import com.ad.oppo.OppoAdManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.core.common.utils.LogUtil;

public class OppoAdapter extends BaseAdapter {

    /**
     * Returned by getName as this adapter's name.
     */
    public static final String adapterName = "oppo";

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        LogUtil.i("ad-oppo", "OppoAdapter -- init");
        return true;
    }

    @Override
    public String getName() {
        return adapterName;
    }

    /**
     * Logs, then passes the source parameters straight to the manager.
     */
    @Override
    public void loadAdSource(ADSourceParam param) {
        LogUtil.i("ad-oppo", "OppoAdapter -- loadAdSource");
        OppoAdManager.getInstance().loadAdSource(param);
    }

    @Override
    public void loadAD(ADParam param) {
        OppoAdManager.getInstance().loadAD(param);
    }
    @Override
    public void clearTimeOutAd(ADParam param) {
        OppoAdManager.getInstance().clearTimeOutAd(param);
    }

    @Override
    public void checkAD(ADParam param) {

    }

    @Override
    public void openAD(ADParam param, ADContainer adCon) {
        OppoAdManager.getInstance().openAD(param, adCon);
    }

    @Override
    public void closeAD(ADParam param) {
        OppoAdManager.getInstance().closeAD(param);
    }

    /**
     * The base class's resume handling runs before the manager is told to resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        OppoAdManager.getInstance().onResume();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The four strings are passed to the manager unchanged and in the same order.
     */
    @Override
    public void openSplash(String appId, String positionId,String paramString3,String paramString4) {
        LogUtil.i("ad-oppo", "OppoAdapter -- openSplash");
        OppoAdManager.getInstance().openSplash(appId,positionId,paramString3,paramString4);
    }
    /**
     * This overload is not an override. It forwards to the manager's matching ADParam overload.
     */
    public void openSplash(ADParam param, String appId) {
        LogUtil.i("ad-oppo", "OppoAdapter -- openSplash");
        OppoAdManager.getInstance().openSplash(param, appId);
    }
}
