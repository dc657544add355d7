/*
 * Location predicate keeping points not marked favorite whose findBySearch flag is set.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object UnfavoritedSearchFilter : (LocationPoint) -> Boolean {
    override fun invoke(point: LocationPoint): Boolean {
        return !point.favorites && point.findBySearch
    }
}
