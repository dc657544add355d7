/*
 * App-wide helpers in the AppUtils companion: they launch the wallpaper picker, store page, detail
 * and location screens, check connectivity, show the rate and not-licensed dialogs, ask the
 * locator's AdGate whether to show an ad, keep small text files under filesDir, and start the
 * TrueTime sync on a background thread. The helpers do not call each other except that openMarket
 * goes through openUrl. The rate dialog's buttons write the install date and dismissed preferences
 * that showRateDialog reads on its next call.
 */
package ru.dorveto.livewallpapers.util

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.support.v7.app.AlertDialog
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.widget.Toast

import java.io.File

import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.callbacks.TimeManager
import ru.dorveto.livewallpapers.launch.AndroidWallpaperLauncher
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.LocationActivity

class SessionState {
    companion object AppUtils {

        var value = 0

        /**
         * Unless forceShowChooser is set, this first tries the direct live-wallpaper preview for
         * this app's launcher; when that is skipped or throws, it shows a toast naming the app and
         * opens the generic live wallpaper list.
         */
        fun showWallpaperChooser(context: Context, forceShowChooser: Boolean) {
            if (!forceShowChooser) {
                try {
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    val name = ComponentName(context, AndroidWallpaperLauncher::class.java)
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name)
                    context.startActivity(intent)
                    // The return skips the fallback; only an exception from the direct intent
                    // falls through to it.
                    return
                } catch (ignore: Exception) {
                }

            }
            val chooseFromListText = context.getString(R.string.choose_from_list)
            // The app name is passed as the format argument of choose_from_list.
            val message = String.format(chooseFromListText, context.getString(R.string.app_name))
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.action = WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER
                context.startActivity(intent)
            } catch (e: Exception) {
                // If even the generic chooser cannot start, the error toast is the only feedback;
                // no exception leaves the method.
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()
            }
        }

        fun isOnline(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            // True only when an active network exists and reports itself connected; no active
            // network gives false.
            return networkInfo != null && networkInfo.isConnected
        }

        fun updateTimeFormat(context: Context) {
            // Caches the device's 12/24-hour setting in AppSettings for later time formatting.
            AppSettings.use24HourFormat = DateFormat.is24HourFormat(context)
        }

        /**
         * Returns true only when the dialog is actually shown: the feature must be enabled, there
         * must be more than 5 launches, the message must not be dismissed, and over a day must
         * have passed since the stored install date.
         */
        fun showRateDialog(context: Context): Boolean {
            if (!AppSettings.rateDialogEnabled) {
                return false
            }
            val launchCount = AppPrefs.getLaunchCount(context)

            if (launchCount > 5 && !AppPrefs.isRateMessageDismissed(context)) {
                val currentTime = System.currentTimeMillis()
                var installDate = AppPrefs.preferences.getLong(context.getString(R.string.install_date_key),
                        0)
                // A missing install date is recorded as now, so the call that first finds it
                // missing never shows the dialog; the one-day wait starts from this point.
                if (installDate == 0L) {
                    installDate = System.currentTimeMillis()
                    val editor = AppPrefs.preferences.edit()
                    editor.putLong(context.getString(R.string.install_date_key), installDate)
                    editor.apply()
                }

                // One day in milliseconds: 24*60*60*1000 = 86,400,000.
                val rateDialogShowAfter = (24 * 60 * 60 * 1000).toLong()
                // For example, an install date stored 25 hours ago gives 90,000,000 > 86,400,000,
                // so the dialog shows; the later button resets the date and restarts this wait.
                if (currentTime - installDate > rateDialogShowAfter) {
                    // The dialog is not cancelable, so the user must pick rate, later or never,
                    // and each button's listener updates the preferences this method checks.
                    val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog_theme))
                    builder.setTitle(context.getString(R.string.rate_dialog_title))
                            .setMessage(context.getString(R.string.rate_dialog_message))
                            .setPositiveButton(context.getString(R.string.rate_dialog_button_rate), RateYesListener(context))
                            .setCancelable(false)
                            .setNeutralButton(context.getString(R.string.rate_dialog_button_later), RateLaterListener(context))
                            .setNegativeButton(context.getString(R.string.rate_dialog_button_never_show), RateNeverListener(context))
                            .create()
                            .show()
                    return true
                }
            }
            return false
        }

        fun showNotLicensedDialog(context: Context) {
            // Blocking dialog: the positive button opens the store page, while cancel only
            // dismisses.
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog_theme))
            builder.setTitle(context.getString(R.string.not_licensed_title))
                    .setMessage(context.getString(R.string.not_licensed_summary))
                    .setPositiveButton(context.getString(R.string.google_play_button), NotLicensedListener(context))
                    .setNegativeButton(context.getString(R.string.cancel_button), null)
                    .setCancelable(false)
                    .create()
                    .show()
        }

        fun openMarket(context: Context) {
            openUrl(context,
                    context.getString(R.string.market_app_link),
                    context.getString(R.string.app_link))
        }

        /**
         * Tries the market link first; if starting it throws, it falls back to the web link, and
         * an exception from that second start is not caught here.
         */
        private fun openUrl(context: Context, marketString: String, urlString: String) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketString)))
            } catch (ignore: Exception) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
            }

        }

        fun openDetail(context: Context) {
            try {
                val intent = Intent(context, DetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // The flag is set only after startActivity returns, and the catch below clears it
                // again when the launch fails.
                AppSettings.detailActivityOpened = true
                // The loading toast is shown only below Android 10 (API 29).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Toast.makeText(context, context.getString(R.string.loading), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppSettings.detailActivityOpened = false
            }

        }

        /**
         * Returns the AdGate's verdict, which is true only when an ad is loaded, its condition is
         * met and it was shown.
         */
        fun showAd(context: Context, immediate: Boolean, offsetCheck: Boolean): Boolean {
            Logger.log("showAd")
            return App.locator.getStateCore(context).adGate.checkCondition(immediate)
        }

        fun openLocation(context: Context) {
            // Unlike openDetail, no NEW_TASK flag is added, so this relies on a context that can
            // start activities directly, such as an Activity.
            val intent = Intent(context, LocationActivity::class.java)
            context.startActivity(intent)
        }

        fun writeTextFile(context: Context, folderName: String, fileName: String, body: String) {
            try {
                val appFilesDir = context.filesDir
                val folder = File(appFilesDir, folderName)
                // mkdirs creates the folder under filesDir when it is missing, and writeText
                // replaces any existing contents; any failure is printed and swallowed.
                folder.mkdirs()
                File(folder, fileName).writeText(body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun readTextFile(context: Context, folderName: String, fileName: String): String {
            // A missing or unreadable file yields the empty result, so callers cannot tell a
            // missing file from an empty one.
            var result = ""
            try {
                val appFilesDir = context.filesDir
                val folder = File(appFilesDir, folderName)
                result = File(folder, fileName).readText()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        fun initTrueTime(context: Context, maxRetries: Int, delay: Long, callback: TimeManager?) {
            // retries wait delay ms between attempts
            val thread = Thread(TrueTimeSyncTask(maxRetries, context, callback, delay))
            thread.start()
        }
    }
}
