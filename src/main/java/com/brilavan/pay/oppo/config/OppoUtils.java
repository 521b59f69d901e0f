/*
 * Sets up the game-center SDK, and keeps each player's paid total for the month and play time for
 * the day with MMKVUtils, keyed by ssoid and date. The single instance is created lazily on the
 * first getInstance call.
 */
package com.brilavan.pay.oppo.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.oppo.adapter.OppoInitManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OppoUtils {

    private static final String TAG = "pay-oppo";
    /**
     * The intent extra or saved-state key under which the SDK's proxy page names its plug-in page.
     */
    private static final String KEY_PLUGIN_ACTIVITY = "plugin_activity";
    private static OppoUtils instance;

    private OppoUtils() {
    }

    public static OppoUtils getInstance() {
        if (instance == null) {
            instance = new OppoUtils();
        }
        return instance;
    }

    /**
     * Sets the SDK up with the app secret from the manifest, then marks it ready for login and pay.
     */
    public void init(Context context) {
        GameCenterSDK.init(PayManagerImpl.getInstance().modifyMeta("wb_oppo_app_secret"), context);
        OppoApplicationAgent.sOpInit = true;
        LogUtil.d(TAG, "OppoUtils init sdk");
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String monthAmountKey(String ssoid) {
        return "oppo_month_amount_" + ssoid + "_" + today("yyyyMM");
    }

    public void saveThisMonthAmount(String ssoid, int price) {
        MMKVUtils.putLong(monthAmountKey(ssoid), getThisMonthAmount(ssoid) + price);
    }

    /**
     * 0 for a player with no pay this month.
     */
    public int getThisMonthAmount(String ssoid) {
        return (int) MMKVUtils.getLong(monthAmountKey(ssoid), 0);
    }

    public void saveTotalGameTimeToday(String ssoid, long appendTime) {
        String key = "oppo_game_time_" + ssoid + "_" + today("yyyyMMdd");
        long total = MMKVUtils.getLong(key, 0) + appendTime;
        MMKVUtils.putLong(key, total);
        LogUtil.d(TAG, "game time today, ssoid:" + ssoid + " total:" + total);
    }

    public static void closeAndroidPDialog() {
        OppoInitManager.getInstance().disableHiddenApiWarning();
    }

    /**
     * The plug-in page that the created activity carries in its intent, else in its saved state;
     * empty when it carries none.
     */
    public static String getOppoPluginActivityName(Bundle bundle, Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(KEY_PLUGIN_ACTIVITY);
        if (name == null && bundle != null) {
            name = bundle.getString(KEY_PLUGIN_ACTIVITY);
        }
        return name == null ? "" : name;
    }
}
