/*
 * The one-second tracking task of OppoAgent. Each run reads the page flags that
 * OppoApplicationAgent keeps with MMKVUtils and reports each flag that has turned true once
 * through TJManager. When every flag has been reported it cancels its own schedule.
 */
package com.brilavan.pay.oppo.config;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import java.util.concurrent.Future;

public class TrackRunnable implements Runnable {

    private static final String[] KEYS = {OppoConfig.K_GO_H_S, OppoConfig.K_LN_H_S, OppoConfig.K_RN_H_S,
            OppoConfig.K_AI_H_S, OppoConfig.K_CB_H_S, OppoConfig.K_VER_H_S};
    private boolean[] reported = new boolean[KEYS.length];
    private int reportedCount;
    private Future future;

    public void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public void run() {
        for (int i = 0; i < KEYS.length; i++) {
            if (!reported[i] && MMKVUtils.getBoolean(KEYS[i], false)) {
                reported[i] = true;
                reportedCount++;
                LogUtil.d("pay-oppo", "-track " + KEYS[i]);
                TJManager.getInstance().event(CoreManager.getInstance().getContext(), KEYS[i]);
            }
        }
        if (reportedCount == KEYS.length && future != null) {
            future.cancel(false);
        }
    }
}
