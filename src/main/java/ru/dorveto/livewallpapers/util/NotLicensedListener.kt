/*
 * Button handler for the not-licensed dialog: any click opens the app's store page through
 * AppUtils.openMarket.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import android.content.DialogInterface

import ru.dorveto.livewallpapers.util.SessionState.AppUtils

internal class NotLicensedListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        AppUtils.openMarket(context)
    }
}
