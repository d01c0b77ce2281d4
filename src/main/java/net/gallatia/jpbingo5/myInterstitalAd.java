/*
 * Wraps one interstitial ad that loads on construction and reloads after each close. A counter
 * rations how often it appears: showAd displays only once mRequest reaches maxRequest, then resets
 * mRequest to 1. Since mRequest starts equal to maxRequest, the first call with a loaded ad shows
 * one at once.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class myInterstitalAd {
    private static final String TAG = myInterstitalAd.class.getName();
    private InterstitialAd mInterstitialAd;
    private int maxRequest;
    private int mRequest;

    myInterstitalAd(Activity activity, int mAdMaxRequest) {
        maxRequest = mAdMaxRequest;
        mRequest = mAdMaxRequest;

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.AdMob_Interstitial));
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Loading again with the same request after each close lets isLoaded become true for the
        // next showing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Replaces the counter directly, e.g. 0 with maxRequest 3 takes three counting calls before
     * the fourth shows.
     */
    void setInitCount(int count) {
        mRequest = count;
    }

    void setMaxRequest(int count) {
        maxRequest = count;
    }

    Boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    void showAd() {
        // With maxRequest 3, a call at 3 shows and resets to 1, and the next two calls raise it to
        // 2 and then 3. The call after that shows again. If no ad is loaded at the limit, the
        // counter stays put until a later call finds one.
        if (mRequest >= maxRequest) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mRequest = 1;
            } else {
                Log.d(TAG, "myInterstitalAd:No Ads available to show");
            }
        } else {
            mRequest++;
        }
        Log.d(TAG, "myInterstitalAd: maxRequest: " + maxRequest + " | mRequest: " + mRequest);
    }
}
