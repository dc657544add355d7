/*
 * Lists two editions, PRO and FREE, each holding a private lowercase string.
 */
package ru.dorveto.livewallpapers.statecore

enum class EditionType(private val version: String) {
    PRO("pro"),
    FREE("free")

}
