/*
 * Clicking the share preference builds a plain-text ACTION_SEND intent and starts it through a
 * chooser titled by share_title. Its text is the app name, a space, then the share text and app
 * link joined directly. Returns true.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Context
import android.content.Intent
import android.preference.Preference
import ru.dorveto.livewallpapers.parislwp.R

internal class ShareClickListener(
    private val fragment: SettingsFragment
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val context: Context = fragment.activity
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.app_name) + " " + context.getString(R.string.share_text) +
                    context.getString(R.string.app_link)
        )
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)))
        return true
    }
}
