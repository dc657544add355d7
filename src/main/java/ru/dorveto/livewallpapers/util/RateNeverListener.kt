/*
 * Handles the rate dialog's never button: the message is marked dismissed, so showRateDialog stops
 * offering it.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import android.content.DialogInterface

internal class RateNeverListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        AppPrefs.setRateMessageDismissed(context, true)
    }
}
