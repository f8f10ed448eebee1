// Stand-in for AdMob (play-services-ads), which can't be had here: the app only declares fields
// of this type.
package com.google.android.gms.ads;

public class AdView {
}
