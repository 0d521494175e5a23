/*
 * Connects one StandInInterstitial to the InterstitialItem machinery. Loading is asynchronous:
 * requestAd only calls load, and the result comes back through the listener to mLoader's
 * onAdRequestLoaded or onAdRequestFailed with this item. showAd counts an impression on the
 * network's cap limiter only when the ad really showed, and the later dismissal is forwarded to
 * the listener it was given. start and stop let the owning activity keep the ad from showing while
 * stopped.
 */
package com.elnovik.nfa.interstitial.adapters;

import android.content.Context;

import com.elnovik.nfa.Network;
import com.elnovik.nfa.interstitial.InterstitialLoader;

import standin.ads.StandInInterstitial;

/**
 * The work of the five network adapters, whose SDKs are one stand-in here (stubs/standin/ads).
 */
public class InterstitialStandInAdapter extends InterstitialItem<StandInInterstitial> {

    public InterstitialStandInAdapter(Context context, InterstitialLoader listener, Network network) {
        super(context, listener, network);
        ad = new StandInInterstitial(network.getNetworkName(), getPlacement(), new StandInInterstitial.Listener() {
            @Override
            public void onLoaded() {
                mLoader.onAdRequestLoaded(InterstitialStandInAdapter.this);
            }

            @Override
            public void onFailed() {
                mLoader.onAdRequestFailed(InterstitialStandInAdapter.this);
            }

            @Override
            public void onDismissed() {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
    }

    @Override
    public void requestAd() {
        ad.load();
    }

    @Override
    public boolean showAd(OnInterstitialDismissedListener listener) {
        // Stored before showing because the dismissal arrives later, posted on the main looper,
        // and reads this field then.
        dismissListener = listener;
        if (!ad.show()) {
            return false;
        }
        mNetworkCapLimiter.recordImpression();
        return true;
    }

    @Override
    public void start() {
        ad.start();
    }

    @Override
    public void stop() {
        ad.stop();
    }

    @Override
    public void destroy() {
        ad.destroy();
        super.destroy();
    }
}
