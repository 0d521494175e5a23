/*
 * Robolectric tests of NFAInterstitialManager that steer it only from outside: the nfa.config.url
 * property picks the config folder, standin.ads.fill picks which networks fill, and the main
 * looper's simulated clock drives cap windows, retries and ad dismissals. Outcomes are read from
 * log lines, counted by substring, and from the last_activity_paused preference.
 */
package com.elnovik.nfa.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elnovik.LaunchApp;
import com.elnovik.MainActivity;
import com.elnovik.nfa.CapLimit;
import com.elnovik.nfa.CapLimiter;
import com.elnovik.nfa.InterstitialImpressionGuardian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFAInterstitialManagerTest {

    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        // ConfigFetcher appends the ad unit to this, so each unit's config is a file in this
        // folder.
        System.setProperty("nfa.config.url", "file:stubs/nfa-config/");
        System.clearProperty("standin.ads.fill");
        // The guardian is static, while the simulated clock starts again in each test.
        Field guardian = NFAInterstitialManager.class.getDeclaredField("impressionGuardian");
        guardian.setAccessible(true);
        guardian.set(null, new InterstitialImpressionGuardian());
        // Only built here; each test sets its properties first, before setup creates the activity
        // and the manager.
        mMain = Robolectric.buildActivity(MainActivity.class);
    }

    private NFAInterstitialManager createManager() throws InterruptedException {
        NFAInterstitialManager manager = new NFAInterstitialManager(mMain.setup().get());
        LaunchApp.awaitMainLooper();
        return manager;
    }

    private static int count(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Advances the paused main looper's clock and runs what falls due, delayed dismissals
     * included; SystemClock.elapsedRealtime, and so CapLimiter, follows this clock.
     */
    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String lastPaused() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("last_activity_paused", null);
    }

    /**
     * The splash's manager shows its ad once on MainActivity; five seconds on the ad is dismissed
     * and the splash's listener destroys the manager, so MainActivity's pause is no longer
     * recorded and SplashActivity stays the last paused.
     */
    @Test
    public void postSplashAdShowsOnMainAndItsClosingDestroysTheManager() throws Exception {
        ActivityController<MainActivity> main = LaunchApp.startMain();
        assertEquals(1, count("Showing ad - Facebook"));
        idle(5);
        main.pause();
        assertEquals("SplashActivity", lastPaused());
    }

    /**
     * With the config folder missing, every fetch ends in onError; the test expects two
     * loader-change broadcasts in all, no ad request, and the splash's manager gone at once, so
     * MainActivity's pause isn't recorded.
     */
    @Test
    public void configFailureBroadcastsNeverRequestsAndDestroysThePostSplashManagerAtOnce() throws Exception {
        System.setProperty("nfa.config.url", "file:no-such-config/");
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("EVENT_INTERSTITIAL_LOADER_CHANGE"));
        LaunchApp.startMain().pause();
        NFAInterstitialManager manager = new NFAInterstitialManager(mMain.setup().get());
        manager.showAd(false);
        LaunchApp.awaitMainLooper();
        manager.showAd(false);
        assertEquals(2, received.size());
        assertEquals(0, count("Requesting"));
        assertEquals("SplashActivity", lastPaused());
    }

    /**
     * Only admob fills: failures move on to the next network without delay, so three requests are
     * logged by the time the third network, admob, loads.
     */
    @Test
    public void noFillMovesTheRequestToTheNextNetworkAtOnce() throws Exception {
        System.setProperty("standin.ads.fill", "admob");
        NFAInterstitialManager manager = new NFAInterstitialManager(mMain.setup().get());
        // Two seconds before now, so the load time, printed in seconds, reads 2 point something,
        // which the prefix "in 2." matches.
        manager.setStartTime(System.currentTimeMillis() - 2000);
        LaunchApp.awaitMainLooper();
        assertTrue(manager.hasLoadedAd());
        assertEquals(3, count("Requesting"));
        assertEquals(1, count("Loaded ad from Admob in 2."));
    }

    /**
     * Nothing fills: a full pass logs five requests, and ten simulated seconds after the last
     * failure a second pass logs five more.
     */
    @Test
    public void noFillFromAnyNetworkRetriesTenSecondsAfterTheLast() throws Exception {
        System.setProperty("standin.ads.fill", "none");
        createManager();
        assertEquals(5, count("Requesting"));
        idle(10);
        assertEquals(10, count("Requesting"));
    }

    /**
     * One network that never fills: the retry comes at exactly 10 s, none comes while paused, and
     * of the two requestAd calls around onDestroy only the first logs a request, with no retry
     * after it.
     */
    @Test
    public void aSingleNetworkRetriesAfterTenSecondsUntilPausedOrDestroyed() throws Exception {
        System.setProperty("nfa.config.url", "file:src/test/resources/one-network/");
        System.setProperty("standin.ads.fill", "none");
        NFAInterstitialManager manager = createManager();
        assertEquals(1, count("Requesting interstitial ad from Admob"));
        idle(9);
        assertEquals(1, count("Requesting"));
        idle(1);
        assertEquals(2, count("Requesting"));
        manager.onPause();
        idle(10);
        assertEquals(2, count("Requesting"));
        manager.requestAd();
        manager.onDestroy();
        manager.requestAd();
        idle(10);
        assertEquals(3, count("Requesting"));
    }

    /**
     * Each gate in turn: a paused activity under pause checking, init(false), then the guardian's
     * one-a-minute cap and a spent ad needing a fresh load.
     */
    @Test
    public void showAdShowsOnlyWhenAllowedAndCountsOnEachCap() throws Exception {
        NFAInterstitialManager manager = createManager();
        mMain.pause();
        manager.showAd(true);
        mMain.resume();
        manager.init(false);
        manager.showAd(true);
        assertEquals(0, count("Showing ad"));

        manager.init(true);
        manager.showAd(true);
        assertEquals(1, count("Showing ad - Facebook"));
        assertEquals(1, count("Ad impression Revenue=0.003"));
        assertEquals(1, count("Ad Impression Opportunity Type=interstitial Filled By=Facebook"));
        manager.showAd(true);
        assertEquals(1, count("Showing ad"));

        // Once the guardian's minute has passed, the shown ad can't show again: a new one is requested.
        idle(60);
        manager.showAd(true);
        assertEquals(1, count("Filled By=NONE"));
        idle(0);
        manager.showAd(true);
        assertEquals(2, count("Showing ad - Facebook"));
        idle(60);
        // The guardian allows a show again, but the second ad is spent and no fresh load has run
        // without idling, so nothing shows.
        manager.showAd(true);
        assertEquals(2, count("Showing ad"));
        assertFalse(manager.hasLoadedAd());
    }

    /**
     * Four rounds a minute apart, each a showAd, an idle(0) for any load it started, and another
     * showAd: the guardian allows one show per round, and the default cap of three an hour blocks
     * the fourth.
     */
    @Test
    public void theAdUnitCapsAtTheDefaultCapWhenTheConfigHasNone() throws Exception {
        System.setProperty("nfa.config.url", "file:src/test/resources/one-network/");
        NFAInterstitialManager manager = createManager();
        for (int i = 0; i < 4; i++) {
            manager.showAd(true);
            idle(0);
            manager.showAd(true);
            idle(60);
        }
        assertEquals(3, count("Showing ad - Admob"));
    }

    @Test
    public void mainActivityStopsAndStartsTheLoadedAdAndPausesAreSaved() throws Exception {
        NFAInterstitialManager manager = createManager();
        mMain.pause().stop();
        assertEquals("MainActivity", lastPaused());
        // Stopped, so the ad can't show even without pause checking; the opportunity is logged
        // unfilled, and after start the same call shows.
        manager.showAd(false);
        assertEquals(1, count("Filled By=NONE"));
        idle(0);
        mMain.start();
        manager.showAd(false);
        assertEquals(1, count("Showing ad - Facebook"));
    }

    /**
     * Count 2 in 60 s, impressions at 0 s and 30 s: still capped at 59 s; at 60 s the first is one
     * full period old and, by the >= test, drops out.
     */
    @Test
    public void capLimiterCapsAtItsCountWithinThePeriodAndFreesAfterIt() {
        CapLimiter limiter = new CapLimiter("1", "Admob", new CapLimit(2, 60));
        limiter.recordImpression();
        idle(30);
        limiter.recordImpression();
        assertTrue(limiter.hasReachedCap());
        idle(29);
        assertTrue(limiter.hasReachedCap());
        idle(1);
        assertFalse(limiter.hasReachedCap());
    }
}
