/*
 * Turns incoming Firebase Cloud Messaging messages into a single local notification. The title and
 * body come from the notification part of the message when it has one, otherwise from the data
 * keys "title" and "text". sendNotification may drop the message based on the device language,
 * picks the activity to open from the "activity" key, and chooses a large icon. The icon is the
 * launcher icon, a named drawable, or an http image that Picasso loads on the main thread through
 * PictureLoadTask, with NotificationTarget calling showNotification once the load ends. Every
 * notification uses the same id, so each new one replaces the one before.
 */
package ru.dorveto.livewallpapers.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Target;

import java.util.Locale;
import java.util.Map;

import ru.dorveto.livewallpapers.util.Logger;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.LiveWallpaperSettings;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.WeatherSourceActivity;

public class MyFirebaseMessagingService
        extends FirebaseMessagingService
{
    /**
     * This is the fixed id passed to notify, so only one notification from this service is visible
     * at a time.
     */
    private int notificationId = 110;
    private String channelId = "bs7_notification_id10";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // The data payload is only logged here; it is also passed to sendNotification below.
        if (remoteMessage.getData().size() > 0)
        {
            Logger.log("Message data payload: %s", remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null)
        {
            Logger.log("Message Notification Body: %s", remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
        }

        else if(remoteMessage.getData().size() > 0)
        {
            String title = "";
            if(remoteMessage.getData().containsKey("title"))
                title = remoteMessage.getData().get("title");
            String text = "";
            if(remoteMessage.getData().containsKey("text"))
                text = remoteMessage.getData().get("text");
            sendNotification(text, title, remoteMessage.getData());
        }
    }

    private void sendNotification(String text, String title, Map data)
    {
        // Without a data map nothing is shown at all, even if a notification body arrived.
        if(data==null)return;

        // The message is shown only if the device language code matches appLanguage exactly,
        // ignoring case.
        if(data.containsKey("appLanguage"))
        {

            String lang = Locale.getDefault().getLanguage();
            String appLang = (String)data.get("appLanguage");
            if(!lang.equalsIgnoreCase(appLang)) return;


        }
        // This is a substring test, so a value listing several codes, such as "ru,uk", blocks a
        // device whose language is "ru".
        if(data.containsKey("notForAppLanguage"))
        {
            String lang = Locale.getDefault().getLanguage();
            String appLang = (String)data.get("notForAppLanguage");
            if(appLang.contains(lang)) return;
        }


        // DetailActivity is the default, and any unrecognised activity name keeps it.
        Class activityClass = DetailActivity.class;
        if(data.containsKey("activity"))
        {
            String activityName = (String)data.get("activity");
            if(activityName.equals("shop"))
            {
                activityClass = ShopActivity.class;
            }
            else if(activityName.equals("settings"))
            {
                activityClass = LiveWallpaperSettings.class;
            }
            else if(activityName.equals("weatherSource"))
            {
                activityClass = WeatherSourceActivity.class;
            }
        }
        Intent intent = new Intent(this, activityClass);
        // If the activity is already in the task, the activities above it are closed rather than a
        // new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification, and FLAG_ONE_SHOT lets the pending
        // intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // The launcher icon serves as the large icon whenever no other image is used or loading
        // fails.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        if(data.containsKey("largeIcon"))
        {
            String largeIcon = (String)data.get("largeIcon");
            try{
                // Picasso must be started on the main thread, so loading is posted there; this
                // branch returns without showing anything, and the notification appears later from
                // NotificationTarget's callback.
                if(largeIcon.contains("http"))
                {
                    Target target = new NotificationTarget(this, title, text, pendingIntent,
                            bitmap);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new PictureLoadTask(this, largeIcon, target);
                    mainHandler.post(myRunnable);
                }
                else
                {
                    int resourceId = getResources().getIdentifier(largeIcon, "drawable",
                            getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, so the default icon
                    // is used instead.
                    if(resourceId==0)
                    {
                        showNotification(title, text, pendingIntent, bitmap);
                        return;
                    }
                    Bitmap bit = BitmapFactory.decodeResource(getResources(), getResources().
                                    getIdentifier(largeIcon, "drawable",
                            getPackageName()));
                    showNotification(title, text, pendingIntent,bit);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNotification(title, text, pendingIntent,bitmap);
            }

        }
        else
        {
            showNotification(title, text, pendingIntent, bitmap);
        }
    }

    /**
     * This is package-visible so NotificationTarget can call it when an image load finishes.
     */
    final void showNotification(String title, String text, PendingIntent pendingIntent,
                                Bitmap bitmap)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notif_flag)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(bitmap);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels only exist from Android O on; creating the same channel id again
        // on each call is allowed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
