/*
 * Drives a launch under Robolectric and lends its steps to other tests: startMain runs the splash
 * through its delay and builds MainActivity from the intent the splash started, so the manager the
 * splash created acts on the new activity; awaitMainLooper lets real background threads, such as
 * ConfigFetcher's, post back.
 */
package com.elnovik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see the README): the host's part of a launch. Surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws InterruptedException {
        startMain();
        // StandInInterstitial dismisses a shown ad five seconds after showing it, so this covers
        // the dismissal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    // The splash, its config and ad, the splash time, then MainActivity from the splash's intent.
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        awaitMainLooper();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Paused before MainActivity exists, in device order; the tests expect this pause recorded
        // as SplashActivity.
        splash.pause();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.stop().destroy();
        return main;
    }

    /**
     * Idles the main looper for a moment of real time, so that what the code's own threads post to
     * it arrives.
     */
    public static void awaitMainLooper() throws InterruptedException {
        // 40 rounds of 25 ms give about one second of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
