// Stand-in for AdMob (play-services-ads), which can't be had here: the app only declares a field
// of this type.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
