/*
 * Initializes the Oppo mobile ad SDK and queues callers until that initialization succeeds. The
 * first init2 call starts initSdk. Later calls get onSuccess at once if the SDK is ready, and
 * otherwise join pendingCallbacks. The SDK's success listener notifies and clears that queue,
 * while a failure resets initPending so the next init2 call starts a new attempt. The single
 * instance is created lazily on the first getInstance call.
 */
package com.brilavan.oppo.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OppoInitManager {

    private boolean initSuccess;
    private List<InitCallback> pendingCallbacks = new ArrayList<>();
    private static OppoInitManager instance;
    /**
     * This static flag is true when no attempt has started or after a failure. It is cleared as
     * soon as an attempt begins.
     */
    private static boolean initPending = true;

    private OppoInitManager() {
    }

    public static OppoInitManager getInstance() {
        if (instance == null) {
            instance = new OppoInitManager();
        }
        return instance;
    }

    public void init2(String appId, Context context, InitCallback initCallback) {
        LogUtil.d("ad-oppo", "OppoInit init oppo ad sdk");
        if (initPending){
            initPending = false;
            // With an empty or null appId, the callback is neither queued nor called, and
            // initPending is set again so that a later call with an id starts the SDK.
            if (TextUtils.isEmpty(appId)) {
                LogUtil.d("ad-oppo", "OppoInit init failed: appid is null");
                initPending = true;
                return;
            }
            pendingCallbacks.add(initCallback);
            initSdk(appId, context);
        } else {
            if (initSuccess){
                initCallback.onSuccess();
            } else {
                // An attempt has started but not yet succeeded, so this caller waits for the SDK's
                // onSuccess.
                pendingCallbacks.add(initCallback);
            }
        }
    }

    private void initSdk(String appId, Context context) {
        LogUtil.d("ad-oppo", "OppoInit initSDK");
        // These framework flags are set before the SDK init call: auto-hide on and visibility type
        // 0.
        SDKManager.getInstance().setAutoHideFlag(true);
        SDKManager.getInstance().setVisibilityType(0);
        InitParams params = new InitParams.Builder().setDebug(false).build();
        MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
            @Override
            public void onFailed(String err) {
                LogUtil.d("ad-oppo", "OppoInit sdk init failed:" + err);
                initSuccess = false;
                // Callbacks already queued stay in the list and are notified if a later attempt
                // succeeds.
                initPending = true;
            }

            @Override
            public void onSuccess() {
                LogUtil.d("ad-oppo", "OppoInit sdk init success");
                initSuccess = true;
                if (pendingCallbacks.size() > 0){
                    // Each queued callback is called once, in the order it was added. The list is
                    // then emptied so a later success cannot notify them again.
                    for (InitCallback initCallback : pendingCallbacks){
                        initCallback.onSuccess();
                    }
                    pendingCallbacks.clear();
                }
            }
        });
        // This runs right after init is called, without waiting for the listener's result.
        disableHiddenApiWarning();
    }

    /**
     * Uses reflection to get the current ActivityThread and sets its mHiddenApiWarningShown field
     * to true. Any exception, such as a missing class, method or field, is swallowed silently.
     */
    public void disableHiddenApiWarning() {
        // 关闭隐藏API访问警告提示
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method declaredMethod = clazz.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }catch (Exception e){
        }
    }

    /**
     * Returns true only after the SDK has reported success. It is false before an attempt
     * completes and after a failure.
     */
    public boolean isInitialized(){
        return initSuccess;
    }

    public interface InitCallback{
        void onSuccess();
    }
}
