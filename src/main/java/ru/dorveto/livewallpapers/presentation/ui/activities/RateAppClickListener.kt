/*
 * Clicking the rate preference calls SessionState.openMarket with the fragment's activity and
 * returns true to mark the click handled.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.preference.Preference
import ru.dorveto.livewallpapers.util.SessionState

internal class RateAppClickListener(
    private val fragment: SettingsFragment
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        SessionState.openMarket(fragment.activity)
        return true
    }
}
