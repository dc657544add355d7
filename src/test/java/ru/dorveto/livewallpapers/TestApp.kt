package ru.dorveto.livewallpapers

import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * App as a device starts it: WorkManager set up first (its library manifest, not merged here, does
 * that on a device), and no services left from an earlier test.
 */
class TestApp : App() {
    override fun onCreate() {
        stateCore = null
        remoteService = null
        notificationService = null
        try {
            WorkManager.initialize(this, Configuration.Builder().build())
        } catch (alreadySetUp: IllegalStateException) {
        }
        super.onCreate()
    }
}
