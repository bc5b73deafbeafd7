package com.calroro.metrow10launcher.interfaces;

import com.google.android.gms.ads.AdRequest;

/**
 * Told the ad request to use once the user's ad consent is known.
 */
public interface ConsentFormCallback {
    void onSuccess(AdRequest request);
}
