package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.ProcessUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.manager.BasePayApplicationAgent;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoApplicationAgent extends BasePayApplicationAgent {

    private static String TAG = "pay-oppo";

    public static String sUserSsoid = "";
    public static boolean sRealName = false;
    public static boolean sLogined = false;
    public static int sUserAge = -1;

    public static boolean sOpInit = false;

    @Override
    public void onCreate(Application application) {
        OppoUtils.closeAndroidPDialog();
        onInitFinish();
    }

    @Override
    public int getPayType() {
        return OppoAgent.PAYTYPE;
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        // 游戏主进程初始化
        // 在主进程创建时重置防沉迷实名相关值
        if (ProcessUtils.isMainProcess(context)) {
            LogUtil.d(TAG, "OppoApplicationAgent main init");
            resetValue();
        }

        // 监听Activity创建，根据任务栈顶Activity判断游戏启动与插件页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle bundle) {
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> appTaskList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? am.getAppTasks() : null;
                    //    判断防沉迷相关
                    if (appTaskList != null && appTaskList.size() != 0) {
                        String topActivityClassName = "";
                        for (ActivityManager.AppTask appTask : appTaskList) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (appTask.getTaskInfo() != null && appTask.getTaskInfo().topActivity != null) {
                                    topActivityClassName = appTask.getTaskInfo().topActivity.getClassName();
                                } else {
                                    continue;
                                }
                            }
                            LogUtil.i(TAG, "topActivityClassName：" + topActivityClassName);

                            //    游戏启动
                            if (ConfigVigame.getInstance().getGameOpenActivity().equals(topActivityClassName)) {
                                LogUtil.d(TAG, "game activity");
                                MMKVUtils.putBoolean(OppoConfig.K_GO_H_S, true);

                                processEnterGame();
                            }

                            //    插件页面 执行相关事件，改变原生值
                            if (OppoConfig.A_PR_V.equals(topActivityClassName)) {
                                String pluginActivityName = OppoUtils.getOppoPluginActivityName(bundle, activity.getIntent());
                                LogUtil.i(TAG, "pluginActivityName：" + pluginActivityName);
                                setValueAndProcessTrack(pluginActivityName);
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "activityManager empty");
                        MMKVUtils.putBoolean("s_opa_finish", false);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /***
     * 进入游戏后开始统计数据
     */
    private void processEnterGame(){

        //    延时10s执行
        GlobalHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "enter game process");
                doTrackLoginSuccess();
            }
        }, 10 * 1000);
    }

    public static void doTrackLoginSuccess(){
        doTrackLoginSuccess(null);
    }
    /**
     * 登录成功开始发送事件
     * @param callback
     */
    public static void doTrackLoginSuccess(final OppoLoginCallback callback){
        // 未初始化成功，直接return
        if (!sOpInit) return;
        LogUtil.d(TAG, "doTrackLoginSuccess " + System.currentTimeMillis());
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onSuccess(String content) {
                LogUtil.d(TAG, "processEnterGame: doGetTokenAndSsoid success, enter game result = " + content);
                trackLoginResult("1");
                sLogined = true;
                recolveSsoid(content);
                // 本方法里面有成功后续
                doTrackUserInfo(callback);
            }

            @Override
            public void onFailure(String content, int errorCode) {
                LogUtil.e(TAG, "processEnterGame doGetTokenAndSsoid content = " + content + " code =" + errorCode);
                trackLoginResult("0");
                // 登录失败回调
                if (callback != null) callback.onResult(false, -1, false);
            }
        });
    }

    private static void trackLoginResult(String status){
        //埋点 - 渠道登录状态
        LogUtil.d(TAG, "-track channel_login_status ");
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "channel_login_status ", map);
    }

    private static void recolveSsoid(String content){
        try {
            JSONObject jsonContent = new JSONObject(content);
            sUserSsoid = jsonContent.getString("ssoid");
            LogUtil.e(TAG, "获取用户唯一标识成功，ssoid：" + sUserSsoid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void trackLoginSuccess(int age){
        if (age >= 18) {
            //埋点 - 游戏登录成功
            LogUtil.d(TAG, "-track app_login_succ");
            TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
        }
    }

    /**
     * 用户实名认证信息
     * @param callback
     */
    private static void doTrackUserInfo(final OppoLoginCallback callback){
        //    用户登录之后调用一次
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                sRealName = true;
                if (TextUtils.isEmpty(result)) {
                    LogUtil.e(TAG, "processEnterGame: verifi info null");
                    if (callback != null) callback.onResult(true, sUserAge, true);
                    return;
                }
                try {
                    int age = Integer.parseInt(result);
                    sUserAge = age;
                    LogUtil.e(TAG, "processEnterGame: age= " + age);
                    //>>>> 实名、防沉迷处理
                    processCompliance(age);
                    trackLoginSuccess(age);
                    trackUserInfo(age);
                } catch (Exception exception) {
                    LogUtil.e(TAG, "processEnterGame: age parsel error = " + exception.getMessage());
                }
                //    主动回调已实名&年龄
                if (callback != null) callback.onResult(true, sUserAge, true);
            }

            @Override
            public void onFailure(String result, int resultCode) {
                LogUtil.e(TAG, "LoginRunnable: result = " + result + "  code = " + resultCode);
                if (callback != null) callback.onResult(true, -1, false);
            }
        });
    }

    /**
     * 实名相关埋点
     */
    private static void trackUserInfo(int age){
        //埋点 - 游戏获取实名信息
        String adult = MMKVUtils.getString("oppo_account_adult_status", "-1");
        String realName = MMKVUtils.getString("oppo_account_realname_status", "-1");
        HashMap<String, String> map = new HashMap<>();
        map.put("realname", realName);
        map.put("adult", adult);
        map.put("", "-1");
        if (age > 0) {
            map.put("age", String.valueOf(age));
        }
        LogUtil.d(TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_userinfo_post", map);
    }

    /**
     * 处理实名相关
     *
     * @param age
     */
    private static void processCompliance(int age) {
        if (age > 0 && age < 18) {
            LogUtil.d(TAG, "processCompliance 0 < age < 18 nojup");
            MMKVUtils.putString("oppo_account_realname_status", "1");
            MMKVUtils.putString("oppo_account_adult_status", "0");
        } else if (age >= 18) {
            LogUtil.d(TAG, "processCompliance ad jump");
            MMKVUtils.putString("oppo_account_realname_status", "1");
            MMKVUtils.putString("oppo_account_adult_status", "1");
        } else {
            LogUtil.d(TAG, "processCompliance no re");
            MMKVUtils.putString("oppo_account_realname_status", "0");
            MMKVUtils.putString("oppo_account_adult_status", "-1");
        }
    }

    /**
     * 根据插件页面名称设置实名状态
     *
     * @param pluginActivityName
     */
    private void setValueAndProcessTrack(String pluginActivityName) {
        if (OppoConfig.A_RNAME_V.equals(pluginActivityName)) {
            MMKVUtils.putString("oppo_account_realname_status", "0");
            MMKVUtils.putString("oppo_account_adult_status", "-1");
            MMKVUtils.putBoolean(OppoConfig.K_RN_H_S, true);
        } else if (OppoConfig.A_LIM_V.equals(pluginActivityName)) {
            MMKVUtils.putString("oppo_account_realname_status", "0");
            MMKVUtils.putString("oppo_account_adult_status", "-1");
            MMKVUtils.putBoolean(OppoConfig.K_AI_H_S, true);
        } else if (OppoConfig.A_CB_V.equals(pluginActivityName)) {
            MMKVUtils.putString("oppo_account_realname_status", "1");
            MMKVUtils.putString("oppo_account_adult_status", "1");
            MMKVUtils.putBoolean(OppoConfig.K_CB_H_S, true);
        } else if (OppoConfig.A_LN_V.equals(pluginActivityName)) {
            MMKVUtils.putBoolean(OppoConfig.K_LN_H_S, true);
        } else if (OppoConfig.A_VER_V.equals(pluginActivityName)) {
            MMKVUtils.putBoolean(OppoConfig.K_VER_H_S, true);
        }
    }

    /**
     * 重置值
     */
    private void resetValue(){
        MMKVUtils.putBoolean(OppoConfig.K_RN_H_S, false);
        MMKVUtils.putBoolean(OppoConfig.K_AI_H_S, false);
        MMKVUtils.putBoolean(OppoConfig.K_MM_T_O, false);
        MMKVUtils.putBoolean(OppoConfig.K_CB_H_S, false);
        MMKVUtils.putBoolean(OppoConfig.K_VER_H_S, false);
        MMKVUtils.putBoolean(OppoConfig.K_LN_H_S, false);
        //    防沉迷实名重置
        MMKVUtils.putString("oppo_account_realname_status", "-1");
        MMKVUtils.putString("oppo_account_adult_status", "-1");
    }

}
