/*
 * Checks the ad adapter against a fresh Host in each test. The tests cover loading by source and
 * by param, opening into the container or the activity's content, closing by code and by user
 * action, and clearing timed-out ads. They also cover the splash flow and the queue of callers
 * waiting for the SDK start. The SDK start completes through the main looper, so the helpers drain
 * it before a param's status is checked.
 */
package com.brilavan.oppo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.oppo.Host;
import com.heytap.msp.mobad.api.ad.MobAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OppoAdapterTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host("secret");
    }

    private void loadSource(String appId) {
        host.adapter.loadAdSource(new ADSourceParam(appId));
        // The SDK start answers its callbacks only when the main looper is drained, as
        // callersQueuedBeforeInitAreToldOnce shows, so the helper drains it at once.
        ShadowLooper.idleMainLooper();
    }

    private ADParam load(int id, String type, String code) {
        ADParam param = new ADParam(id, type, code);
        host.adapter.loadAD(param);
        ShadowLooper.idleMainLooper();
        return param;
    }

    @Test
    public void loadsOpensAndClosesAnAd() {
        assertTrue(host.adapter.init(host.activity));
        assertEquals("oppo", host.adapter.getName());
        loadSource("app");
        assertTrue(OppoInitManager.getInstance().isInitialized());
        ADParam banner = load(1, "banner", "b1");
        assertEquals("loaded", banner.getStatus());
        host.adapter.openAD(banner, host.container);
        assertEquals("opened", banner.getStatus());
        // The banner's view lands in Host's FrameLayout container, and closing removes it again.
        assertEquals(1, host.container.getContainer().getChildCount());
        MobAd.click();
        assertEquals("clicked", banner.getStatus());
        host.adapter.closeAD(banner);
        assertEquals("closed", banner.getStatus());
        assertEquals(0, host.container.getContainer().getChildCount());
    }

    @Test
    public void videoRewardsWhenTheUserClosesIt() {
        loadSource("app");
        ADParam video = load(2, "video", "v1");
        host.adapter.openAD(video, host.container);
        MobAd.close();
        // A video's reward is expected on the user's close and is logged under tag ad with the
        // video's code.
        assertTrue(Host.logged("ad", "v1: rewarded"));
        assertEquals("closed", video.getStatus());
    }

    @Test
    public void clearedAdIsLoadedAfresh() {
        loadSource("app");
        ADParam plaque = load(3, "plaque", "p1");
        // clearTimeOutAd drops the kept ad, so the open reports the same no ad loaded failure that
        // OppoAdManager.openAD gives for an id with no kept ad.
        host.adapter.clearTimeOutAd(plaque);
        host.adapter.openAD(plaque, host.container);
        assertEquals("open failed -1 no ad loaded", plaque.getStatus());
        // The second load and open run without a looper drain and are still expected to reach
        // opened.
        host.adapter.loadAD(plaque);
        host.adapter.openAD(plaque, host.container);
        assertEquals("opened", plaque.getStatus());
    }

    @Test
    public void splashShowsAndClosesOnResumeAfterAClick() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        host.adapter.openSplash("app", "s1", "", "");
        ShadowLooper.idleMainLooper();
        // Two children: Host's FrameLayout and the shown splash.
        assertEquals(2, content.getChildCount());
        host.adapter.onResume();
        // Without a click, resume leaves the splash up.
        assertEquals(2, content.getChildCount());
        MobAd.click();
        host.adapter.onResume();
        // After a click, resume takes the splash off and leaves only the FrameLayout.
        assertEquals(1, content.getChildCount());

        ADParam splash = new ADParam(0, "splash", "s2");
        host.adapter.openSplash(splash, "app");
        // With the SDK already started, the param overload is expected to show the splash without
        // a looper drain.
        assertEquals("opened", splash.getStatus());
        ADParam empty = new ADParam(0, "splash", "");
        host.adapter.openSplash(empty, "app");
        // An empty position id fails the open with its own message.
        assertEquals("open failed -1 empty position id", empty.getStatus());
    }

    @Test
    public void emptyAppIdLoadsNothing() {
        loadSource("");
        ADParam plaque = load(1, "plaque", "p1");
        assertFalse(OppoInitManager.getInstance().isInitialized());
        // With an empty app id the SDK never starts and the plaque gets no callback at all, so its
        // status stays empty.
        assertEquals("", plaque.getStatus());
    }

    @Test
    public void callersQueuedBeforeInitAreToldOnce() {
        final int[] told = new int[1];
        OppoInitManager.InitCallback callback = new OppoInitManager.InitCallback() {
            @Override
            public void onSuccess() {
                told[0]++;
            }
        };
        OppoInitManager.getInstance().init2("app", host.app, callback);
        OppoInitManager.getInstance().init2("app", host.app, callback);
        assertEquals(0, told[0]);
        ShadowLooper.idleMainLooper();
        // The two calls made before the start finishes are each answered once on the drain, giving
        // 2. A third call after the start adds one more on the next drain, giving 3, so no
        // callback is repeated.
        assertEquals(2, told[0]);
        OppoInitManager.getInstance().init2("app", host.app, callback);
        ShadowLooper.idleMainLooper();
        assertEquals(3, told[0]);
    }

    @Test
    public void failedLoadsAndOpensAreReported() {
        loadSource("app");
        // This is the message OppoAdManager.loadAD builds when getAdType returns 0 for a type it
        // does not know.
        assertEquals("load failed -1 unknown ad type native", load(1, "native", "n1").getStatus());
        ADParam empty = load(2, "plaque", "");
        assertEquals("load failed -1 empty position id", empty.getStatus());
        host.adapter.openAD(empty, host.container);
        // A failed load keeps no ad, so a later open reports no ad loaded.
        assertEquals("open failed -1 no ad loaded", empty.getStatus());
    }
}
