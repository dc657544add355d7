// Stands in for FCM's RemoteMessage, built from the delivered Intent's extras: the notification part
// from "gcm.notification.title" and "gcm.notification.body" (null when neither is there), the data
// map from the other string values.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<String, String>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Only "gcm." keys are left out here; the library's data map also drops "google."
                // keys and from, message_type and collapse_key.
                if (value instanceof String && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
            String title = bundle.getString("gcm.notification.title");
            String body = bundle.getString("gcm.notification.body");
            if (title != null || body != null) {
                notification = new Notification(title, body);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
