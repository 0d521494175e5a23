/*
 * Keeps a sliding window of impression times taken from SystemClock.elapsedRealtime, so changes to
 * the wall clock don't move it. recordImpression appends the current time, which keeps the deque
 * ordered oldest first; hasReachedCap first drops every time at least period seconds old, then
 * compares the remainder with count.
 */
package com.elnovik.nfa;

import android.os.SystemClock;

import java.util.ArrayDeque;

import static com.elnovik.utilities.LogUtils.LOG_MONETIZATION;

/**
 * Counts impressions in memory; a null cap never caps.
 */
public class CapLimiter implements ICapLimiter {

    private final String mAdUnit;
    private final String mNetworkName;
    private final CapLimit mCapLimit;
    private final ArrayDeque<Long> mImpressionTimes = new ArrayDeque<>();

    public CapLimiter(String adUnit, String networkName, CapLimit capLimit) {
        mAdUnit = adUnit;
        mNetworkName = networkName;
        mCapLimit = capLimit;
    }

    @Override
    public boolean hasReachedCap() {
        if (mCapLimit == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // The period is in seconds and the times in milliseconds, hence the factor 1000. Example:
        // count 2, period 60, impressions at 0 s and 30 s stay capped until 60 s, when the first
        // drops out.
        while (!mImpressionTimes.isEmpty() && now - mImpressionTimes.peekFirst() >= mCapLimit.period * 1000L) {
            mImpressionTimes.pollFirst();
        }
        // A count of 0 always caps, since a size of 0 is already >= 0.
        boolean reached = mImpressionTimes.size() >= mCapLimit.count;
        if (reached) {
            LOG_MONETIZATION("CapLimiter", "Ad unit %s, network %s reached its cap", mAdUnit, mNetworkName);
        }
        return reached;
    }

    @Override
    public void recordImpression() {
        if (mCapLimit != null) {
            mImpressionTimes.addLast(SystemClock.elapsedRealtime());
        }
    }
}
