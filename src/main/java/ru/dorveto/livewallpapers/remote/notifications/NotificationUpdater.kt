/*
 * Posts or removes an ongoing custom-layout weather notification. updateNotification reads a State
 * from the state core's controller. When the notification is enabled, a controller exists and
 * weatherType is nonzero, it fills fresh RemoteViews with icon, temperature, wind and a bottom
 * line, colours them from notificationBackground and posts under NOTIFICATION_ID. The manager,
 * content intent, builder and channel are created on the first post and reused after. The shown
 * flag makes a later call cancel the notification only if one was posted.
 */
package ru.dorveto.livewallpapers.remote.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity
import ru.dorveto.livewallpapers.remote.AlarmReceiver
import ru.dorveto.livewallpapers.util.WeatherFormatter

class NotificationUpdater {
    /**
     * Null until the first successful post; every use goes through a safe call.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * True while this instance has a notification posted; it decides whether the cancel at the end
     * is needed.
     */
    private var shown: Boolean = false
    private var channelCreated: Boolean = false

    private lateinit var contentIntent: PendingIntent
    private lateinit var contentView: RemoteViews
    private lateinit var builder: NotificationCompat.Builder

    fun updateNotification(context: Context) {
        Logger.log("updateNotification()")
        // Only a completed post below clears this; every other path leads to the cancel check.
        var notificationNeedDelete = true
        if (AppSettings.useNotification) {
            val currentLocation = App.locator.getStateCore(context).engine.controller
            // Starts with zeros and is passed to findState. A weatherType still 0 afterward, or a
            // missing controller, skips posting.
            val s = State(0, 0, 0)
            currentLocation?.findState(s)
            if (currentLocation != null && s.weatherType != 0) {
                notificationNeedDelete = false
                Logger.log("update notification")
                // The views are built anew on every update: each set call adds an action to the
                // RemoteViews it is made on, so a kept one would grow with every refresh.
                contentView = RemoteViews(context.packageName, R.layout.custom_notification)
                val menuIntent = Intent(context, AlarmReceiver::class.java)
                menuIntent.action = "ACTION_NOTIFICATION_SETTINGS"
                // Tapping the menu button sends the custom action to AlarmReceiver, which opens
                // the notification settings screen.
                val menuPIntent = PendingIntent.getBroadcast(context, 0, menuIntent, 0)
                contentView.setOnClickPendingIntent(R.id.notifMenuButton, menuPIntent)
                // One-time setup of the manager, intent, builder and channel. The lateinit
                // fields are valid only after this block has run once; later calls reuse them.
                if (!channelCreated || notificationManager == null) {
                    Logger.log("create notification")
                    notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    contentIntent = PendingIntent.getActivity(
                        context,
                        0,
                        Intent(context, DetailActivity::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    builder =
                        NotificationCompat.Builder(context, CHANNEL_ID).setOngoing(true)
                            .setContent(contentView)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.notif_flag)
                    // Channels exist only from API 26. Sound, lights and vibration are off so the
                    // frequent reposts stay silent.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
                        ).apply {
                            setSound(null, null)
                            enableLights(false)
                            enableVibration(false)
                        }
                        notificationManager?.createNotificationChannel(channel)
                    }
                    builder.build().apply {
                        @Suppress("DEPRECATION")
                        this.flags = this.flags or Notification.FLAG_ONGOING_EVENT
                    }
                    channelCreated = true
                }
                contentView.setImageViewResource(
                    R.id.image,
                    WeatherFormatter.getIconResId(context, s, 0)
                )
                contentView.setTextViewText(
                    R.id.tempTV,
                    WeatherFormatter.formatTemperature(s.temperature)
                )
                contentView.setTextViewText(
                    R.id.windTv,
                    "${context.getString(R.string.wind)} ${WeatherFormatter.formatWindSpeed(
                        s.windSpeed,
                        context
                    )}, ${WeatherFormatter.getWindDirectionName(
                        s.windDirection,
                        context
                    )}"
                )
                // For weatherSource 3 or 4, the bottom line shows precipitation probability
                // instead of the current point's name.
                if (s.weatherSource == 3 || s.weatherSource == 4) {
                    contentView.setTextViewText(
                        R.id.locationTV,
                        "${context.getString(R.string.probability_of_precipitation)}: ${WeatherFormatter.formatHumidity(
                            s.precipitationProbability, true
                        )}"
                    )
                } else {
                    contentView.setTextViewText(
                        R.id.locationTV,
                        currentLocation.currentPoint.name
                    )
                }

                Logger.log("setSmallIcon ${WeatherFormatter.getNotificationIconResId(context,
                    s.temperature)} temperature = ${s.temperature}")

                builder.setContent(contentView)
                // Replaces the flag icon set at creation with a temperature-dependent one on every
                // update.
                builder.setSmallIcon(WeatherFormatter.getNotificationIconResId(context, s.temperature))


                val textColor: Int
                // A background value above 0.5 means a dark background. Light text is used with a
                // white filter (-0x1 is 0xFFFFFFFF); otherwise dark text is used with a black
                // filter (0xFF000000).
                if (AppSettings.notificationBackground > 0.5) {
                    textColor = ContextCompat.getColor(context, R.color.notification_light)
                    contentView.setInt(R.id.image, "setColorFilter", -0x1)
                } else {
                    textColor = ContextCompat.getColor(context, R.color.notification_dark)
                    contentView.setInt(R.id.image, "setColorFilter", -0x1000000)
                }
                // A negative value makes the background transparent. Otherwise the grey level is
                // 255 * (1 - value). For example, 0.75 gives 63, a dark grey with light text, and
                // 0 gives 255, white with dark text.
                if (AppSettings.notificationBackground < 0.0f) {
                    contentView.setInt(R.id.notificationLayout, "setBackgroundColor", Color.argb(0, 255, 255, 255))
                } else {
                val colorComponent: Int = (255 * (1-AppSettings.notificationBackground)).toInt()
                contentView.setInt(R.id.notificationLayout, "setBackgroundColor", Color.argb(255, colorComponent, colorComponent, colorComponent))
                }
                contentView.setTextColor(R.id.tempTV, textColor)
                contentView.setTextColor(R.id.locationTV, textColor)
                contentView.setTextColor(R.id.windTv, textColor)
                contentView.setInt(R.id.notifMenuButton, "setColorFilter", textColor)

                val notification = builder.build()
                // Sets the ongoing flag directly as well as through setOngoing on the builder.
                @Suppress("DEPRECATION")
                notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                // Reusing the same id replaces the earlier notification instead of adding another.
                notificationManager?.notify(NOTIFICATION_ID, notification)
                shown = true
            }
        }

        // Cancels only a notification this instance posted, and only when this call did not repost
        // it, either because it is disabled or because data is missing.
        if (shown && (notificationNeedDelete || !AppSettings.useNotification)) {
            Logger.log("delete notification")
            notificationManager?.cancel(NOTIFICATION_ID)
            shown = false
        }
    }

    private companion object {
        const val CHANNEL_ID = "bs7_notification_id01"
        /**
         * Fixed id shared by notify and cancel, so each update and each removal targets the same
         * notification.
         */
        const val NOTIFICATION_ID = 101
    }
}
