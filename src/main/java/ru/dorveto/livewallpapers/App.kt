/*
 * Sets up process-wide state when the application starts: it stores the application context,
 * plants a Timber debug tree, records the files path and refreshes the session time format. It
 * then finds whether this is the main process by matching its own pid against the running
 * processes. Firebase is initialised in every process, but only the main process loads preferences
 * and creates the state core and notification service through the locator. In the main process it
 * also asks the widget updater to refresh if due. The companion fields hold the singletons that
 * ServiceLocator fills lazily.
 */
package ru.dorveto.livewallpapers

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.google.firebase.FirebaseApp
import timber.log.Timber
import ru.dorveto.livewallpapers.remote.WidgetUpdater
import ru.dorveto.livewallpapers.remote.notifications.NotificationUpdater
import ru.dorveto.livewallpapers.statecore.android.AndroidStateCore
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState

open class App : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var appContext :Context? = null
            /**
             * Only App can assign this, and it does so at the start of onCreate.
             */
            private set
        private var isMainProcess = false
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var stateCore: AndroidStateCore? = null
        var remoteService :WidgetUpdater? = null
        var notificationService: NotificationUpdater? = null
        @JvmField
        val locator = ServiceLocator()
    }

    override fun onCreate() {
        appContext = this.applicationContext
        Timber.plant( Timber.DebugTree())
        AppSettings.filesPath = filesDir.absolutePath
        SessionState.updateTimeFormat( applicationContext)
        // Stays true if no running process entry matches this pid.
        isMainProcess = true
        val id = android.os.Process.myPid()
        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for ( processInfo in manager.runningAppProcesses) {
            if (id == processInfo.pid) {
                // A process whose name differs from the package name, such as a separate service
                // process, counts as secondary.
                isMainProcess = processInfo.processName == applicationContext.packageName
            }
        }

        FirebaseApp.initializeApp(applicationContext)

        if( isMainProcess) {
            Timber.d("main application started")
            AppPrefs.initPreferences(applicationContext)
            locator.getStateCore( applicationContext)
            locator.getNotificationService()
            locator.getRemoteService().refreshIfDue( applicationContext)
        }


        super.onCreate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext so the base context exists before the extra dex files
        // are installed.
        MultiDex.install( this)
    }
}
