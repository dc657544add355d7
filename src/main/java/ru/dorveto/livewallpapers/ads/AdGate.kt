package ru.dorveto.livewallpapers.ads

/**
 * Only a met condition plus showAd agreement counts as a show. setUp fires at most once per
 * instance.
 */
abstract class AdGate(private val adCondition: AdCondition) {

    private var setUpDone = false

    protected abstract fun setUp()

    protected abstract fun showAd(): Boolean

    /**
     * Returns true only when loaded, condition met and showAd agrees. Only then is markShown
     * called.
     */
    fun checkCondition(immediate: Boolean): Boolean {
        if (adCondition.isLoaded && adCondition.checkCondition(immediate)) {
            initialize()
            if (showAd()) {
                adCondition.markShown()
                return true
            }
        }
        return false
    }

    /**
     * setUpDone is set even if nothing was loaded, so a later load never triggers setUp here.
     */
    protected fun initialize() {
        if (!setUpDone) {
            if (adCondition.isLoaded) {
                setUp()
            }
            setUpDone = true
        }
    }
}
