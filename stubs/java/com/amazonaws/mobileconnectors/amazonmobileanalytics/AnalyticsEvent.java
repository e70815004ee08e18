// Stand-in for AWS Mobile Analytics' AnalyticsEvent: an event type with string attributes.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    final String mEventType;
    final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

    AnalyticsEvent(String eventType) {
        mEventType = eventType;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        mAttributes.put(name, value);
        return this;
    }
}
