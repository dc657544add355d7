/*
 * On any editor action, hands the field's text to FindActivity.onSearchTextChanged and returns
 * false, so default handling of the action still runs.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.KeyEvent
import android.widget.TextView

internal class FindEditorActionListener(
    private val findActivity: FindActivity
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        FindActivity.onSearchTextChanged(findActivity, v.text.toString())
        return false
    }
}
