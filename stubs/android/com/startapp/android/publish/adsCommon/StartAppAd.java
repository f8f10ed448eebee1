// Stand-in for the StartApp ad SDK, which can't be had here. It serves no ad: showAd answers
// adNotDisplayed at once, so every screen's flow goes on as it does when no ad is to be had.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }
}
