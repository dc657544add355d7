package ru.dorveto.livewallpapers.statecore.merge

import ru.dorveto.livewallpapers.entities.ServerResponse

/**
 * Sorts responses received from forecast providers so that
 * responses of source type 1 come after all others.
 */
internal object SourceTypeComparator : Comparator<ServerResponse> {
    /**
     * Any two non-1 types compare equal, so a stable sort keeps their order.
     */
    override fun compare(r1: ServerResponse, r2: ServerResponse): Int {
        return when {
            r1.sourceType == 1 && r2.sourceType != 1 -> 1
            r1.sourceType != 1 && r2.sourceType == 1 -> -1
            else -> 0
        }
    }
}
