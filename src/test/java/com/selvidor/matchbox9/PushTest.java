/*
 * Calls MyFirebaseMessagingService directly, created through Robolectric, and checks the
 * notification a message posts and the tokens written to the feed's FCM node. setUp starts the
 * feed before initialising FirebaseApp and creating the service, and tearDown stops the feed after
 * each test.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.selvidor.matchbox9.firebase_push.MyFirebaseMessagingService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification opening MainActivity; each new token is stored under FCM. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private TestFeed feed;
    /**
     * Created in setUp for each test and called directly, so each test controls exactly what the
     * service receives.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/t10b");
        // Firebase initialises its app at process start (its init provider); the stand-in is initialised here.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    @Test
    public void messagePostsNotificationOpeningMainActivity() {
        // The message text must show unchanged as the notification's EXTRA_TEXT.
        service.onMessageReceived(new RemoteMessage("India won by 5 wickets"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so a message must not post twice.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("India won by 5 wickets", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A channel id with no created channel fails here, since notifications on a missing
        // channel are not shown on Android 8 and later.
        assertNotNull("posted on a channel that exists", nm.getNotificationChannel(n.getChannelId()));
        // The content intent must be an activity PendingIntent whose saved intent names
        // MainActivity.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // A message with a null body carries no notification part, so no notification may be
        // posted.
        service.onMessageReceived(new RemoteMessage(null));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void eachNewTokenIsStoredUnderItsOwnKey() {
        service.onNewToken("token-a");
        service.onNewToken("token-b");
        // Token writes finish asynchronously, so the test waits until FCM is a map with two
        // children, one per token.
        TestFeed.idleUntil(() -> feed.stored("live-score-feed.example", "FCM") instanceof Map
                && ((Map<?, ?>) feed.stored("live-score-feed.example", "FCM")).size() == 2);
        // Collected into a set so the check ignores which generated key each token got and in what
        // order.
        Set<Object> tokens = new HashSet<>();
        for (Object entry : ((Map<?, ?>) feed.stored("live-score-feed.example", "FCM")).values()) {
            tokens.add(((Map<?, ?>) entry).get("token"));
        }
        // Both tokens present means the second write added an entry instead of replacing the
        // first.
        assertEquals(Set.of("token-a", "token-b"), tokens);
    }
}
