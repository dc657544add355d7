/*
 * Handles a click on the preference by starting an ACTION_VIEW intent from the fragment's
 * activity. The URI for that intent is parsed from the bastion7_market string resource. Returning
 * true marks the click as handled.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.Preference
import ru.dorveto.livewallpapers.parislwp.R

internal class AllAppsClickListener(
    private val fragment: SettingsFragment
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val context: Context = fragment.activity
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.bastion7_market))))
        return true
    }
}
