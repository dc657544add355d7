package ru.dorveto.livewallpapers.util

class StartTimeHolder {
    companion object {

        /**
         * Set when the class loads; the renderer's frame limiter overwrites it after each frame.
         */
        @JvmStatic
        var startTime = System.currentTimeMillis()
    }
}
