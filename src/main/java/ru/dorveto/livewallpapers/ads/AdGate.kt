package ru.dorveto.livewallpapers.ads

/**
 * Only a met condition plus canShow agreement counts as a show. onShow fires at most once per
 * instance.
 */
abstract class AdGate(private val adCondition: AdCondition) {

    private var adShown = false

    protected abstract fun onShow()

    protected abstract fun canShow(): Boolean

    /**
     * Returns true only when loaded, condition met and canShow agrees. Only then is markShown
     * called.
     */
    fun checkCondition(immediate: Boolean): Boolean {
        if (adCondition.isLoaded && adCondition.checkCondition(immediate)) {
            showOnce()
            if (canShow()) {
                adCondition.markShown()
                return true
            }
        }
        return false
    }

    /**
     * adShown is set even if nothing was loaded, so a later load never triggers onShow here.
     */
    protected fun showOnce() {
        if (!adShown) {
            if (adCondition.isLoaded) {
                onShow()
            }
            adShown = true
        }
    }
}
