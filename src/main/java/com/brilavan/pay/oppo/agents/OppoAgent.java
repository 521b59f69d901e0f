/*
 * Connects the GameCenterSDK to the shared payment manager as one pay agent, and allows a purchase
 * only when the login, real-name and age state held in static fields of OppoApplicationAgent
 * permits it. init builds four blocking notice dialogs, starts a one-second tracking task,
 * registers an MMC listener that sets up the SDK once when login is enabled, and loads the fee
 * file before reporting ready. pay first checks login, then real-name verification, then age-based
 * single and monthly limits, re-entering itself after each successful prompt, and finally hands a
 * PayInfo to doSinglePay. Paid prices go into a per-ssoid monthly total and resume-to-resume time
 * goes into a per-ssoid daily total, both through OppoUtils.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.brilavan.pay.oppo.config.TrackRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import brilavan.pay.common.utils.PayUtils;

/**
 * Pay agent registered with the payment manager; most of its login, age and init state lives in
 * OppoApplicationAgent statics rather than in this instance.
 */
public class OppoAgent extends BasePayAgent {
    /**
     * Pay type identifier returned by getPayType.
     */
    public static final int PAYTYPE = 104;
    public static final String TAG = "pay-oppo";
    /**
     * Pay attribute value returned by getPayAttribute.
     */
    private static final int PAYATTR = 3;
    /**
     * Name of the fee data file returned by getFeeInfoFileName and read by initFeeInfo during
     * init.
     */
    private static final String PAYFILE = "feedata_oppo.xml";
    /**
     * Set by the first call to firstOnResume so that the exit-game callback is installed only
     * once.
     */
    boolean isFirstOnResume = false;
    /**
     * Single-thread scheduler created lazily by initTrack to run mTrackRunnable.
     */
    private ScheduledExecutorService mTrackExecutor;
    /**
     * Wall-clock time of the last onResume, used to measure the interval added to today's game
     * time; 0 until the first resume.
     */
    private long resumeTime = 0L;
    /**
     * Makes the next onResume record a zero interval: on the first one resumeTime is still 0 and
     * the raw difference would be the whole epoch time, and after a pause onPause has already saved
     * the time played.
     */
    private boolean isFirstsetTime = true;
    /**
     * Volatile so reads from other threads see the latest value; in this class it is only read for
     * logging.
     */
    private volatile boolean isExcuteLoginRunnable = false;
    private TrackRunnable mTrackRunnable = new TrackRunnable();
    private AlertDialog finishDialog;
    private AlertDialog realNameVerifyDialog; //实名认证弹框
    private AlertDialog threeHoursDialog;
    private AlertDialog oneAndAHalfHoursDialog;
    /**
     * Guards initByCfg so initSDK runs at most once per agent, however many MMC results arrive.
     */
    private AtomicBoolean isExcInit = new AtomicBoolean(false);
    /**
     * Every MMC result re-runs initByCfg; the isExcInit flag makes all calls after the first
     * successful one do nothing.
     */
    private CoreManager.MMCListener mMmcListener = new CoreManager.MMCListener() {
        @Override
        public void onResult(int i) {
            LogUtil.d(TAG, "oppo agent MMCListener isExcuteLogin =" + isExcuteLoginRunnable);
            initByCfg();
        }
    };

    /**
     * initSDK runs only when PayUtils.loginOpen() is true, so while login is closed later MMC
     * results can still start it; the flag is set before initSDK even if initSDK returns false.
     */
    private void initByCfg() {
        boolean open = PayUtils.loginOpen();
        LogUtil.d(TAG, "exc = " + isExcInit.get() + " loginOpen = " + open);
        if (isExcInit.get() == false && open) {
            isExcInit.set(true);
            initSDK(CoreManager.getInstance().getContext());
        }

    }

    @Override
    public boolean init(Context context) {
        initFinishDialog(context);
        initRealNameVerifyDialog(context);
        initThreeHoursDialog(context);
        initOnePointFiveDialog(context);
        LogUtil.d(TAG, "oppo agent init");
        initTrack();
        CoreManager.getInstance().addMMCListener(mMmcListener);
        addExitListener();
        boolean check = initFeeInfo(context);
        if (check) {
            onInitFinish();
            return true;
        } else {
            return false;
        }
    }

    private void addExitListener() {
        // The more-games action depends on sOpInit: without SDK init it tries to open the store
        // app directly, otherwise it delegates to the SDK.
        PayManagerImpl.getInstance().setOpenMoreGameCallback(new Runnable() {
            @Override
            public void run() {
                if (!OppoApplicationAgent.sOpInit) {
                    LogUtil.d(TAG, "open market sf");
                    openMore();
                } else {
                    LogUtil.d(TAG, "open market origin");
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                }
            }
        });
    }

    private void openMore() {
        // Either of the two store package names is enough; when neither is installed the request
        // is only logged and nothing opens.
        if (checkInstalled(CoreManager.getInstance().getContext(), "com.heytap.market") || checkInstalled(CoreManager.getInstance().getContext(), "com.oppo.market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/cardstyle?p=/card/store/v3/subject/50003756"));
            // NEW_TASK lets the intent start outside the calling task; the activity comes from
            // CoreManager at click time, not from init.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            CoreManager.getInstance().getActivity().startActivity(intent);
        } else {
            LogUtil.d(TAG, "no install op");
        }
    }

    /**
     * getPackageInfo throws when the package is absent, so any exception, as well as an empty name
     * or null context, yields false.
     */
    private boolean checkInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg) || context == null) {
            return false;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(pkg, 0);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    private void initTrack() {
        LogUtil.d(TAG, "initTrack");
        // The executor is reused across calls, but each call schedules mTrackRunnable again.
        if (mTrackExecutor == null) {
            mTrackExecutor = Executors.newScheduledThreadPool(1);
        }
        // Runs immediately, then one second after each run finishes (fixed delay, so a slow run
        // pushes the next one back); the future is handed to the runnable so it can reach its own
        // scheduling handle.
        ScheduledFuture future = mTrackExecutor.scheduleWithFixedDelay(mTrackRunnable, 0, 1, TimeUnit.SECONDS);
        mTrackRunnable.setFuture(future);

    }

    /**
     * Returns false without touching the SDK when the wb_oppo_app_secret meta value is null or
     * empty; otherwise it initialises OppoUtils and switches the manager to second-pay mode 2.
     */
    private boolean initSDK(Context context) {
        String appSecret = PayManagerImpl.getInstance().modifyMeta("wb_oppo_app_secret");
        if (appSecret == null || appSecret.length() <= 0) {
            return false;
        } else {
            OppoUtils.getInstance().init(context);
            PayManagerImpl.getInstance().setSecondPay(2);
            PayManagerImpl.getInstance().setPaySecondCallback(new PayManagerImpl.PaySecondCallback() {
                // Builds a fresh PayParams copying only id, price and description, with pay times
                // 2 and this agent, and feeds it back into pay on the current activity; trade id
                // and userdata are not carried over.
                public void onPay(PayParams payParams) {
                    PayParams p = new PayParams();
                    p.setPayId(payParams.getPayId());
                    p.setPayPrice(payParams.getPayPrice());
                    p.setPayDesc(payParams.getPayDesc());
                    p.setPayTimes(2);
                    p.setPayAgent(OppoAgent.this);
                    OppoAgent.this.pay(CoreManager.getInstance().getActivity(), p);
                }
            });
            return true;
        }
    }

    /**
     * The exit callback captures the activity of the first resume only, because later calls return
     * at the flag check.
     */
    void firstOnResume(final Activity activity) {
        if (isFirstOnResume) {
            return;
        }
        isFirstOnResume = true;

        PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "firstOnResume setOpenExitGameCallback run");
                // Without SDK init the manager's default exit runs; otherwise the SDK's exit flow
                // decides, and the app is force-exited only when it reports exitGame.
                if (!OppoApplicationAgent.sOpInit) {
                    PayManagerImpl.getInstance().openDefaultExit();
                } else {
                    GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {//调用退出
                        @Override
                        public void exitGame() {
                            PayUtils.forceExitApp(activity);
                        }
                    });
                }
            }
        });
    }

    /*
    弹窗
    */
    private void initFinishDialog(Context context) {
        // Non-cancelable so back or outside taps cannot dismiss it; the only button ends the
        // process with System.exit(0).
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("未成年人于每日22时到次日8时禁止登录");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        finishDialog = dialogBuilder.create();
        finishDialog.setCancelable(false);
    }   //退出游戏

    private void initRealNameVerifyDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("请完成实名认证后重试");
        // Confirm starts login if the player is not logged in, or else requests verified info;
        // both pass a null process, so their results are ignored here, and the dialog closes
        // either way.
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!OppoApplicationAgent.sLogined) {
                    oppoLogin(null);
                } else {
                    oppoRealNameVerified(null);
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the process rather than just closing the dialog.
                System.exit(0);
            }
        });
        realNameVerifyDialog = dialogBuilder.create();
        realNameVerifyDialog.setCancelable(false);
    }   //调用登录\取消重进

    /*
    调登录
    */
    private void oppoLogin(final IHandleProcess process) {
        // Uses whatever activity CoreManager holds when the call is made; process may be null, in
        // which case both SDK outcomes are silently dropped.
        Activity activity = CoreManager.getInstance().getActivity();
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                if (process != null) {
                    process.whenSuccess();
                }
            }

            @Override
            public void onFailure(String s, int i) {
                if (process != null) {
                    process.whenFaild();
                }
            }
        });
    }

    //调用实名认证
    private void oppoRealNameVerified(final IHandleProcess process) {
        // Same null-tolerant pattern as oppoLogin: the callback forwards success or failure only
        // when a process was given.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                if (process != null) {
                    process.whenSuccess();
                }
            }

            @Override
            public void onFailure(String s, int i) {
                if (process != null) {
                    process.whenFaild();
                }
            }
        });
    }

    private void initThreeHoursDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("未成年法定节假日每日游戏时间不得超过3小时");
        // As with the other limit dialogs, confirming exits the process and the dialog cannot be
        // cancelled.
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        threeHoursDialog = dialogBuilder.create();
        threeHoursDialog.setCancelable(false);
    }   //限定三个小时

    private void initOnePointFiveDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("未成年人非法定节假日每日游戏时间不得超过1.5小时");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        oneAndAHalfHoursDialog = dialogBuilder.create();
        oneAndAHalfHoursDialog.setCancelable(false);
    }

    /**
     * Each dialog is null-checked because this can run before init has built them; dismissing one
     * that is not showing has no effect.
     */
    private void dismissAllDialog() {
        if (finishDialog != null) {
            finishDialog.dismiss();
        }
        if (realNameVerifyDialog != null) {
            realNameVerifyDialog.dismiss();
        }
        if (threeHoursDialog != null) {
            threeHoursDialog.dismiss();
        }
        if (oneAndAHalfHoursDialog != null) {
            oneAndAHalfHoursDialog.dismiss();
        }
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        // Result -2 marks the agent as not ready or without an activity; this is checked before
        // any SDK state.
        if (!isInited() || activity == null) {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        // When the SDK is not initialised the call logs and reports -2 as well.
        if (!OppoApplicationAgent.sOpInit) {
            LogUtil.d(TAG, "pay not init");
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        LogUtil.d(TAG, "sLogined = " + OppoApplicationAgent.sLogined);
        if (!OppoApplicationAgent.sLogined) {
            // Login success marks sLogined, then re-enters pay once the tracking callback reports
            // isLogin, so the next pass reaches the real-name branch; failure reports result 1
            // with a toast.
            oppoLogin(new IHandleProcess() {
                @Override
                public void whenSuccess() {
                    LogUtil.d(TAG, "pay check do login success -> continue pay");
                    OppoApplicationAgent.sLogined = true;

                    OppoApplicationAgent.doTrackLoginSuccess(new OppoLoginCallback() {
                        @Override
                        public void onResult(boolean isLogin, int age, boolean isRealName) {
                            if (isLogin) {
                                pay(activity, payParams);
                            }
                        }
                    });
                }

                @Override
                public void whenFaild() {
                    Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }
            });
        } else {
            LogUtil.d(TAG, "sRealName = " + OppoApplicationAgent.sRealName);
            if (!OppoApplicationAgent.sRealName) {
                // Real-name success sets sRealName and re-enters pay only if the tracking callback
                // confirms isRealName; if it does not, nothing is reported.
                oppoRealNameVerified(new IHandleProcess() {
                    @Override
                    public void whenSuccess() {
                        LogUtil.d(TAG, "pay check do realname success -> continue pay");
                        OppoApplicationAgent.sRealName = true;

                        OppoApplicationAgent.doTrackLoginSuccess(new OppoLoginCallback() {
                            @Override
                            public void onResult(boolean isLogin, int age, boolean isRealName) {
                                if (isRealName) {
                                    pay(activity, payParams);
                                }
                            }
                        });
                    }

                    @Override
                    public void whenFaild() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
            } else {
                LogUtil.d(TAG, "sUserAge = " + OppoApplicationAgent.sUserAge);
                // Ages under 8 are rejected outright.
                if (OppoApplicationAgent.sUserAge < 8) {
                    Toast.makeText(activity, "不得为未满8周岁的用户提供游戏付费服务", Toast.LENGTH_SHORT).show();
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                }
                // An empty description ends the call here with result 1, after the age gate but
                // before any limit check.
                if (TextUtils.isEmpty(payParams.getPayDesc())) {
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                    return;
                }
                if (OppoApplicationAgent.sUserAge >= 8 && OppoApplicationAgent.sUserAge < 16) {
                    // Prices are in hundredths of a yuan, matching the message: 5000 is 50 yuan.
                    // For example, an age-12 player buying at 6000 is refused here with result 1.
                    if (payParams.getPayPrice() > 5000) {
                        Toast.makeText(activity, "8周岁以上未满16周岁未成年人，单次充值不得超过50元人民币", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                        return;
                    }
                }

                // Minors of 16 and 17 have a 100-yuan cap; adults skip both single and monthly
                // limits.
                if (OppoApplicationAgent.sUserAge >= 16 && OppoApplicationAgent.sUserAge < 18) {
                    if (payParams.getPayPrice() > 10000) {
                        Toast.makeText(activity, "16周岁以上未成年人，单次充值不得超过100元人民币", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                        return;
                    }
                }

                if (OppoApplicationAgent.sUserAge >= 8 && OppoApplicationAgent.sUserAge < 16) {
                    // The stored monthly total plus this price may not pass 20000, so with 19000
                    // already spent a 5000 purchase is refused.
                    if (getThisMonthAmount() + payParams.getPayPrice() > 20000) {
                        Toast.makeText(activity, "8周岁以上未满16周岁未成年人，每月充值累计不得超过200元人民币", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                        return;
                    }
                }

                if (OppoApplicationAgent.sUserAge >= 16 && OppoApplicationAgent.sUserAge < 18) {
                    // Same rule as above at 40000 for ages 16 and 17.
                    if (getThisMonthAmount() + payParams.getPayPrice() > 40000) {
                        Toast.makeText(activity, "16周岁以上未成年人，每月充值累计不得超过400元人民币", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                        return;
                    }
                }

                // A JSON put failure is only printed, so the body can lack appid or userdata; a
                // null userdata is sent as an empty string.
                JSONObject postData = new JSONObject();
                try {
                    postData.put("appid", Utils.get_appid());
                    postData.put("userdata", payParams.getUserdata() == null ? "" : payParams.getUserdata());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server check endpoint becomes the PayInfo callback URL, and the JSON body
                // travels as the PayInfo attachment alongside trade id and price.
                String notifyUrl = Utils.getHostUrl("p", "/oppo/pay/v2/check");
                String jsonBody = postData.toString();

                PayInfo payInfo = new PayInfo(payParams.getTradeId(), jsonBody, payParams.getPayPrice());
                payInfo.setProductDesc(payParams.getPayDesc());
                payInfo.setProductName(payParams.getPayDesc());
                // Disables the SDK's own SMS channel option for this order.
                payInfo.setShowCpSmsChannel(false);
                payInfo.setCallbackUrl(notifyUrl);
                payParams.setTradeId(payParams.getTradeId());
                LogUtil.d(TAG, "tradeid = " + payParams.getTradeId());
                GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
                    @Override
                    public void onCallCarrierPay(PayInfo payInfo, boolean isCallComplete) {
                        payParams.setReason("OPPO支付失败，尚未开通该地区支付");
                        payParams.setPayResult(-4);
                        onPayFinish(payParams);
                    }

                    @Override
                    public void onSuccess(String result) {
                        payParams.setReason("支付成功");
                        payParams.setReasonCode("");
                        payParams.setPayResult(0);
                        onPayFinish(payParams);
                        // The monthly total is saved only after onPayFinish, keyed by the current
                        // ssoid; this is the value getThisMonthAmount reads back on later pays.
                        LogUtil.d(TAG, "pay success, ssoid:" + OppoApplicationAgent.sUserSsoid + " payPrice:" + payParams.getPayPrice());
                        OppoUtils.getInstance().saveThisMonthAmount(OppoApplicationAgent.sUserSsoid, payParams.getPayPrice());
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        // The SDK message becomes the reason code, and the reason text combines
                        // code and message.
                        LogUtil.d(TAG, "doSinglePay, resultMsg:" + resultMsg + " resultCode:" + resultCode);
                        String reasonInfo = "支付失败：code：" + resultCode + "， des：" + resultMsg;
                        payParams.setReason(reasonInfo);
                        payParams.setReasonCode(resultMsg);
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
            }
        }
    }

    /**
     * Reads the stored total twice, once for the log and once for the result.
     */
    private int getThisMonthAmount() {
        LogUtil.d(TAG, "getThisMonthAmount:" + OppoUtils.getInstance().getThisMonthAmount(OppoApplicationAgent.sUserSsoid));
        return OppoUtils.getInstance().getThisMonthAmount(OppoApplicationAgent.sUserSsoid);
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume but does work only the first time.
        firstOnResume(activity);

        long duration = System.currentTimeMillis() - resumeTime;
        // A negative interval, such as after the clock is set back, saves nothing, though
        // resumeTime is still refreshed below.
        if (duration >= 0) {
            if (isFirstsetTime) {
                isFirstsetTime = false;
                duration = 0L;
            }
            // The interval runs from one resume to the next when no pause came between; e.g.
            // resumes at 1000 and 61000 ms add 60000 ms.
            LogUtil.d(TAG, "saveTotalGameTimeToday, ssoid:" + OppoApplicationAgent.sUserSsoid + " appendTime:" + duration);
            OppoUtils.getInstance().saveTotalGameTimeToday(OppoApplicationAgent.sUserSsoid, duration);
        }

        resumeTime = System.currentTimeMillis();
        LogUtil.d(TAG, "onResume, resumeTime:" + resumeTime);
    }

    @Override
    public void onPause(Activity activity) {
        // Closes any notice dialog before the activity goes to the background, and saves the time
        // played since the last resume, so that time in the background is not counted.
        dismissAllDialog();
        if (!isFirstsetTime) {
            isFirstsetTime = true;
            OppoUtils.getInstance().saveTotalGameTimeToday(OppoApplicationAgent.sUserSsoid, System.currentTimeMillis() - resumeTime);
        }
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }
}
