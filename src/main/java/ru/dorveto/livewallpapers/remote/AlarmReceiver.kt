/*
 * Routes system and app broadcasts to the matching action. Boot completion and user unlock ask the
 * remote service to refresh if an interval has passed. The custom notification-settings action
 * closes the notification shade and opens NotificationConfigActivity. A null context stops
 * handling at once, and a null intent or an unmatched action does nothing.
 */
package ru.dorveto.livewallpapers.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.remote.notifications.NotificationConfigActivity

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        if (context == null) return
        intent?.also {
            val action = it.action
            Logger.log("action = $action")
            when (action) {
                // After a reboot, no screen event has reached the dynamic screen receiver yet, so
                // this restarts the refresh and scheduling cycle.
                Intent.ACTION_BOOT_COMPLETED -> App.locator.getRemoteService().refreshIfDue(context)
                Intent.ACTION_USER_PRESENT -> App.locator.getRemoteService().refreshIfDue(context)
                "ACTION_NOTIFICATION_SETTINGS" -> {
                    // Closing system dialogs collapses the notification shade, so the activity
                    // opened next is not left hidden behind it.
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                    Intent(
                        context,
                        NotificationConfigActivity::class.java
                    ).run {
                        // The receiver's context is not an activity, so starting an activity from
                        // it needs a new task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(this)
                    }
                }
            }
        }
    }
}
