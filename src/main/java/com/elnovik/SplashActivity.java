/*
 * Launch screen: onCreate creates an NFAInterstitialManager on this activity, then schedules
 * MainActivity to start three seconds later and finishes. The manager's dismiss listener destroys
 * the manager once the ad it showed has been closed, which ends its work after that single
 * post-splash ad.
 */
package com.elnovik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnovik.nfa.interstitial.NFAInterstitialManager;
import com.elnovik.nfa.interstitial.adapters.InterstitialItem;

/**
 * The launcher. Its manager outlives it, to show the ad when MainActivity is created.
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_TIME = 3000L;

    private NFAInterstitialManager mInterstitialManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialManager = new NFAInterstitialManager(this, new InterstitialItem.OnInterstitialDismissedListener() {
            @Override
            public void onDismissed() {
                mInterstitialManager.onDestroy();
            }
        });
        // Runs on the main thread once SPLASH_TIME has passed; finish() right after startActivity
        // drops the splash from the back stack, so Back from MainActivity doesn't return to it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
