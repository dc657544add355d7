/*
 * Handles the rate dialog's later button by storing the current time as the install date, so
 * showRateDialog waits another full day before asking again.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import android.content.DialogInterface

import ru.dorveto.livewallpapers.parislwp.R

internal class RateLaterListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val editor = AppPrefs.preferences.edit()
        editor.putLong(context.getString(R.string.install_date_key), System.currentTimeMillis())
        editor.apply()
    }
}
