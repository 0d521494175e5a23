/*
 * Loads and shows interstitial ads across an ordered list of ad networks taken from a remote
 * config. The constructor starts a config fetch. On success it builds one adapter per supported
 * network, sets up the ad-unit cap limiter and requests the first ad. Adapters report back through
 * onAdRequestLoaded, which stores the ready item for showAd, or through onAdRequestFailed, which
 * moves to the next network and posts a retry on a main-thread handler. The instance also
 * registers as application-wide activity lifecycle callbacks to track whether MainActivity is
 * paused, forward start and stop, and try an ad when MainActivity is created right after the
 * splash screen.
 */
package com.elnovik.nfa.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elnovik.MainActivity;
import com.elnovik.SplashActivity;
import com.elnovik.extras.ElnoVikApplication;
import com.elnovik.grow.AnalyticsManager;
import com.elnovik.grow.EventParameter;
import com.elnovik.nfa.CapLimit;
import com.elnovik.nfa.CapLimiterFactory;
import com.elnovik.nfa.ConfigFetcher;
import com.elnovik.nfa.ICapLimiter;
import com.elnovik.nfa.InterstitialImpressionGuardian;
import com.elnovik.nfa.NFAResponse;
import com.elnovik.nfa.Network;
import com.elnovik.nfa.interstitial.adapters.InterstitialItem;
import com.elnovik.utilities.AdsRemovalHelper;
import com.elnovik.utilities.CommonUtilities;
import com.elnovik.utilities.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import static com.elnovik.grow.EventParameter.from;
import static com.elnovik.utilities.LogUtils.LOGI;
import static com.elnovik.utilities.LogUtils.LOG_MONETIZATION;
import static com.elnovik.utilities.LogUtils.TAG_MONETIZATION;

public class NFAInterstitialManager implements InterstitialLoader, Application.ActivityLifecycleCallbacks {

    private Context mCon;
    private Handler mHandler;
    /**
     * Static, so one cap is shared by every manager instance in the process and counts impressions
     * from all of them.
     */
    private static InterstitialImpressionGuardian impressionGuardian = new InterstitialImpressionGuardian();

    private ICapLimiter mAdUnitCapLimiter;

    private List<InterstitialItem> mList;
    /**
     * Position in mList of the network asked next; only onAdRequestFailed advances it.
     */
    private int mCurrentItemIndex;

    /**
     * Becomes true only inside the config callback; until then requestAd and showAd return early,
     * which also keeps them from touching mAdUnitCapLimiter while it is still null.
     */
    private boolean mAfterInit;
    private boolean canShowAds;
    private boolean isPaused;
    private boolean destroyed;

    /**
     * Simple class name of the last paused activity, null until the first pause.
     */
    private String lastPausedActivity;

    /**
     * The value is in milliseconds. It is used only when the rotation wraps back to the first
     * index.
     */
    private static long NO_FILL_RETRY = 10000L;
    private long requestStart;
    private long requestEnd;

    /**
     * The item that last reported a load; showAd displays this one, which need not be the item at
     * mCurrentItemIndex.
     */
    @Nullable
    private InterstitialItem mInterstitialItem;

    private InterstitialItem.OnInterstitialDismissedListener dismissedListener;

    public NFAInterstitialManager(final Context context) {
        this(context, null);
    }

    public NFAInterstitialManager(final Context context, InterstitialItem.OnInterstitialDismissedListener dismissedListener) {

        mCon = context;
        mList = new ArrayList<>();
        // Baseline for the load-time log; requestAd only resets it when it is zero.
        requestStart = System.currentTimeMillis();
        mHandler = new Handler(Looper.getMainLooper());
        canShowAds = AdsRemovalHelper.canShowAdsCached();
        this.dismissedListener = dismissedListener;

        ConfigFetcher configFetcher = new ConfigFetcher(context);
        // The callback casts mCon to Activity, so the context passed in must be an Activity.
        configFetcher.fetchConfig(1, new ConfigFetcher.onConfigFetchedListener() {
            @Override
            public void onFetched(NFAResponse response) {
                // The config can arrive after the activity died or after onDestroy, so no adapters
                // are built then.
                if (CommonUtilities.isActivityDestroyed((Activity) mCon) || destroyed) {
                    return;
                }

                mAfterInit = true;
                List<Network> networks = response.getNetworks();
                for (Network n : networks) {
                    // The factory returns null for unrecognised network names, so those are
                    // dropped and mList keeps the config order of the rest.
                    InterstitialItem item = InterstitialItem.InterstitialItemFactory.getInterstitialItem(mCon, NFAInterstitialManager.this, n);
                    if (item != null) {
                        mList.add(item);
                    }
                }

                CapLimit capLimit = response.getCapLimit();
                if (capLimit == null) {
                    capLimit = CapLimiterFactory.getDefaultCapLimit(context);
                }

                mAdUnitCapLimiter = CapLimiterFactory.getInstance(context, capLimit);
                requestAd();

            }

            @Override
            public void onError() {
                // No adapters exist on error and mAfterInit stays false, so every later requestAd
                // or showAd is a no-op.
                Intent intent = new Intent("EVENT_INTERSTITIAL_LOADER_CHANGE");
                LocalBroadcastManager.getInstance(mCon).sendBroadcast(intent);
            }
        });
        // Registered on the whole application, so callbacks arrive for every activity; onDestroy
        // unregisters.
        ElnoVikApplication.getinstance().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void requestAd() {
        if (!mAfterInit || mList.isEmpty() || destroyed) {
            LOG_MONETIZATION("Interstitial", "Cannot request ad");
            return;
        }

        if (mAdUnitCapLimiter.hasReachedCap()) {
            LOG_MONETIZATION("Interstitial", "Reached cap limit, won't request for ad");
            return;
        }

        if (requestStart == 0) {
            requestStart = System.currentTimeMillis();
        }

        InterstitialItem item = getCurrentItem();
        // When the current network's own cap is reached this returns without rotating to another
        // network.
        if (item == null || !item.canShowAd()) {
            return;
        }
        if (item.getNetwork() != null) {
            LOG_MONETIZATION("Interstitial", "Requesting interstitial ad from %s", item.getNetwork().getNetworkName());
        }
        item.requestAd();
    }

    @Nullable
    private InterstitialItem getCurrentItem() {
        // The bounds check returns null once onDestroy has cleared mList.
        return mCurrentItemIndex < mList.size() ? mList.get(mCurrentItemIndex) : null;
    }

    @Override
    public void onAdRequestLoaded(InterstitialItem item) {
        requestEnd = System.currentTimeMillis();
        mInterstitialItem = item;
        LOG_MONETIZATION("Interstitial", "Loaded ad from %s in %f seconds", item.getNetwork().getNetworkName(), getTotalRequestTime());
    }

    @Override
    public void showAd(boolean enforcePauseChecking) {

        // Passing false skips the pause check, which lets the post-splash path show an ad before
        // MainActivity is marked resumed.
        if ((enforcePauseChecking && isPaused) || destroyed) {
            LOGI(TAG_MONETIZATION, "Tried to show interstitial while is paused");
            return;
        }
        if (!canShowAds) {
            LOGI(TAG_MONETIZATION, "Called showAd() while interstitial canShowAd is false");
            return;
        }

        if (!mAfterInit || mAdUnitCapLimiter.hasReachedCap()) {
            return;
        }

        if (impressionGuardian.hasReachedCap()) {
            return;
        }

        // A loaded item whose network cap is reached yields no new request; only a missing item
        // triggers one.
        if (mInterstitialItem == null || !mInterstitialItem.canShowAd()) {
            if (mInterstitialItem == null) {
                requestAd();
            }
            return;
        }

        String filledBy = "NONE";
        // Both caps record an impression only when the adapter reports it displayed; on failure a
        // fresh ad is requested.
        if (mInterstitialItem.showAd(dismissedListener)) {
            filledBy = mInterstitialItem.getNetwork().getNetworkName();
            mAdUnitCapLimiter.recordImpression();
            impressionGuardian.recordImpression();

            LOG_MONETIZATION("Interstitial", "Showing ad - %s", filledBy);

            AnalyticsManager.logRevenue("Ad impression", "0.003");
        } else {
            requestAd();
        }

        // Logged for every call that passes the checks, with "NONE" as the filler when display
        // failed.
        AnalyticsManager.log("Ad Impression Opportunity", EventParameter.from("Type", "interstitial"), from("Filled By", filledBy));
    }

    @Override
    public void init(boolean canShowAds) {
        if (destroyed) {
            return;
        }
        LOG_MONETIZATION("Interstitial", "Setting interstitial canShowAd = %b", canShowAds);
        this.canShowAds = canShowAds;
    }

    @Override
    public void onAdRequestFailed(InterstitialItem item) {

        int oldIndex = mCurrentItemIndex;
        // Rotates round-robin: with 3 networks, index 2 wraps to 0. With 1 network the index stays
        // 0. On a wrap the retry waits NO_FILL_RETRY instead of firing at once.
        mCurrentItemIndex = ++mCurrentItemIndex % mList.size();
        long retryIn = 0L;
        // Using <= also treats an unchanged index as a wrap, so a single network always retries
        // after the delay.
        if (mCurrentItemIndex <= oldIndex)
            retryIn = NO_FILL_RETRY;
        LOG_MONETIZATION("Interstitial", "Failed to load interstitial ad from %s requesting new one in %d ms", item.getNetwork().getNetworkName(), retryIn);
        // Retries run on the main looper; onPause and onDestroy remove any pending retry.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        }, retryIn);
    }

    public boolean hasLoadedAd() {
        return mInterstitialItem != null && mInterstitialItem.canShowAd();
    }

    @Override
    public void onDestroy() {

        // Set first so config callbacks and retries still in flight see it and stop.
        destroyed = true;
        ElnoVikApplication.getinstance().unregisterActivityLifecycleCallbacks(this);

        mHandler.removeCallbacksAndMessages(null);
        if (mInterstitialItem != null) {
            mInterstitialItem.destroy();
            mInterstitialItem = null;
        }

        for (InterstitialItem item : mList) {
            if (item == null) continue;
            item.destroy();
        }
        mList.clear();
        dismissedListener = null;
    }

    @Override
    public void onPause() {
        // Cancelling the pending retry halts rotation until something calls requestAd again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setStartTime(long startTime) {
        this.requestStart = startTime;
    }

    /**
     * Returns seconds, for example a start of 1000 and an end of 3500 give 2.5.
     */
    private double getTotalRequestTime() {
        return (requestEnd - requestStart) / 1000.0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Matches when MainActivity is created and the splash activity was the last one paused.
        if (isMainActivity(activity) && lastPausedActivity.equals(SplashActivity.class.getSimpleName())) {
            LOG_MONETIZATION("Interstitial", "Trying to show ad after splash");
            if (hasLoadedAd()) {
                showAd(false);
            } else if (dismissedListener != null) {
                LOG_MONETIZATION("Interstitial", "No ad available after splash, calling onDestroy()");
                onDestroy();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (isMainActivity(activity) && mInterstitialItem != null) {
            // Start and stop are forwarded only for MainActivity.
            mInterstitialItem.start();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isMainActivity(activity))
            isPaused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity))
            isPaused = true;
        // Also saved to shared preferences under "last_activity_paused".
        lastPausedActivity = activity.getClass().getSimpleName();
        SharedPreference.writeString("last_activity_paused", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isMainActivity(activity) && mInterstitialItem != null) {
            mInterstitialItem.stop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }
}
