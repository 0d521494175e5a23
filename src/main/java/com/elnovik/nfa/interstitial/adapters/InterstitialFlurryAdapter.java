/*
 * A subclass with no behaviour of its own: every call goes to InterstitialStandInAdapter with the
 * Network given here.
 */
package com.elnovik.nfa.interstitial.adapters;

import android.content.Context;

import com.elnovik.nfa.Network;
import com.elnovik.nfa.interstitial.InterstitialLoader;

public class InterstitialFlurryAdapter extends InterstitialStandInAdapter {

    public InterstitialFlurryAdapter(Context context, InterstitialLoader listener, Network network) {
        super(context, listener, network);
    }
}
