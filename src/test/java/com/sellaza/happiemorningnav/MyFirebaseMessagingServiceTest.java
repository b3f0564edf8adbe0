package com.sellaza.happiemorningnav;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sellaza.happiemorningnav.other.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static final String NOTIFY = "android.resource://com.sellaza.happiemorningnav/raw/notify";
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** FCM's part: a data message of the categories cat, with a notification payload when title is given. */
    private static RemoteMessage message(String cat, String title) {
        Bundle bundle = new Bundle();
        if (cat != null) {
            bundle.putString("cat", cat);
            bundle.putString("title", "Data title");
            bundle.putString("body", "Data body");
        }
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", title + " body");
        }
        return new RemoteMessage(bundle);
    }

    /** Saves the chosen categories, delivers the message and returns the notification shown, or null. */
    private Notification deliver(String chosen, RemoteMessage message) {
        service.getSharedPreferences("cate", 0).edit().putString("category", chosen).commit();
        manager.cancelAll();
        service.onMessageReceived(message);
        return shadowOf(manager).getNotification(1);
    }

    /** Shown with this text, on a channel that exists (API 26+ drops a notification without one). */
    private NotificationChannel assertShown(Notification n, String title, String body) {
        assertNotNull("not shown", n);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationChannel channel = n.getChannelId() == null ? null : manager.getNotificationChannel(n.getChannelId());
        assertNotNull("no channel: " + n.getChannelId(), channel);
        return channel;
    }

    // A data message of a chosen category is shown, and so is a notification payload.
    @Test
    public void showsMessages() {
        assertShown(deliver("[3,5]", message("[5]", null)), "Data title", "Data body");
        assertShown(deliver("[3,5]", message(null, "News")), "News", "News body");
    }

    // Rules: a data message is shown only when one of its categories is chosen (whole ids:
    // 1 is not 10 or 11), not for an unreadable "cat"; a notification payload always; the alert
    // follows prefs "alert": beep gives the app's sound, else vibrate, else neither.
    @Test
    public void rules() {
        String[][] cases = {{"[3,5]", "[6,1]", "no"}, {"[10,11]", "[1]", "no"}, {"[12]", "[2]", "no"},
                {"[10,11]", "[4,11]", "yes"}, {"[3]", "three", "no"}};
        for (String[] c : cases) {
            assertEquals(c[0] + " " + c[1], c[2].equals("yes"), deliver(c[0], message(c[1], null)) != null);
        }
        assertShown(deliver("[12]", message("[1]", "News")), "News", "News body");

        int[][] alerts = {{1, 1}, {0, 1}, {0, 0}};
        for (int[] a : alerts) {
            service.getSharedPreferences("alert", 0).edit().putInt("beep", a[0]).putInt("vibrate", a[1]).commit();
            Notification n = deliver("[12]", message("[12]", null));
            NotificationChannel channel = assertShown(n, "Data title", "Data body");
            String sound = a[0] == 1 ? NOTIFY : null;
            boolean vibrate = a[0] == 0 && a[1] == 1;
            String mode = "beep " + a[0] + " vibrate " + a[1];
            // from API 26 the channel's sound and vibration are what the user gets
            assertEquals(mode, sound, channel.getSound() == null ? null : channel.getSound().toString());
            assertEquals(mode, vibrate, channel.shouldVibrate());
        }
    }
}
