/*
 * Location predicate that accepts every LocationPoint whatever its fields hold.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object AlwaysTrueFilter : (LocationPoint) -> Boolean {
    override fun invoke(point: LocationPoint): Boolean = true
}
