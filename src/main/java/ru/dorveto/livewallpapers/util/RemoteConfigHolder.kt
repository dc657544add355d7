/*
 * Empty holder class with a bare companion object and no members.
 */
package ru.dorveto.livewallpapers.util

class RemoteConfigHolder {
    companion object
}
