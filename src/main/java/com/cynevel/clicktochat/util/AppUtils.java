package com.cynevel.clicktochat.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AppUtils {

    /** Preference key of the country code the user last chose in the picker. */
    public static final String countryCodeKey = "country_code";

    public static void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
