/*
 * Stand-in for the Oppo ad SDK's MobAdManager (an ad service, not rebuilt): init answers on the
 * main looper, success for a non-empty app id and failure for an empty one.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static MobAdManager instance;

    public static MobAdManager getInstance() {
        if (instance == null) {
            instance = new MobAdManager();
        }
        return instance;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed("empty app id");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
