/*
 * Turns incoming Firebase Cloud Messaging pushes into one system notification that opens
 * MainActivity when tapped. For a data payload, onMessageReceived reads its "cat" JSON array and
 * shows the data title and body only when an entry matches the user's stored category list. A
 * notification payload is shown with no category check. On both paths the SDK level picks
 * sendNotificationToOreo (API 26 and up) or sendNotification, and both read the beep and vibrate
 * switches from the "alert" preferences. Both posting methods share the numMessages counter and
 * post with id 1, so each notification replaces the one before.
 */
package com.sellaza.happiemorningnav.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.MainActivity;

import org.json.JSONArray;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Count of notifications posted by this service object, used as the badge number and as the
     * intent extra. It starts at 0 and lasts only as long as this instance.
     */
    int numMessages;
    /**
     * Reloaded on every data message, so the category list saved most recently is the one checked.
     */
    private SharedPreferences cate;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "FROM:" + remoteMessage.getFrom());
            if (remoteMessage.getData() != null) {
                Log.d(TAG, "Message data: " + remoteMessage.getData());
                cate = getSharedPreferences(
                        "cate", Context.MODE_PRIVATE);
                // A missing or malformed "cat" makes the JSONArray constructor below throw. The
                // inner catch prints it, so no data notification is shown, though a notification
                // payload is still handled after it.
                String cat = remoteMessage.getData().get("cat");
                Log.d(TAG, "cat data///: " + cat);
                try {
                    JSONArray ja = new JSONArray(cat);
                    // Entries are compared as text, because getString returns a number's text
                    // form. With "cat" = "[3,7]" and stored "[7, 9]", the stored list becomes
                    // ",7,9,", which contains ",7,", so send becomes true. An empty array leaves
                    // send false.
                    boolean send = false;
                    // Only notify if one of the message's categories is among the user's chosen ones
                    for (int i = 0; i < ja.length(); i++) {

                        // Whole entries only, so that "1" is not found inside "[10,11]". With
                        // nothing stored, the default lists 1 to 12, so those categories pass.
                        if (("," + cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]").replaceAll("[\\[\\] ]", "") + ",").indexOf("," + ja.getString(i) + ",") >= 0) {
                            send = true;
                            // One match is enough, so the remaining entries are not checked.
                            break;
                        }

                    }
                    if (send) {

                        // API 26 and up needs a notification channel, which only
                        // sendNotificationToOreo creates.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                sendNotificationToOreo(remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));
                            }

                        } else {
                            // Older releases take sound and vibration from the builder itself.
                            sendNotification(remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the data branch with no category filter, so a message carrying both
            // payloads can post twice. The second post replaces the first, since both use id 1.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Mesage body:" + remoteMessage.getNotification().getTitle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sendNotificationToOreo(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
                } else {
                    sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
                }
            }
        } catch (Exception e) {
            // A failure anywhere above is only printed, and the part that failed shows nothing.
            e.printStackTrace();
        }

    }

    // Creates notification based on title and body received

    private void sendNotification(String body, String title) {
        // Builds a channel-less notification, chooses sound or vibration from the "alert"
        // preferences, then posts it and increments numMessages.
        try {
            Log.d("inside ", "Notification");
            SharedPreferences sp = getSharedPreferences(
                    "alert", Context.MODE_PRIVATE);

            Intent intent = new Intent(this, MainActivity.class);
            // The extra holds the count before this post, as text, so the first notification sends
            // "0".
            intent.putExtra("message", ("" + numMessages).trim());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means the tap intent can be fired only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notifiBuilder = new NotificationCompat.Builder(this);
            Log.d("inside ", "Notification Builder");
            notifiBuilder.setSmallIcon(R.drawable.noti_sun)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setNumber(numMessages)
                    .setLights(Color.RED, 3000, 3000)
                    .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_MAX);
            // Both switches default to 1, so with nothing saved the custom sound plays. Beep wins
            // over vibrate: vibration happens only with beep off and vibrate on, and with both off
            // the alert is silent. The vibration pattern starts with a one-second wait, then
            // alternates one-second buzzes and pauses.
            int beepSetting = sp.getInt("beep", 1);
            int vibrateSetting = sp.getInt("vibrate", 1);
            if (beepSetting == 1) {
                // The raw resource URI names the package, so it has to match the app's real
                // application id for the sound to resolve.
                notifiBuilder.setSound(Uri.parse("android.resource://com.sellaza.happiemorningnav/raw/notify"));
            } else if (vibrateSetting == 1) {
                notifiBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }

            // Incremented after setNumber and the extra are set, so the second notification shows
            // 1 and sends "1".
            numMessages = ++numMessages;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = notifiBuilder.build();
            // The fixed id 1 makes each new post replace the previous notification instead of
            // stacking.
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as sendNotification, but also registers a channel whose id encodes the
     * alert style, because on API 26 and up the channel decides sound and vibration.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendNotificationToOreo(String body, String title) {
        try {
            Log.d("inside ", "Notification");


            SharedPreferences sp = getSharedPreferences(
                    "alert", Context.MODE_PRIVATE);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("message", ("" + numMessages).trim());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notifiBuilder = new NotificationCompat.Builder(this);


            int beepSetting = sp.getInt("beep", 1);
            int vibrateSetting = sp.getInt("vibrate", 1);
            // A channel's sound and vibration are fixed once it is made, so each alert setting has its own channel.
            String CHANNEL_ID = "happi0" + (beepSetting == 1 ? 1 : vibrateSetting == 1 ? 2 : 3);// The id of the channel.
            CharSequence name = "Happie";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // A null sound makes the channel silent, which is what the vibrate-only and quiet
            // styles use.
            mChannel.setSound(beepSetting == 1 ? Uri.parse("android.resource://com.sellaza.happiemorningnav/raw/notify") : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // Only the "happi02" style vibrates, with the same pattern sendNotification uses.
            mChannel.setVibrationPattern(beepSetting != 1 && vibrateSetting == 1 ? new long[]{1000, 1000, 1000, 1000, 1000} : null);
            notifiBuilder.setSmallIcon(R.drawable.noti_sun)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setNumber(numMessages)
                    .setLights(Color.RED, 3000, 3000)
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID).setPriority(Notification.PRIORITY_MAX);

            // These builder settings match the channel, but on API 26 and up the system follows
            // the channel's values.
            if (beepSetting == 1) {
                notifiBuilder.setSound(Uri.parse("android.resource://com.sellaza.happiemorningnav/raw/notify"));
            } else if (vibrateSetting == 1) {
                notifiBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }

            numMessages = ++numMessages;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel has to exist before notify runs, or API 26 and up will not show the
            // post. Creating an id that already exists keeps that channel's first sound and
            // vibration.
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = notifiBuilder.build();
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
