/*
 * Location predicate that keeps only points whose favorites flag is set.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object FavoriteSelector : (LocationPoint) -> Boolean {
    override fun invoke(point: LocationPoint): Boolean = point.favorites
}
