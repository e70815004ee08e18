// Stand-in for AWS Mobile Analytics' EventClient: keeps recorded events until submitEvents,
// which logs each one under the "MobileAnalytics" tag and clears them.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private final List<AnalyticsEvent> mEvents = new ArrayList<AnalyticsEvent>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        mEvents.add(event);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent event : mEvents) {
            Log.i(SessionClient.TAG, "Event " + event.mEventType + " " + event.mAttributes);
        }
        mEvents.clear();
    }
}
