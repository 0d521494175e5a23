/*
 * Shares all its work with InterstitialStandInAdapter, inheriting it unchanged and taking only the
 * Network to serve.
 */
package com.elnovik.nfa.interstitial.adapters;

import android.content.Context;

import com.elnovik.nfa.Network;
import com.elnovik.nfa.interstitial.InterstitialLoader;

public class InterstitialMoPubAdapter extends InterstitialStandInAdapter {

    public InterstitialMoPubAdapter(Context context, InterstitialLoader listener, Network network) {
        super(context, listener, network);
    }
}
