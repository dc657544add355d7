/*
 * Click handler that passes the clicked view to DetailActivity.showPopupMenu for its activity.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View

internal class ViewClickListener(private val activity: DetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        DetailActivity.showPopupMenu(activity, view)
    }
}
