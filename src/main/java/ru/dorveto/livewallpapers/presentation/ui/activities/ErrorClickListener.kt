/*
 * Click handler for DetailActivity's error text. It logs the click and asks the presenter to
 * reload data if none is loaded.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import ru.dorveto.livewallpapers.util.Logger

internal class ErrorClickListener(private val activity: DetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        Logger.log("errorTextView click")
        DetailActivity.getPresenter(activity)?.refreshDataIfEmpty()
    }
}
