/*
 * Logging contract with info, debug and error levels, each taking a tag.
 */
package ru.dorveto.livewallpapers.presentation.contract

interface Logger {

    fun logInfo(tag: String, message: String)

    fun logDebug(tag: String, message: String)

    fun logError(tag: String, message: String, t: Throwable)
}
