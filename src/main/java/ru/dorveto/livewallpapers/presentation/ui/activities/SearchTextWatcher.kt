/*
 * Toggles the search UI on every edit. Non-empty text shows the clear button and resets the
 * location adapter, while empty text hides the button and reloads the locations.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

class SearchTextWatcher(
    private val activity: FindActivity,
    private val clearButton: Button
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as empty and takes the hide-and-reload branch.
        if (s?.isNotEmpty() == true) {
            clearButton.visibility = View.VISIBLE
            FindActivity.resetLocationAdapter(activity)
        } else {
            clearButton.visibility = View.GONE
            FindActivity.reloadLocations(activity)
        }
    }
}
