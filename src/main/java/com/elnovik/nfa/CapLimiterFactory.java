/*
 * Gives the cap used when the config has none, three impressions per 3600 seconds, and wraps a
 * given cap in a CapLimiter.
 */
package com.elnovik.nfa;

import android.content.Context;

public class CapLimiterFactory {

    public static CapLimit getDefaultCapLimit(Context context) {
        return new CapLimit(3, 3600);
    }

    public static ICapLimiter getInstance(Context context, CapLimit capLimit) {
        return new CapLimiter("interstitial", "all networks", capLimit);
    }
}
