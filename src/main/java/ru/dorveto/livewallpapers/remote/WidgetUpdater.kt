/*
 * Refreshes home-screen widgets and the notification on UPDATE_INTERVAL boundaries. refreshIfDue
 * checks whether the clock has entered a new interval since the last update. refresh then
 * broadcasts updates to providers with placed widgets and updates the notification, and it always
 * ends in scheduleNextJob. scheduleNextJob counts widgets to decide whether updates stay on,
 * registers or unregisters the screen receiver, and replaces the pending one-shot worker with one
 * timed to the next boundary. keyguardLocked, set from screen events, suppresses updates but not
 * scheduling.
 */
package ru.dorveto.livewallpapers.remote

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ru.dorveto.livewallpapers.util.Logger
import java.util.concurrent.TimeUnit
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget1
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget10
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget11
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget12
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget2
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget3
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget4
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget6
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget7
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget8
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget9

class WidgetUpdater {

    /**
     * Stays 0 until the first update, so the first refreshIfDue always falls in a different bucket
     * and counts as due.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Holds UPDATE_INTERVAL or -1 from the last scheduling; -1 makes refreshIfDue never due and
     * stops the worker chain.
     */
    private var updateInterval: Long = UPDATE_INTERVAL
    private var keyguardLocked: Boolean = false
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which throws.
     */
    private var receiverRegistered: Boolean = false
    private val screenFilter: IntentFilter =
        IntentFilter(Intent.ACTION_SCREEN_ON).also {
            it.addAction(Intent.ACTION_SCREEN_OFF)
        }

    private val screenReceiver = ScreenStateReceiver(this)

    fun refreshIfDue(context: Context) {
        val applicationContext = context.applicationContext
        // Compares epoch-aligned buckets, not elapsed time. With an interval of 600000, a last
        // update at 1200100 is in bucket 2. At 1799999 the update is not due, and at 1800000
        // (bucket 3) it is, even though only 599900 ms have passed.
        val isIntervalFinished = updateInterval > 0
                && lastUpdateTime / updateInterval != System.currentTimeMillis() / updateInterval
        // Even when not due, refresh still reschedules, so the worker chain continues.
        refresh(applicationContext, isIntervalFinished)
    }

    internal fun setKeyguardLocked(locked: Boolean) {
        this.keyguardLocked = locked
    }

    fun refresh(context: Context, isForceRefresh: Boolean = true) {
        if (!keyguardLocked && isForceRefresh) {
            Logger.log("updateWidgets and Notification")
            // Stamped before the updates, so further refreshIfDue calls in the same bucket do
            // nothing.
            lastUpdateTime = System.currentTimeMillis()
            // With true, this sends update broadcasts; the returned interval is ignored, and
            // registration is decided later in scheduleNextJob.
            computeUpdateInterval(context.applicationContext, true)
            App.locator.getNotificationService().updateNotification(context.applicationContext)
        }

        // Runs on every call, locked or not, so a skipped update still leaves a worker pending for
        // the next boundary.
        scheduleNextJob(context.applicationContext)
    }

    /**
     * @return time interval between widget updates and receiver registration or -1 to disable updates in screen on period
     */
    private fun registerScreenReceiver(context: Context): Long {
        // Counts widgets without sending updates; -1 means no widgets and no notification.
        val updateInterval = computeUpdateInterval(context, false)
        if (updateInterval >= 0) {
            if (!receiverRegistered) {
                // Screen on/off broadcasts reach only receivers registered at runtime, so the
                // receiver is registered here and not in the manifest.
                context.registerReceiver(screenReceiver, screenFilter)
                receiverRegistered = true
                // Screen events sent before registration were missed, so the current screen state
                // is read directly.
                keyguardLocked =
                    !(context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                        .isScreenOn
            }
        } else {
            if (receiverRegistered) {
                context.unregisterReceiver(screenReceiver)
                receiverRegistered = false
            }
        }
        return updateInterval
    }

    private fun scheduleNextJob(context: Context) {
        Logger.log("setNextJob")
        val oldUpdateInterval = updateInterval
        updateInterval = registerScreenReceiver(context)
        val delay = if (updateInterval > 0) {
            // Aligns the run to the next boundary. With now % 600000 = 250000, the delay is 350000
            // ms. After updates were disabled (interval -1), the delay is 10 ms so the first
            // refresh comes almost at once.
            if (oldUpdateInterval <= 0) 10L else updateInterval - System.currentTimeMillis() % updateInterval
        } else -1L
        // Cancelling first leaves at most one pending job under the tag. When updates are
        // disabled, this cancel alone stops the chain.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_WIDGET_UPDATER)
        if (delay > 0) {
            val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(WidgetUpdateWorker::class.java)
                .addTag(TAG_WIDGET_UPDATER)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }

    /**
     * Adds up the placed widget counts across the listed providers and, when isMakeUpdate is true,
     * updates each one that has widgets.
     */
    private fun computeUpdateInterval(context: Context, isMakeUpdate: Boolean): Long = (
            0 + updateProvider(

                context, DetailWidget1::class.java, isMakeUpdate
            ) + updateProvider(

                context, DetailWidget2::class.java, isMakeUpdate
            ) + updateProvider(

                context, DetailWidget3::class.java, isMakeUpdate
            ) + updateProvider(

                context, DetailWidget4::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget6::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget7::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget8::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget9::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget10::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget11::class.java, isMakeUpdate
            ) + updateProvider(
                context, DetailWidget12::class.java, isMakeUpdate
            )
            )
        .let {
            // For example, with no widgets but the notification enabled, the sum is 0 and the
            // result is still 600000, so the worker keeps refreshing the notification.
            if (it > 0 || AppSettings.useNotification) UPDATE_INTERVAL
            else -1L // no widget or notification, unregister receiver
        }


    /**
     * Returns how many widget ids are placed for the provider and sends it an update only when
     * asked and at least one exists.
     */
    private fun updateProvider(context: Context, cls: Class<*>, isMakeUpdate: Boolean): Int =
        AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, cls)).size
            .also {
                if (isMakeUpdate && it > 0) sendWidgetUpdate(
                    context,

                    cls
                )
            }


    private fun sendWidgetUpdate(context: Context, cls: Class<*>) {
        // An explicit intent to the provider class, so only that provider receives the update
        // action.
        Intent(context.applicationContext, cls).run {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            context.sendBroadcast(this)
        }
    }

    private companion object {
        /**
         * Tag shared by enqueue and cancelAllWorkByTag, so old jobs can be found and replaced.
         */
        const val TAG_WIDGET_UPDATER = "widgetUpdaterWork"
        /**
         * 600000 ms, that is ten minutes, used both as the bucket size and as the scheduling
         * period.
         */
        const val UPDATE_INTERVAL = 600000L
    }
}
