/*
 * Runs the one-time startup prompts on the UI thread. In order, these are an interstitial ad, the
 * Play Services check, the license dialog, the tutorial and the rate dialog. Each gate sets its
 * presenter flag after running, so it never repeats for that presenter. Once one gate shows
 * something, the later gates wait for a later posting from MainPresenter.onStateChanged, which
 * keeps posting this task until all five flags are true.
 */
package ru.dorveto.livewallpapers.presentation.presenter

import android.content.Intent
import android.preference.PreferenceManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.presentation.ui.activities.TutorialActivity
import ru.dorveto.livewallpapers.statecore.EditionType
import ru.dorveto.livewallpapers.statecore.WallpaperMode
import ru.dorveto.livewallpapers.statecore.WallpaperStateManager
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState.AppUtils
import ru.dorveto.livewallpapers.util.WallpaperUtils

internal class StartupChecksTask : Runnable {

    private val presenter: MainPresenter

    constructor(presenter: MainPresenter) {
        this.presenter = presenter
    }

    override fun run() {
        // Becomes true once a gate shows something, which skips every later gate in this run.
        var somethingShowed = false

        // Try interstitial ad
        if (!presenter.locationChecked) {
            // The ad is tried only when a random value in 0 to 1 falls below adOnCreatePercent.
            // Either way, the gate is marked done.
            if (WallpaperUtils.randomFloat(0f, 1f) < AppSettings.adOnCreatePercent) {
                somethingShowed = AppUtils.showAd(presenter.activity, true, true)
            }
            presenter.locationChecked = true
        }

        // We don't wanna show 2 dialogs at a time :)
        if (!somethingShowed && !presenter.playServicesChecked) {
            val ctx = presenter.activity

            // Check for services
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val status = googleApiAvailability.isGooglePlayServicesAvailable(ctx)
            val success = status == ConnectionResult.SUCCESS
            if (!success) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
                val countAlert = prefs.getInt("count_check_googlePlayServices", 0)
                // The dialog is limited to five times across launches. Stored counts 0 to 4 show
                // it, if resolvable, and count up. At 5 it stops.
                if (countAlert < 5) {
                    if (googleApiAvailability.isUserResolvableError(status)) {
                        googleApiAvailability.getErrorDialog(ctx, status, 2404).show()
                    }

                    val et = prefs.edit()
                    et.putInt("count_check_googlePlayServices", countAlert + 1)
                    et.commit()
                }
            }

            // Later gates are skipped whenever services are unavailable, even when the cap
            // prevented any dialog.
            somethingShowed = !success

            presenter.playServicesChecked = true
        }

        // We don't wanna show 2 dialogs at a time :)
        if (!somethingShowed && !presenter.dialogChecked) {
            // Show license error if not licensed
            if (!AppSettings.licensed) {
                AppUtils.showNotLicensedDialog(presenter.activity)
                somethingShowed = true
            }

            presenter.dialogChecked = true
        }

        // We don't wanna show 2 dialogs at a time :)
        if (!somethingShowed && !presenter.tutorialChecked) {
            // Show tutorial once the app has been launched more than once
            if (!AppSettings.tutorialScenes) {
                val activity = presenter.activity
                // PRO builds whose type is not FULL mark the tutorial as seen without opening it.
                // They still count as showing something, so the rate gate waits.
                if (WallpaperStateManager.getEdition() == EditionType.PRO && WallpaperStateManager.getBuildType() !== WallpaperMode.FULL) {
                    AppSettings.tutorialScenes = true
                    somethingShowed = true
                } else if (!AppSettings.tutorialScenes && AppSettings.licensed) {
                    // Check for launch count
                    val launchCount = AppPrefs.getLaunchCount(activity)
                    // A count of 1 skips the tutorial, and this gate still counts as done. A count
                    // of 2 or more opens it.
                    if (launchCount > 1) {
                        AppSettings.tutorialScenes = true
                        activity.startActivity(Intent(activity, TutorialActivity::class.java))
                        somethingShowed = true
                    }
                }
            }

            presenter.tutorialChecked = true
        }

        // We don't wanna show 2 dialogs at a time :)
        if (!somethingShowed && !presenter.startupChecked) {
            // Runs only after every earlier gate is done and nothing was shown in this run.
            AppUtils.showRateDialog(presenter.activity)

            presenter.startupChecked = true
        }
    }
}
