/*
 * Click handler that asks DetailActivity's presenter to open GPS settings. It does nothing when
 * there is no presenter.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View

internal class SecondaryActionClickListener(private val activity: DetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        DetailActivity.getPresenter(activity)?.openGpsSettings()
    }
}
