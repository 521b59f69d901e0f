/*
 * Checks under Robolectric that OppoUtils keeps a pay total per ssoid and calendar month, and that
 * TrackRunnable reports its events and then cancels the FutureTask wrapping it.
 */
package com.brilavan.pay.oppo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.oppo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class OppoUtilsTest {

    @Before
    public void setUp() throws Exception {
        new Host("secret");
        Host.stopTracking();
    }

    @Test
    public void monthlyTotalIsKeptPerSsoidAndMonth() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Last month's total is stored under its yyyyMM key, so the 0 below shows that only the
        // current month's key is read.
        MMKVUtils.putLong("oppo_month_amount_a_" + new SimpleDateFormat("yyyyMM", Locale.US).format(lastMonth.getTime()), 9000);
        assertEquals(0, OppoUtils.getInstance().getThisMonthAmount("a"));
        OppoUtils.getInstance().saveThisMonthAmount("a", 600);
        // Saves add up: 600 then 3000 give 3600, not 3000, and ssoid b stays at 0.
        OppoUtils.getInstance().saveThisMonthAmount("a", 3000);
        assertEquals(3600, OppoUtils.getInstance().getThisMonthAmount("a"));
        assertEquals(0, OppoUtils.getInstance().getThisMonthAmount("b"));
    }

    @Test
    public void trackTaskReportsEachFlagOnceThenStops() {
        TrackRunnable track = new TrackRunnable();
        FutureTask<Void> future = new FutureTask<>(track, null);
        // Handing the runnable its own future lets the last assert see that it cancelled it.
        track.setFuture(future);
        track.run();
        assertFalse(future.isCancelled());
        MMKVUtils.putBoolean(OppoConfig.K_GO_H_S, true);
        track.run();
        track.run();
        // The TJManager stub logs each event under the tag tj, so this counts the events of all
        // three runs together.
        assertEquals(6, ShadowLog.getLogsForTag("tj").size());
        assertTrue(future.isCancelled());
    }
}
