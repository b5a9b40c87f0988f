// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a plain Service.
// No push service delivers here; a message reaches onMessageReceived when a caller hands one in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a push message; subclasses show it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called with a new registration token; subclasses store it. */
    public void onNewToken(String token) {
    }
}
