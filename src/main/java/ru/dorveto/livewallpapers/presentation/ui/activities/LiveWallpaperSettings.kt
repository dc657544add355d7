/*
 * Settings screen that hosts SettingsFragment and, for users without the pro purchase, a banner
 * ad. onCreate reads the page from the launch intent, installs the fragment and prepares the
 * banner. onResume then sends the ad request. Leaving through up or back first asks SessionState
 * to show an ad.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.util.SessionState

class LiveWallpaperSettings : AppCompatActivity() {
    private var settingsFragment: SettingsFragment? = null

    private lateinit var mAdView: AdView

    companion object {
        /**
         * Gives outside code the private banner view. mAdView is assigned only in onCreate, so
         * calling this earlier throws.
         */
        fun getAdView(settings: LiveWallpaperSettings): AdView {
            return settings.mAdView
        }
    }
    private lateinit var mAdRequest: AdRequest
    /**
     * Records that loadBannerAd has configured the view, so onResume sets it up only once.
     */
    private var adRequested: Boolean = false

    private val adEventListener: AdEventListener = AdLoadedListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        setContentView(R.layout.activity_settings)
        try {
            settingsFragment = SettingsFragment()
            // The returned flag decides whether the enter animation plays. Any exception while
            // building or committing the fragment is printed, and the screen carries on without
            // the fragment.
            val animate = settingsFragment!!.readPageFromIntent(intent)

            fragmentManager.beginTransaction().replace(R.id.settings_container, settingsFragment).commit()

            if (animate) {
                overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mAdView = findViewById(R.id.banner_view)
        // Pro status is read again in both onCreate and onResume, so a purchase made in between
        // stops any later ad requests.
        if (!App.locator.getStateCore(this).billing.state().isBoughtPro) {
            loadBannerAd()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!App.locator.getStateCore(this).billing.state().isBoughtPro) {
            if (!adRequested) {
                loadBannerAd()
            }
            // mAdRequest is built by loadBannerAd, which the check above ensures has run. The ad
            // is loaded on every resume, never in onCreate.
            mAdView.loadAd(mAdRequest)
        }
    }

    private fun loadBannerAd() {
        // Set first, which marks the view as configured even though no ad has been requested yet.
        adRequested = true
        mAdView.setBlockId("YOUR_BLOCK_ID")
        mAdView.setAdSize(AdSize.BANNER_320x50)

        mAdRequest = AdRequest.builder().build()

        mAdView.setAdEventListener(adEventListener)
    }

    override fun onSupportNavigateUp(): Boolean {
        SessionState.showAd(this, true, false)
        finish()
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
        return true
    }

    override fun onBackPressed() {
        SessionState.showAd(this, true, false)
        super.onBackPressed()
    }
}
