// Stand-in for Google Mobile Ads' InterstitialAd; it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }
}
