/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. onMessageReceived
 * passes the body of a message that has a notification part to sendNotification. sendNotification
 * builds a low-priority notification that opens MainActivity when tapped and posts it with a fixed
 * ID, so a newer message replaces the one shown. onNewToken hands each refreshed token to
 * sendRegistrationToServer, which stores it under a new push key beneath the FCM node of the
 * Realtime Database.
 */
package com.selvidor.matchbox9.firebase_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.selvidor.matchbox9.MainActivity;
import com.selvidor.matchbox9.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and an equal intent every notification maps to the same
        // PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel ID here must match the one created below, or on API 26 and later the
        // notification is not shown.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "10051996")
                        .setContentTitle("Cricket Live Line : CLL")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.logo)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));
        int versionOS=android.os.Build.VERSION.SDK_INT;
        notificationBuilder.setSmallIcon(R.drawable.logo);
        // Both branches set the same large icon again, replacing the one from the builder chain;
        // only API 21 and up also gets the primary-colour tint.
        if(versionOS>=android.os.Build.VERSION_CODES.LOLLIPOP) {

            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.logo)).setColor(getResources().getColor(R.color.colorPrimary));
        }else {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.logo));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification is posted only on a channel that exists.
        if (versionOS >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists only updates its name, so calling this
            // for every message still leaves one channel.
            notificationManager.createNotificationChannel(new NotificationChannel("10051996", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        // The fixed ID 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    private void sendRegistrationToServer(String token) {

        DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference("FCM");
        // push() makes a new unique, time-ordered key, so every token refresh adds an entry
        // instead of overwriting an earlier one.
        DatabaseReference ref=databaseReference.push();
        ref.child("token").setValue(token);
    }
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // getNotification() is null for data-only messages, which carry no body to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("","Refreshed token");

        sendRegistrationToServer(token);
    }
}
