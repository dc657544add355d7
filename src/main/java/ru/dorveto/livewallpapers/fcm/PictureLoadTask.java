package ru.dorveto.livewallpapers.fcm;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Posted to the main looper so the Picasso load starts on the main thread.
 */
final class PictureLoadTask
            implements Runnable
{
        private String url;
        private Target target;
        private MyFirebaseMessagingService service;
        /** Picasso holds a target only weakly; the latest one is kept here so it outlives the load. */
        private static Target loading;

        PictureLoadTask(MyFirebaseMessagingService service, String url, Target target)
        {
            this.service = service;
            this.url = url;
            this.target = target;
        }

        @Override
        public final void run()
        {
            loading = this.target;
            Picasso.with(service.getApplicationContext()).load(this.url).into(this.target);
        }
}
