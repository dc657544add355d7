/*
 * UI-thread Runnable that pushes the presenter's preview flag and, outside preview mode, its
 * current weather, zone, city and timestamp to the view.
 */
package ru.dorveto.livewallpapers.presentation.presenter

import ru.dorveto.livewallpapers.AppSettings

internal class ViewUpdateTask(private val presenter: MainPresenter) : Runnable {

    override fun run() {
        presenter.view?.setPreviewMode(AppSettings.isPreviewMode)

        // The preview flag is always sent first. Weather is skipped in preview.
        if (AppSettings.isPreviewMode) return

        presenter.view?.showWeather(presenter.state,
                presenter.timeZone,
                presenter.cityName,
                presenter.dataTimestamp)
    }
}
