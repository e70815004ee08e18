// Stand-in for AWS Mobile Analytics' SessionClient: session pause and resume, logged under the
// "MobileAnalytics" tag.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient {
    static final String TAG = "MobileAnalytics";

    SessionClient() {
    }

    public void pauseSession() {
        Log.i(TAG, "Session paused");
    }

    public void resumeSession() {
        Log.i(TAG, "Session resumed");
    }
}
