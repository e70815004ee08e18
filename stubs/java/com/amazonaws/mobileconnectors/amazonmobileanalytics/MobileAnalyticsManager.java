// Stand-in for AWS Mobile Analytics' MobileAnalyticsManager: one instance per app id, giving
// the session and event clients. Nothing is sent to a service; events go to the log. A new
// Application (a new process, or a new Robolectric test) gets new instances.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> sInstances = new HashMap<String, MobileAnalyticsManager>();

    private final Context mAppContext;
    private final SessionClient mSessionClient = new SessionClient();
    private final EventClient mEventClient = new EventClient();

    private MobileAnalyticsManager(Context appContext) {
        mAppContext = appContext;
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId) {
        Context appContext = context.getApplicationContext();
        MobileAnalyticsManager manager = sInstances.get(appId);
        if (manager == null || manager.mAppContext != appContext) {
            manager = new MobileAnalyticsManager(appContext);
            sInstances.put(appId, manager);
        }
        return manager;
    }

    public SessionClient getSessionClient() {
        return mSessionClient;
    }

    public EventClient getEventClient() {
        return mEventClient;
    }
}
