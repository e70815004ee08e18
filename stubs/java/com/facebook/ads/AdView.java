// Stand-in for Facebook Audience Network's AdView: a banner that never fills. It stays GONE,
// and loadAd reports "no fill" to the listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    AdListener mListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this);
    }

    public void destroy() {
    }
}
