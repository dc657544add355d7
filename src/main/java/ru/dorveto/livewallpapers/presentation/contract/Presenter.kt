/*
 * Lifecycle contract: resume and pause, plus attaching and detaching an untyped view.
 */
package ru.dorveto.livewallpapers.presentation.contract

interface Presenter {

    fun onResume()

    fun onPause()

    fun attachView(view: Any)

    fun detachView()
}
