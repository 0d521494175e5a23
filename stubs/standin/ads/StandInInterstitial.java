/*
 * Stand-in for the interstitial SDKs and ad servers of the five ad networks (Facebook, Flurry,
 * Admob, MoPub, Hyper), which can't be had here. Which networks fill is the setting
 * standin.ads.fill: network names split by commas, in any case; unset, all of them fill.
 */
package standin.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StandInInterstitial {

    /** How long after it shows the user closes an ad. */
    private static final long SHOWN_FOR = 5000L;

    private final String mNetworkName;
    private final String mPlacement;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private boolean mLoaded;
    private boolean mStopped;

    public StandInInterstitial(String networkName, String placement, Listener listener) {
        mNetworkName = networkName;
        mPlacement = placement;
        mListener = listener;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mLoaded = hasFill();
                if (mLoaded) {
                    mListener.onLoaded();
                } else {
                    mListener.onFailed();
                }
            }
        });
    }

    private boolean hasFill() {
        String fill = System.getProperty("standin.ads.fill");
        if (fill == null) {
            return true;
        }
        for (String name : fill.split(",")) {
            if (name.trim().equalsIgnoreCase(mNetworkName)) {
                return true;
            }
        }
        return false;
    }

    /** Shows a loaded ad once, while in the foreground. */
    public boolean show() {
        if (!mLoaded || mStopped) {
            return false;
        }
        mLoaded = false;
        Log.i("StandInInterstitial", mNetworkName + " shows its ad for placement " + mPlacement);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDismissed();
                }
            }
        }, SHOWN_FOR);
        return true;
    }

    public void start() {
        mStopped = false;
    }

    public void stop() {
        mStopped = true;
    }

    public void destroy() {
        mListener = null;
    }

    public interface Listener {
        void onLoaded();

        void onFailed();

        void onDismissed();
    }
}
