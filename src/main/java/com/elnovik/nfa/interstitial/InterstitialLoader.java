/*
 * The controls an owner of interstitial items offers, and the two callbacks through which items
 * report a load, as InterstitialStandInAdapter does with itself as argument.
 */
package com.elnovik.nfa.interstitial;

import com.elnovik.nfa.interstitial.adapters.InterstitialItem;

public interface InterstitialLoader {

    void requestAd();

    void onAdRequestLoaded(InterstitialItem item);

    void onAdRequestFailed(InterstitialItem item);

    void showAd(boolean enforcePauseChecking);

    void init(boolean canShowAds);

    void onDestroy();

    void onPause();

    void setStartTime(long startTime);
}
