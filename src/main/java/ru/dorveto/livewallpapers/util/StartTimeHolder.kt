package ru.dorveto.livewallpapers.util

class StartTimeHolder {
    companion object {

        /**
         * Set once when the class loads; only code in this module may overwrite it.
         */
        var startTime = System.currentTimeMillis()
            internal set
    }
}
