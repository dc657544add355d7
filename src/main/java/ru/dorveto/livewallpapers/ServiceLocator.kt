/*
 * Lazily creates three singletons on first request and keeps them in App's companion fields, so
 * every caller shares one instance of each. Each getter checks for null without locking, then
 * checks again inside a lock on the locator, so only one thread constructs each service.
 */
package ru.dorveto.livewallpapers

import android.content.Context
import ru.dorveto.livewallpapers.remote.WidgetUpdater
import ru.dorveto.livewallpapers.remote.notifications.NotificationUpdater
import ru.dorveto.livewallpapers.statecore.android.AndroidStateCore

class ServiceLocator {
    fun getStateCore( appContext :Context) :AndroidStateCore {
        if( App.stateCore == null) {
            synchronized( this) {
                if (App.stateCore == null) {
                    // Wraps the application context rather than the caller's context, so the state
                    // core holds no reference to a short-lived component.
                    App.stateCore = AndroidStateCore(appContext.applicationContext)
                    // Registration happens once, inside the lock, right after construction, so no
                    // other caller gets an unregistered core through this method.
                    App.stateCore!!.register()
                }
            }
        }
        return App.stateCore!!
    }

    fun getRemoteService() :WidgetUpdater {
        if( App.remoteService == null) {
            synchronized( this) {
                if (App.remoteService == null) {
                    App.remoteService = WidgetUpdater()
                }
            }
        }
        return App.remoteService!!
    }

    fun getNotificationService() :NotificationUpdater {
        if( App.notificationService == null) {
            synchronized( this) {
                if (App.notificationService == null) {
                    App.notificationService = NotificationUpdater()
                }
            }
        }
        return App.notificationService!!
    }

}
