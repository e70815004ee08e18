// Stand-in for Facebook Audience Network's AdError: why an ad did not load (its toString is the
// message).
package com.facebook.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
