// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message with an
// optional notification part.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /** A message whose notification has this body; null makes a data-only message (no notification). */
    public RemoteMessage(String notificationBody) {
        // Firebase builds a RemoteMessage from a Bundle. This body-only constructor exists only in
        // this stub.
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
