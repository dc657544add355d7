/*
 * Handles the rate dialog's rate button: it opens the store page first, then marks the message
 * dismissed so the dialog is not offered again.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import android.content.DialogInterface

import ru.dorveto.livewallpapers.util.SessionState.AppUtils

internal class RateYesListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        AppUtils.openMarket(context)
        AppPrefs.setRateMessageDismissed(context, true)
    }
}
