/*
 * Base for per-network interstitial adapters. Each holds its network config, the loader it reports
 * to, and a per-network cap limiter. Subclasses implement loading, showing and start/stop
 * handling, and the nested factory picks a subclass from the network name.
 */
package com.elnovik.nfa.interstitial.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elnovik.nfa.CapLimiter;
import com.elnovik.nfa.Network;
import com.elnovik.nfa.interstitial.InterstitialLoader;

public abstract class InterstitialItem<T> {

    protected OnInterstitialDismissedListener dismissListener;
    protected InterstitialLoader mLoader;
    protected Network mNetwork;
    protected Context context;
    /**
     * Set only by the three-argument constructor; canShowAd dereferences it, so adapters built
     * through the other constructors must set it themselves.
     */
    protected CapLimiter mNetworkCapLimiter;
    protected T ad;

    public abstract void requestAd();

    public abstract boolean showAd(OnInterstitialDismissedListener listener);

    public abstract void start();

    public abstract void stop();

    public InterstitialItem() {}

    public InterstitialItem(InterstitialLoader listener) {
        mLoader = listener;
    }

    public InterstitialItem(Context context, InterstitialLoader listener, Network network) {
        this.context = context;
        mLoader = listener;
        mNetwork = network;
        // The per-network cap is keyed by the network's ad unit and name and uses the cap limit
        // from its config.
        mNetworkCapLimiter = new CapLimiter(mNetwork.getAdUnit(), mNetwork.getNetworkName(), mNetwork.getCapLimit());
    }

    public Network getNetwork() {
        return mNetwork;
    }

    public boolean showAd() {
        return showAd(null);
    }

    /**
     * The base version only drops the context.
     */
    public void destroy() {
        context = null;
    }

    /**
     * The result depends only on this network's cap, not on whether an ad has loaded.
     */
    public boolean canShowAd() {
        return !mNetworkCapLimiter.hasReachedCap();
    }

    String getPlacement() {
        // Falls back to an empty string when there is no network or it has no custom fields.
        return getNetwork() != null && getNetwork().getCustomFields() != null ?
                getNetwork().getCustomFields().getPlacementID() :
                "";
    }

    public interface OnInterstitialDismissedListener {
        void onDismissed();
    }

    public static class InterstitialItemFactory {
        @Nullable
        public static InterstitialItem getInterstitialItem(Context context, InterstitialLoader listener, Network network) {
            InterstitialItem item = null;

            // Names are compared case-insensitively in a fixed order and the first match wins; any
            // other name returns null.
            if (network.getNetworkName().equalsIgnoreCase("Facebook"))
                item = new InterstitialFacebookAdapter(context, listener, network);
            else if (network.getNetworkName().equalsIgnoreCase("Flurry"))
                item = new InterstitialFlurryAdapter(context, listener, network);
            else if (network.getNetworkName().equalsIgnoreCase("Admob"))
                item = new InterstitialAdmobAdapter(context, listener, network);
            else if (network.getNetworkName().equalsIgnoreCase("MoPub"))
                item = new InterstitialMoPubAdapter(context, listener, network);
            else if (network.getNetworkName().equalsIgnoreCase("Hyper"))
                item = new InterstitialHyperAdapter(context, listener, network);
            return item;
        }
    }
}
