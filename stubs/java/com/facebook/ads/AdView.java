// Stand-in for Facebook Audience Network's AdView: a banner that never fills. It stays GONE,
// and loadAd reports "no fill" to the listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener mListener;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** The listener is read when the posted error runs, so one set right after loadAd hears it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
