/*
 * Ad state that an AdGate checks before showing an ad and marks once it is shown.
 */
package ru.dorveto.livewallpapers.ads

interface AdCondition {

    val isLoaded: Boolean

    fun markShown()

    fun checkCondition(immediate: Boolean): Boolean
}
