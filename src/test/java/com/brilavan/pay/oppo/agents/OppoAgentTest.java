/*
 * Checks the pay plug-in's agents against a fresh Host in each test, through framework calls and
 * the game-center SDK's sign-in. The tests cover the compliance values saved on application start
 * and on login, and when the SDK gets set up. They also cover which pays pass by age band and
 * month total, play time across resume and pause, exit, more games and the second pay. Most steps
 * need the MMC result with login open first. Stored values are read back through MMKVUtils and
 * tracked events through the tj log tag.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.oppo.Host;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OppoAgentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host("secret");
    }

    @Test
    public void applicationStartResetsComplianceValues() {
        MMKVUtils.putString("oppo_account_realname_status", "1");
        host.appAgent.attachBaseContext(host.app, host.app);
        // A real-name status left by an earlier run is expected back at -1 after the application
        // agent attaches again.
        assertEquals("-1", MMKVUtils.getString("oppo_account_realname_status", ""));
        assertTrue(host.agent.isInited());
        // Fee id 1 is expected to be priced at 600.
        assertEquals(600, host.agent.getFeeInfo(1).getPayPrice());
    }

    @Test
    public void gameStartTracksTheLoginTenSecondsLater() {
        GameCenterSDK.getInstance().signIn("ss1", 20);
        host.sendMMC(true);
        // The player signs in at age 20 before the game starts. The login is read only after
        // startGame has let ten seconds of main-looper time pass.
        host.startGame();
        assertEquals("ss1", OppoApplicationAgent.sUserSsoid);
        assertEquals(20, OppoApplicationAgent.sUserAge);
        assertTrue(OppoApplicationAgent.sLogined && OppoApplicationAgent.sRealName);
        assertEquals("1", MMKVUtils.getString("oppo_account_adult_status", ""));
        assertTrue(Host.logged("tj", "app_login_succ {}"));
    }

    @Test
    public void complianceValuesFollowTheAge() {
        host.sendMMC(true);
        // Each case is age, real-name status, adult status. Age 12 is real-named but not adult,
        // age 0 is not real-named and has adult status -1, and age 18 is both.
        String[][] cases = {{"12", "1", "0"}, {"0", "0", "-1"}, {"18", "1", "1"}};
        for (String[] c : cases) {
            GameCenterSDK.getInstance().signIn("ss" + c[0], Integer.parseInt(c[0]));
            OppoApplicationAgent.doTrackLoginSuccess();
            assertEquals(c[1], MMKVUtils.getString("oppo_account_realname_status", ""));
            assertEquals(c[2], MMKVUtils.getString("oppo_account_adult_status", ""));
            // Log lookups see every message so far, so this turns true only in the age 18 case;
            // ages 12 and 0 are expected to track no login.
            assertEquals(c[0].equals("18"), Host.logged("tj", "app_login_succ {}"));
        }
        GameCenterSDK.getInstance().signIn(null, 0);
        OppoApplicationAgent.doTrackLoginSuccess();
        // A sign-in with no ssoid is expected to report channel_login_status with status 0.
        assertTrue(Host.logged("tj", "channel_login_status  {status=0}"));
    }

    @Test
    public void mmcSetsTheSdkUpOnlyWithLoginOpenAndASecret() throws Exception {
        host.sendMMC(false);
        assertFalse(OppoApplicationAgent.sOpInit);
        host.sendMMC(true);
        host.sendMMC(true);
        // With login closed the SDK is not set up. With it open it is, and a second open result
        // leaves it set up.
        assertTrue(OppoApplicationAgent.sOpInit);
        host = new Host("");
        host.sendMMC(true);
        // OppoUtils.init is the step that sets sOpInit, and it passes the wb_oppo_app_secret value
        // to the SDK. Here a Host with an empty secret is expected to stay not set up even with
        // login open.
        assertFalse(OppoApplicationAgent.sOpInit);
    }

    @Test
    public void payNeedsAReadyAgentTheSdkALoginAndARealName() {
        PayParams notReady = new PayParams();
        new OppoAgent().pay(host.activity, notReady);
        assertEquals(-2, notReady.getPayResult());
        // -2 comes back from an agent that was never initialised, and from the host's agent before
        // the MMC result.
        assertEquals(-2, host.pay(600, "gems").getPayResult());
        host.sendMMC(true);
        PayParams noAccount = host.pay(600, "gems");
        assertEquals(1, noAccount.getPayResult());
        // With the SDK set up but no sign-in, the pay fails with result 1 and an empty reason.
        assertEquals("", noAccount.getReasonCode());

        GameCenterSDK.getInstance().signIn("ss1", 20);
        // With a sign-in the expected reason is unpaid; this test never sets the SDK's private
        // paid flag, which the age-band test turns on.
        assertEquals("unpaid", host.pay(600, "gems").getReasonCode());
        OppoApplicationAgent.sRealName = false;
        // Clearing sRealName alone is expected to leave the reason at unpaid.
        assertEquals("unpaid", host.pay(600, "gems").getReasonCode());
        OppoApplicationAgent.sRealName = false;
        GameCenterSDK.getInstance().signIn(null, 0);
        PayParams notVerified = host.pay(600, "gems");
        assertEquals(1, notVerified.getPayResult());
        // A sign-in with no ssoid gives result 1 and an empty reason, as no sign-in does.
        assertEquals("", notVerified.getReasonCode());
    }

    @Test
    public void payLimitsFollowTheAgeBands() throws Exception {
        Field paid = GameCenterSDK.class.getDeclaredField("paid");
        paid.setAccessible(true);
        // Turns on the SDK instance's private paid flag; the tests that leave it off expect the
        // reason unpaid.
        paid.set(GameCenterSDK.getInstance(), true);
        // Marks the SDK as set up and the player as logged in and real-named, without an MMC
        // result or a sign-in.
        OppoApplicationAgent.sOpInit = OppoApplicationAgent.sLogined = OppoApplicationAgent.sRealName = true;
        // age, spent this month, price, result
        int[][] cases = {{7, 0, 100, 1}, {9, 0, 5000, 0}, {15, 0, 5001, 1}, {12, 19900, 100, 0}, {12, 19000, 5000, 1},
                {16, 0, 10000, 0}, {16, 0, 10001, 1}, {16, 39900, 100, 0}, {16, 39000, 5000, 1}, {17, 0, 10001, 1},
                {18, 90000, 50000, 0}};
        // The cases mark each band's limits. Age 7 is refused even 100. Ages 9 to 15 pass 5000 at
        // once but not 5001, and at age 12 the month passes 19900 plus 100 but not 19000 plus
        // 5000. Ages 16 and 17 pass 10000 but not 10001, and at 16 the month passes 39900 plus 100
        // but not 39000 plus 5000. Age 18 passes 50000 on top of 90000.
        for (int[] c : cases) {
            OppoApplicationAgent.sUserAge = c[0];
            // A distinct ssoid per case keeps each month total apart, since monthAmountKey builds
            // the key from the ssoid and the month.
            OppoApplicationAgent.sUserSsoid = "ss" + c[0] + "_" + c[1] + "_" + c[2];
            // saveThisMonthAmount adds to the stored total, which for a fresh ssoid starts at 0,
            // so this seeds the amount already spent.
            OppoUtils.getInstance().saveThisMonthAmount(OppoApplicationAgent.sUserSsoid, c[1]);
            assertEquals("case " + c[0] + "/" + c[1] + "/" + c[2], c[3], host.pay(c[2], "gems").getPayResult());
            // A pay with result 0 is expected to add its price to the month total: 19900 plus 100
            // gives 20000. A refused pay leaves the total as it was.
            assertEquals(c[3] == 0 ? c[1] + c[2] : c[1], OppoUtils.getInstance().getThisMonthAmount(OppoApplicationAgent.sUserSsoid));
        }
        // The last case's adult player, now paying 100 with an empty description, is expected to
        // get result 1.
        assertEquals(1, host.pay(100, "").getPayResult());
    }

    @Test
    public void resumeAddsTodaysPlayTimeAndPauseDismissesDialogs() throws Exception {
        OppoApplicationAgent.sUserSsoid = "ss1";
        host.agent.onResume(host.activity);
        Thread.sleep(30);
        host.agent.onResume(host.activity);
        // The same key that OppoUtils.saveTotalGameTimeToday builds: prefix, ssoid, then today as
        // yyyyMMdd.
        String key = "oppo_game_time_ss1_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Two resumes 30 ms apart are expected to add at least 30 ms to today's total.
        assertTrue(MMKVUtils.getLong(key, 0) >= 30);
        Thread.sleep(30);
        host.agent.onPause(host.activity);
        Thread.sleep(300);
        host.agent.onResume(host.activity);
        long played = MMKVUtils.getLong(key, 0);
        // The 30 ms before the pause count and the 300 ms after it do not, so the total is at
        // least 60 and under 300.
        assertTrue(played >= 60 && played < 300);

        Field field = OppoAgent.class.getDeclaredField("finishDialog");
        field.setAccessible(true);
        // Reads the agent's private finishDialog so it can be shown here, and expects onPause to
        // dismiss it.
        AlertDialog dialog = (AlertDialog) field.get(host.agent);
        dialog.show();
        host.agent.onPause(host.activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitGoesThroughTheSdkOnceItIsSetUp() {
        host.sendMMC(true);
        PayManager.getInstance().openExitGame();
        assertFalse(host.activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the SDK set up, exit waits on a dialog; the activity finishes only after the
        // positive button is clicked and the looper drained.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void exitWithoutTheSdkIsTheDefaultExit() {
        PayManager.getInstance().openExitGame();
        // Without an MMC result, exit finishes the activity at once, with no dialog.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void moreGamesOpensTheStoreOrTheSdk() {
        PayManagerImpl.getInstance().openMoreGame();
        // With no com.heytap.market package installed and the SDK not set up, more games starts
        // nothing.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.heytap.market";
        shadowOf(host.app.getPackageManager()).installPackage(market);
        PayManagerImpl.getInstance().openMoreGame();
        // Once that package is installed, an intent with the oaps scheme is started.
        assertEquals("oaps", shadowOf(host.activity).getNextStartedActivity().getData().getScheme());
        host.sendMMC(true);
        PayManagerImpl.getInstance().openMoreGame();
        // After the SDK is set up, the call is expected to log jumpLeisureSubject under tag
        // gamecenter.
        assertTrue(Host.logged("gamecenter", "jumpLeisureSubject"));
    }

    @Test
    public void secondPayPaysAgainWithPayTimesTwo() {
        GameCenterSDK.getInstance().signIn("ss1", 20);
        host.sendMMC(true);
        PayManagerImpl.getInstance().openSecondPay(host.agent.getFeeInfo(2));
        PayParams second = host.payResults.get(host.payResults.size() - 1);
        // The second pay of fee 2 reports through the pay callback with payTimes 2, and with the
        // paid flag off its reason is unpaid.
        assertEquals(2, second.getPayTimes());
        assertEquals("unpaid", second.getReasonCode());
    }
}
