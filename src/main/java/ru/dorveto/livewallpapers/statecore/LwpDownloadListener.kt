/*
 * Handles wallpaper download progress: only when progress equals exactly 2.0f does it log a
 * download event named after the wallpaper and select it.
 */
package ru.dorveto.livewallpapers.statecore

import android.os.Bundle
import ru.dorveto.livewallpapers.entities.LWPInfo

internal class LwpDownloadListener(private val stateManager: WallpaperStateManager) :
    LWPInfo.DownloadLWPCallback {
    override fun downloadProgress(progress: Float, lwpInfo: LWPInfo) {
        if (progress.compareTo(2.0f) == 0) {
            stateManager.analytics.logEvent("download_" + lwpInfo.fullName, Bundle())
            stateManager.selectLWP(lwpInfo, true)
        }
    }
}
