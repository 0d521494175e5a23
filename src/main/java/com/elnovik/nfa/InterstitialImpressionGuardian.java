/*
 * The limit is fixed rather than configured; tests install a fresh instance before each run.
 */
package com.elnovik.nfa;

/**
 * The app-wide cap: at most one interstitial a minute, from all managers together.
 */
public class InterstitialImpressionGuardian extends CapLimiter {

    public InterstitialImpressionGuardian() {
        super("all ad units", "all networks", new CapLimit(1, 60));
    }
}
