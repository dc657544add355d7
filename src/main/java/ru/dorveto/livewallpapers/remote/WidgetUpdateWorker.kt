/*
 * WorkManager job that calls the remote service's refreshIfDue when its delay ends and always
 * reports success. WidgetUpdater.scheduleNextJob enqueues it under its tag.
 */
package ru.dorveto.livewallpapers.remote

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ru.dorveto.livewallpapers.App

class WidgetUpdateWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        App.locator.getRemoteService().refreshIfDue(applicationContext)
        return Result.success()
    }
}
