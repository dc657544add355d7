package ru.dorveto.livewallpapers

import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/**
 * App as a device starts it: WorkManager set up first (its library manifest, not merged here, does
 * that on a device), and no services left from an earlier test.
 */
class TestApp : App() {
    override fun onCreate() {
        stateCore = null
        remoteService = null
        notificationService = null
        // WorkManager is static: each test's app gets its own, not one bound to an earlier test's app
        val work = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, work, WorkManagerTaskExecutor(work.taskExecutor)))
        super.onCreate()
    }
}
