/*
 * Runs a scripted walk through the plug-in under Robolectric. A Host is built from the secret
 * system property. Each step of the steps property is then read as a name and comma-separated
 * arguments and turned into one framework, SDK or dialog call. Ad params from load steps are kept
 * by id for later steps, and the last pay's params are kept for second. After each step the main
 * looper is drained and any new toast is printed.
 */
package com.brilavan.oppo;

import android.content.DialogInterface;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.heytap.msp.mobad.api.ad.MobAd;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The example: the host starts the plug-in, then runs the steps of -Dsteps, one framework call
 * each, and Robolectric's log shows what comes back. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to standard output, where each step's results are read.
        ShadowLog.stream = System.out;
        // A missing secret property gives example-secret as the manifest app secret.
        Host host = new Host(System.getProperty("secret", "example-secret"));
        // Ad params by the id given in load steps, so that open, close and clear act on the same
        // param.
        HashMap<Integer, ADParam> ads = new HashMap<>();
        // The last pay's params, which the second step uses; null until a pay step runs.
        PayParams last = null;
        int toasts = 0;
        // Steps are split on whitespace after trimming. With no steps property, the single empty
        // step falls to default and prints unknown step.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            System.out.println("> " + step);
            // Arguments follow the first colon and are split on commas with limit -1, so a
            // trailing empty one stays: pay:600, gives 600 and an empty description.
            String[] a = step.substring(step.indexOf(':') + 1).split(",", -1);
            switch (step.split(":")[0]) {
                case "source":
                    host.adapter.loadAdSource(new ADSourceParam(a[0]));
                    break;
                case "load":
                    // load:5,plaque,p1 keeps an ADParam with id 5, type plaque and code p1. An id
                    // that was never loaded later hands null to open, close or clear.
                    ads.put(Integer.parseInt(a[0]), new ADParam(Integer.parseInt(a[0]), a[1], a[2]));
                    host.adapter.loadAD(ads.get(Integer.parseInt(a[0])));
                    break;
                case "open":
                    host.adapter.openAD(ads.get(Integer.parseInt(a[0])), host.container);
                    break;
                case "close":
                    host.adapter.closeAD(ads.get(Integer.parseInt(a[0])));
                    break;
                case "clear":
                    host.adapter.clearTimeOutAd(ads.get(Integer.parseInt(a[0])));
                    break;
                case "click":
                    MobAd.click();
                    break;
                case "userclose":
                    MobAd.close();
                    break;
                case "splash":
                    host.adapter.openSplash(a[0], a[1], "", "");
                    break;
                case "splashparam":
                    // splashparam takes the app id first and the position id second, as splash
                    // does.
                    host.adapter.openSplash(new ADParam(0, "splash", a[1]), a[0]);
                    break;
                case "adresume":
                    host.adapter.onResume();
                    break;
                case "signin":
                    GameCenterSDK.getInstance().signIn(a[0], Integer.parseInt(a[1]));
                    break;
                case "game":
                    host.startGame();
                    break;
                case "mmc":
                    // mmc:1 opens the login switch; any other value closes it.
                    host.sendMMC("1".equals(a[0]));
                    break;
                case "pay":
                    // With two values the step is price,description through Host.pay. A single
                    // value is a fee id, looked up through getFeeInfo.
                    if (a.length > 1) {
                        last = host.pay(Integer.parseInt(a[0]), a[1]);
                    } else {
                        last = host.agent.getFeeInfo(Integer.parseInt(a[0]));
                        host.agent.pay(host.activity, last);
                    }
                    break;
                case "second":
                    PayManagerImpl.getInstance().openSecondPay(last);
                    break;
                case "resume":
                    host.agent.onResume(host.activity);
                    break;
                case "pause":
                    host.agent.onPause(host.activity);
                    break;
                case "exit":
                    PayManager.getInstance().openExitGame();
                    break;
                case "confirm":
                    // Clicks the positive button of the latest dialog, if any dialog has been
                    // shown.
                    if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    break;
                case "more":
                    PayManagerImpl.getInstance().openMoreGame();
                    break;
                default:
                    System.out.println("unknown step " + step);
            }
            // Drains the main looper after every step, so posted callbacks run before the next
            // step.
            ShadowLooper.idleMainLooper();
            // Prints only when the toast count has grown since the last step.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
