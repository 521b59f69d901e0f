/*
 * Stand-in for the Oppo game-center SDK (a sign-in and billing service, not rebuilt). It signs in
 * the account that the host gives it and answers for that account; with none signed in, login,
 * token and verified info fail. Every pay answers unpaid.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilavan.core.common.utils.LogUtil;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameCenterSDK {

    private static final String TAG = "gamecenter";
    private static GameCenterSDK instance;
    private String appSecret;
    private String ssoid;
    private int age;
    /**
     * Never set here: the billing service answers unpaid.
     */
    private boolean paid;

    public static GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK();
        }
        return instance;
    }

    public static void init(String appSecret, Context context) {
        getInstance().appSecret = appSecret;
        LogUtil.i(TAG, "init");
    }

    /**
     * Signs in the host's account, or signs out with a null ssoid.
     */
    public void signIn(String ssoid, int age) {
        this.ssoid = ssoid;
        this.age = age;
    }

    private boolean signedIn(ApiCallback callback) {
        if (appSecret == null || ssoid == null) {
            callback.onFailure("not signed in", 1010);
            return false;
        }
        return true;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (signedIn(callback)) {
            callback.onSuccess("login " + ssoid);
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (signedIn(callback)) {
            try {
                callback.onSuccess(new JSONObject().put("token", UUID.randomUUID().toString()).put("ssoid", ssoid).toString());
            } catch (JSONException e) {
                callback.onFailure(e.getMessage(), 1011);
            }
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (signedIn(callback)) {
            callback.onSuccess(String.valueOf(age));
        }
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        LogUtil.i(TAG, "doSinglePay " + payInfo);
        if (paid) {
            callback.onSuccess("paid");
        } else {
            callback.onFailure("unpaid", 1004);
        }
    }

    /**
     * Asks the user; confirming exits the game.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("exit?").setPositiveButton("exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.exitGame();
            }
        }).show();
    }

    public void jumpLeisureSubject() {
        LogUtil.i(TAG, "jumpLeisureSubject");
    }
}
