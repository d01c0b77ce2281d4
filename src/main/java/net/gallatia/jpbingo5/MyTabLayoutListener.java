/*
 * On each tab selection, shows the interstitial through myInterstitalAd when one is loaded and
 * stores the tab's tag in MyApp as the current tab. Unselect and reselect do nothing.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

public class MyTabLayoutListener implements TabLayout.OnTabSelectedListener {
    private final myInterstitalAd mInterstitialAd;
    private Activity mActivity;

    MyTabLayoutListener(Activity activity, myInterstitalAd interstitialAd) {
        mActivity = activity;
        mInterstitialAd = interstitialAd;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // showAd is reached only when an ad is loaded, so selections made while none is loaded do
        // not advance its request counter.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.showAd();
        }
        //Store current tab
        ((MyApp) mActivity.getApplication()).setCurrentTab((String) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
