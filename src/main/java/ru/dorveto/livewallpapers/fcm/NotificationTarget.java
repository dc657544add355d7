/*
 * Receives Picasso's result for a notification's large-icon download and shows the notification
 * built in MyFirebaseMessagingService. A loaded image becomes the large icon, while a failed load
 * falls back to the bitmap given to the constructor, so either outcome shows one notification.
 */
package ru.dorveto.livewallpapers.fcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class NotificationTarget
            implements Target
{
        private String title;
        private String text;
        private PendingIntent intent;
        /**
         * This is the fallback image, used only when the download fails.
         */
        private Bitmap bitmap;
        private MyFirebaseMessagingService service;

        NotificationTarget(MyFirebaseMessagingService service, String title, String text,
                           PendingIntent
                                         pendingIntent, Bitmap bitmap)
        {
            this.service = service;
            this.title = title;
            this.text = text;
            this.intent = pendingIntent;
            this.bitmap = bitmap;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            // The downloaded bitmap parameter replaces the fallback field as the large icon.
            service.showNotification(title, text, intent, bitmap);
        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable)
        {
            // The fallback bitmap is shown so the message is not lost when the download fails.
            service.showNotification(title, text, intent, bitmap);
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable)
        {
        }

}
