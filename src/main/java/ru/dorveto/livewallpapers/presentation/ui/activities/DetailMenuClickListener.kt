/*
 * Routes popup-menu picks to the DetailActivity presenter, where the shop, set-wallpaper and
 * settings items each call their matching presenter method and report the click as handled. When
 * getPresenter returns null, the ?. drops the action but true is still returned. Any other item
 * returns false, leaving it unhandled.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import ru.dorveto.livewallpapers.parislwp.R

internal class DetailMenuClickListener(
    private val activity: DetailActivity
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.shopMenu -> {
                DetailActivity.getPresenter(activity)?.openShop()
                return true
            }
            R.id.setWallpaperMenu -> {
                DetailActivity.getPresenter(activity)?.setWallpaper()
                return true
            }
            R.id.settingsMenu -> {
                DetailActivity.getPresenter(activity)?.openSettings()
                return true
            }
            else -> return false
        }
    }
}
