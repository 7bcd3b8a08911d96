/*
 * Tests the push service by calling its callbacks directly. New tokens are saved in the session
 * and reach the local portal for the signed-in user. A message with a title posts one system
 * notification and raises the app's unread count. Tapping that notification opens
 * NotificationsActivity, which loads the message's page signed in.
 */
package com.belviria.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class IDPSFirebaseServiceTest extends AppTest {

    private final IDPSFirebaseService service = Robolectric.setupService(IDPSFirebaseService.class);

    /**
     * Reads the notifications posted to Android's NotificationManager through Robolectric's
     * shadow, not the app's counter class of the same name.
     */
    private List<Notification> posted() {
        return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Reads the preferences file and key that the app's NotificationManager writes, with 0 when
     * nothing was counted.
     */
    private int unreadCount() {
        return app.getSharedPreferences("IDPSStaffNotifications", Context.MODE_PRIVATE).getInt("unread_count", 0);
    }

    @Test
    public void tokensReachThePortalForTheSignedInUser() throws Exception {
        startPortal();
        typeAndSignIn("ravi", "maths@42");
        Intent next = awaitNextStartedActivity();

        // The saved copy is checked at once, while the portal's list is polled with waitFor so the
        // upload can finish on another thread.
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", session.getFcmToken());
        waitFor(() -> portal.pushTokens("ravi").contains("device-token-1"));

        // MainActivity is started with the intent from sign-in, so the session is logged in and
        // registration runs. The FirebaseMessaging stub gives one token per process.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> portal.pushTokens("ravi").contains(token));
        assertEquals(token, session.getFcmToken());
    }

    @Test
    public void messagePostsANotificationThatOpensNotifications() {
        // The second message has only a url and a notification block with a null title and body.
        // The counts of one notification and one unread below show that such a message posts
        // nothing and counts nothing.
        service.onMessageReceived(new RemoteMessage(
                Map.of("title", "Staff meeting", "body", "At 3 pm", "url", "notices.php?id=7", "notif_id", "7"), null));
        service.onMessageReceived(new RemoteMessage(Map.of("url", "x.php"), new RemoteMessage.Notification(null, null)));

        assertEquals(1, posted().size());
        assertEquals(1, unreadCount());
        Notification n = posted().get(0);
        assertEquals("Staff meeting", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent exposes the intent inside the PendingIntent, so the tap target and its
        // extras are checked without sending it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notices.php?id=7", tap.getStringExtra("open_url"));
        assertEquals("7", tap.getStringExtra("notif_id"));
    }

    @Test
    public void notificationBlockIsReadWhenTheDataHasNoTitle() {
        // With no title in the data map, the title is read from the notification block.
        service.onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Holiday", null)));
        assertEquals("Holiday", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void openingAPushShowsItsPageSignedIn() {
        // Only the username and token are set, because portalUrl puts them into the expected URL.
        session.setUsername("ravi");
        session.setSessionToken("tok");
        Intent tap = new Intent(app, NotificationsActivity.class).putExtra("open_url", "notices.php?id=7")
                .putExtra("notif_id", "7");
        WebView web = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get().findViewById(R.id.webView);
        assertEquals(session.portalUrl("notices.php?id=7"), shadowOf(web).getLastLoadedUrl());

        // An empty open_url is handled like a missing one, so the page falls back to
        // notifications.php with the notif_id.
        tap.putExtra("open_url", "");
        web = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get().findViewById(R.id.webView);
        assertEquals(session.portalUrl("notifications.php?notif_id=7"), shadowOf(web).getLastLoadedUrl());
    }
}
