// Stand-in for Google Mobile Ads' AdListener: ad callbacks, no-op by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
