/*
 * Stand-in for the game framework's PayManagerImpl: the application's meta-data, the more-games
 * and second-pay callbacks run when the host asks, and the default exit.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public class PayManagerImpl {

    private static PayManagerImpl instance;
    private Runnable openMoreGameCallback;
    private int secondPay;
    private PaySecondCallback paySecondCallback;

    public static PayManagerImpl getInstance() {
        if (instance == null) {
            instance = new PayManagerImpl();
        }
        return instance;
    }

    /**
     * The string meta-data of this name in the application's manifest, or null.
     */
    public String modifyMeta(String name) {
        Context context = CoreManager.getInstance().getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setOpenMoreGameCallback(Runnable callback) {
        openMoreGameCallback = callback;
    }

    public void openMoreGame() {
        if (openMoreGameCallback != null) {
            openMoreGameCallback.run();
        }
    }

    public void setSecondPay(int secondPay) {
        this.secondPay = secondPay;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        paySecondCallback = callback;
    }

    /**
     * Pays again through the agent's second-pay callback, once a second-pay mode is set.
     */
    public void openSecondPay(PayParams payParams) {
        LogUtil.i("pay", "second pay mode " + secondPay);
        if (secondPay != 0 && paySecondCallback != null) {
            paySecondCallback.onPay(payParams);
        }
    }

    public void openDefaultExit() {
        LogUtil.i("pay", "default exit");
        CoreManager.getInstance().getActivity().finish();
    }

    public interface PaySecondCallback {
        void onPay(PayParams payParams);
    }
}
