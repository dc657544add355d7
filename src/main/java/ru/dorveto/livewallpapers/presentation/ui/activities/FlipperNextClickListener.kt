/*
 * Click handler for DetailActivity that moves its DotViewFlipper to the next page, looking up the
 * flipper by ID on each click.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import ru.dorveto.livewallpapers.ViewIds
import ru.dorveto.livewallpapers.presentation.ui.custom.DotViewFlipper

internal class FlipperNextClickListener(private val activity: DetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.findViewById<DotViewFlipper>(ViewIds.viewFlipper).showNext()
    }
}
