/*
 * Stand-in for the game framework's BaseAdapter: the calls that the framework makes on an ad
 * adapter.
 */
package com.brilavan.ad.common;

import android.app.Activity;

public abstract class BaseAdapter {

    public boolean init(Activity activity) {
        return true;
    }

    public abstract String getName();

    public abstract void loadAdSource(ADSourceParam param);

    public abstract void loadAD(ADParam param);

    public abstract void clearTimeOutAd(ADParam param);

    public abstract void checkAD(ADParam param);

    public abstract void openAD(ADParam param, ADContainer adCon);

    public abstract void closeAD(ADParam param);

    public void onResume() {
    }

    public abstract void onDestroy();

    public abstract void openSplash(String paramString1, String paramString2, String paramString3, String paramString4);
}
