/*
 * On click, empties the search field first and then asks FindActivity to reload its locations.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import android.widget.EditText

internal class ClearSearchClickListener(
    private val activity: FindActivity,
    private val searchText: EditText
) : View.OnClickListener {
    override fun onClick(v: View?) {
        searchText.setText("")
        FindActivity.reloadLocations(activity)
    }
}
