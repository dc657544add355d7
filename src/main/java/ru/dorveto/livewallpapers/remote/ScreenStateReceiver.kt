/*
 * Passes screen state to WidgetUpdater. Screen off marks the keyguard locked, so refreshes skip
 * their updates. Screen on clears that mark and runs refreshIfDue, so an interval missed while off
 * is caught up.
 */
package ru.dorveto.livewallpapers.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenStateReceiver(private val updater: WidgetUpdater) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> {
                updater.setKeyguardLocked(true)
            }
            Intent.ACTION_SCREEN_ON -> {
                updater.setKeyguardLocked(false)
                updater.refreshIfDue(context)
            }
        }
    }
}
