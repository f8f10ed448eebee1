package com.cytetor.earnwallet;

import android.app.Application;

import com.app.util.Constant;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Holds the app-wide interstitial ad that the screens ask to create and to load again.
 */
public class MyApplication extends Application {

    private StartAppAd wallAd;

    public void createWallAd() {
        StartAppSDK.init(this, Constant.STARTAPP_ID, true);
        wallAd = new StartAppAd(this);
    }

    public void requestNewInterstitial() {
        wallAd.loadAd();
    }
}
