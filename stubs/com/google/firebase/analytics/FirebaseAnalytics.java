// Stands in for Firebase Analytics: events and user properties are recorded here, in memory, and
// sent nowhere. Tests read `events` and `userProperties`.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Names of the logged events, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The last value set for each user property. */
    public final Map<String, String> userProperties =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Only the name is kept and params are dropped, while Firebase logs them with the event.
        events.add(name);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
