/*
 * Builds the plug-in's startup under Robolectric for each test. The constructor clears the
 * singletons and static flags a previous Host left, and writes the app secret into the package's
 * manifest metadata. It then starts the application agent, the pay agent and the ad adapter
 * against one activity whose content view is a FrameLayout. Later calls move the state on the way
 * the framework would: startGame puts the game's start activity on top and advances ten seconds,
 * sendMMC delivers the login switch, and pay sends a priced request. Log lookups and stopping the
 * tracking executor are static, so they reach across Hosts.
 */
package com.brilavan.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.FrameLayout;

import com.ad.oppo.OppoAdManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.oppo.adapter.OppoAdapter;
import com.brilavan.oppo.adapter.OppoInitManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.nearme.game.sdk.GameCenterSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import brilavan.pay.common.utils.PayUtils;

/**
 * The game framework's part, which is not rebuilt: under Robolectric it starts the plug-in's
 * application agent, pay agent and ad adapter the way the framework does.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final OppoApplicationAgent appAgent = new OppoApplicationAgent();
    public final OppoAgent agent = new OppoAgent();
    public final OppoAdapter adapter = new OppoAdapter();
    /**
     * Every PayParams the pay agent reports back, in order, through the callback set in the
     * constructor.
     */
    public final List<PayParams> payResults = new ArrayList<>();
    /**
     * Replaced by startGame, which also makes the new activity CoreManager's current one.
     */
    public Activity activity;
    public ADContainer container;

    /**
     * The pay agent's one-second tracking task, which outlives a test unless stopped.
     */
    private static ScheduledExecutorService tracking;

    public Host(String appSecret) throws Exception {
        // Shuts down the tracking executor that a previous Host started, before this Host starts
        // another.
        stopTracking();
        // The framework's singletons and the plug-in's statics live as long as the process.
        for (Class<?> type : new Class<?>[]{CoreManager.class, OppoInitManager.class, OppoAdManager.class,
                GameCenterSDK.class, PayManager.class, PayManagerImpl.class}) {
            // Nulling each class's static instance field makes the next getInstance call build a
            // fresh object, so no state crosses from one test to the next.
            setStatic(type, "instance", null);
        }
        // Sets OppoInitManager's static initPending field back to true, alongside the instance
        // reset above.
        setStatic(OppoInitManager.class, "initPending", true);
        // Clears the application agent's static login state: not set up, not logged in, not
        // real-named, age -1 and an empty ssoid.
        OppoApplicationAgent.sOpInit = OppoApplicationAgent.sLogined = OppoApplicationAgent.sRealName = false;
        OppoApplicationAgent.sUserAge = -1;
        OppoApplicationAgent.sUserSsoid = "";
        PayUtils.setLoginOpen(false);
        // What the game's manifest gives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("wb_oppo_app_secret", appSecret);

        // The order is context and game start activity, then application agent attach then create,
        // then pay agent callback then init, then the activity, the ad adapter and the pay agent's
        // first resume.
        CoreManager.getInstance().setContext(app);
        // startGame later names this same class as the task's top activity.
        ConfigVigame.getInstance().setGameOpenActivity(Activity.class.getName());
        appAgent.attachBaseContext(app, app);
        appAgent.onCreate(app);
        agent.setPayCallback(payResults::add);
        agent.init(app);
        // Reads the pay agent's private mTrackExecutor, so that stopTracking can shut it down from
        // the next Host or from a test.
        Field executor = OppoAgent.class.getDeclaredField("mTrackExecutor");
        executor.setAccessible(true);
        tracking = (ScheduledExecutorService) executor.get(agent);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
        FrameLayout view = new FrameLayout(activity);
        // The FrameLayout is both the activity's content child and the ad container, so a shown
        // banner becomes its child.
        activity.setContentView(view);
        container = new ADContainer(view);
        adapter.init(activity);
        agent.onResume(activity);
    }

    /**
     * Whether a message of this tag ends with the text.
     */
    public static boolean logged(String tag, String text) {
        // Looks through every message logged under the tag so far in the test, not only the latest
        // one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    public static void stopTracking() {
        if (tracking != null) {
            // shutdownNow also interrupts a run in progress; the field keeps the stopped executor
            // until the next Host replaces it.
            tracking.shutdownNow();
        }
    }

    /**
     * Works on private static fields; a wrong field name throws NoSuchFieldException, which the
     * constructor passes on.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The game's start activity comes to the top of the task; ten seconds later the plug-in tracks
     * the login.
     */
    public void startGame() {
        // Makes the activity manager report one app task whose top activity is the game start
        // activity named in the constructor.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, ConfigVigame.getInstance().getGameOpenActivity());
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        // A fresh activity then becomes CoreManager's current one, as when the game's first page
        // opens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
        // Runs the main looper's tasks that fall due within the next ten seconds, which takes in
        // the delayed login tracking.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /**
     * The MMC result, with the login switch that it carries.
     */
    public void sendMMC(boolean loginOpen) {
        // The switch is stored first, then the result goes out as 1 for open and 0 for closed.
        PayUtils.setLoginOpen(loginOpen);
        CoreManager.getInstance().onMMCResult(loginOpen ? 1 : 0);
    }

    public PayParams pay(int price, String desc) {
        // Only the price, description and agent are set. The result and reason code are later read
        // back from this same object.
        PayParams payParams = new PayParams();
        payParams.setPayPrice(price);
        payParams.setPayDesc(desc);
        payParams.setPayAgent(agent);
        agent.pay(activity, payParams);
        return payParams;
    }
}
