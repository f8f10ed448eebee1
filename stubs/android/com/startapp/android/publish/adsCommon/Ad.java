// Stand-in for the StartApp ad SDK, which can't be had here: an ad, as the listeners receive it.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
