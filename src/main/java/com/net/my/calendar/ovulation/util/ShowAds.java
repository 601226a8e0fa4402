package com.net.my.calendar.ovulation.util;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class ShowAds {

    /**
     * Full-screen ad for that unit. The ads stand-in offers only the constructor, so nothing
     * is shown.
     */
    public static void addAdsFullScreen(Context context, String adUnitId) {
        new InterstitialAd(context);
    }
}
