/*
 * Runnable that MainPresenter posts to the UI thread so that a weather status code is handled by
 * calling back into the presenter.
 */
package ru.dorveto.livewallpapers.presentation.presenter

import ru.dorveto.livewallpapers.parislwp.R

internal class ErrorHandlerTask(private val presenter: MainPresenter,
                                 private val statusCode: Int) : Runnable {

    override fun run() {
        // Codes 1 and 4 only refresh the spinner. Codes 2, 3 and 7 reload all info. Code 5 also
        // shows the invalid_api_key text when a view is attached. Any other code does nothing.
        when (statusCode) {
            1 -> presenter.updateLocationStatus()
            2, 3 -> presenter.updateAllInfo()
            4 -> presenter.updateLocationStatus()

            5 -> {
                if (presenter.view != null) {
                    // Show error to user
                    val errorStr = presenter.activity.getString(R.string.invalid_api_key)
                    presenter.view?.showError(errorStr)
                }
                presenter.updateLocationStatus()
            }
            7 -> presenter.updateAllInfo()
        }
    }

}
