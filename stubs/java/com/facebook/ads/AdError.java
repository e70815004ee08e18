// Stand-in for Facebook Audience Network's AdError: why an ad did not load (its toString is the
// message).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }

    /** Ads never fill here: "no fill" goes to the listener the ad has when the main looper runs it. */
    static void postNoFill(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = ad instanceof AdView ? ((AdView) ad).mListener : ((InterstitialAd) ad).mListener;
                if (listener != null) {
                    listener.onError(ad, new AdError("No fill"));
                }
            }
        });
    }
}
