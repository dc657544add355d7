/*
 * Keeps the catalogue of live wallpapers for the current build, tracks which one is active and
 * which are paid for, and persists that state. The constructor builds every LWPInfo, chooses which
 * ones form allLWPs from the companion's build mode, then calls loadState. loadState reads the
 * encoded file data0 back into purchase flags and the active choice, or falls back to
 * resetToDefault. Billing results arrive through applyPurchases and applyPrices; applyPurchases
 * funnels into refreshState, which recomputes freeVersion and hasBoughtPro, rewrites the file, and
 * mirrors purchases to analytics and shared preferences. The InfoProvider side exposes the active
 * wallpaper and the freeVersion flag to callers.
 */
package ru.dorveto.livewallpapers.statecore

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.badlogic.gdx.utils.JsonReader
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import ru.dorveto.livewallpapers.ads.InfoProvider
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.activities.CheckBillActivity
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.Quality
import ru.dorveto.livewallpapers.util.ScreenSizeDetector
import ru.dorveto.livewallpapers.util.WallpaperUtils

/**
 * context is kept for file I/O, preferences, string lookup and starting CheckBillActivity;
 * analytics receives user properties and selection events.
 */
class WallpaperStateManager(private val context: Context, val analytics: FirebaseAnalytics) : InfoProvider {

    /**
     * Held in its own field because getVisibleLWPs drops it by identity when hasBoughtPro is true.
     */
    private val fourSeasons: LWPInfo
    private val realisticWeather: LWPInfo

    /**
     * springMountains, dandelionsLwp, autumnLwp and snowWallpapers are read by updateHasPro.
     * Outside FULL mode these objects are not in allLWPs, so nothing here sets their purchase
     * flags and hasBoughtPro stays false.
     */
    private val snowWallpapers: LWPInfo
    private val autumnLwp: LWPInfo
    private val dandelionsLwp: LWPInfo
    private val weatherLwp: LWPInfo
    private val springMountains: LWPInfo
    private val paris: LWPInfo
    private val beachPalms: LWPInfo
    private val lighthouse: LWPInfo
    private val london: LWPInfo
    private val newYork: LWPInfo
    private val sydney: LWPInfo
    private val winterHouse: LWPInfo
    private val mosque: LWPInfo
    private val love: LWPInfo
    private val melbourne: LWPInfo
    private val march: LWPInfo
    private val mountainHut: LWPInfo
    private val horses: LWPInfo
    private val moscow: LWPInfo

    /**
     * Insertion order is the order returned by getVisibleLWPs and the order written by saveState.
     * findLWP returns the first entry with a matching pack.
     */
    private val allLWPs = ArrayList<LWPInfo>()
    /**
     * Key for encoding data0 in both saveState and loadState, so reading and writing must use the
     * same value. When ANDROID_ID is unavailable, the literal "unknown" is used for both.
     */
    @SuppressLint("HardwareIds")
    private val deviceId: String

    /**
     * Fallback chosen by resetToDefault; assigned once, in the build-mode branch of init.
     */
    private val defaultLWP:LWPInfo

    /**
     * Changed only by selectLWP and resetToDefault; saveState writes its pack under "active".
     */
    private var activeLWP:LWPInfo
    /**
     * Recomputed by updateHasPro; when true, getVisibleLWPs hides fourSeasons.
     */
    private var hasBoughtPro: Boolean = false

    /**
     * Exposed as isEnabled. Starts true and is cleared in init for a PRO single-wallpaper build,
     * or by updateProStatus once any entry is bought; nothing here sets it back to true.
     */
    private var freeVersion: Boolean = true

    /**
     * Epoch milliseconds from System.currentTimeMillis(). Both start at 0 and are stamped by
     * refreshState; lastCheckTime is also stamped when checkBilling launches the check screen.
     */
    private var lastSyncTime = 0L
    private var lastCheckTime = 0L

    companion object {
        /**
         * Parsed from a fixed string, so the build mode is WallpaperMode.PARISLWP. valueOf throws
         * IllegalArgumentException if the upper-cased text matched no constant, which would fail
         * initialisation of the companion.
         */
        private val buildType: WallpaperMode = WallpaperMode.valueOf("parislwp".toUpperCase())
        /**
         * Resolves the same way, to EditionType.PRO.
         */
        private val edition: EditionType = EditionType.valueOf("pro".toUpperCase())
        /**
         * Shared by every instance. It holds FullHD only until a constructor overwrites it with
         * ScreenSizeDetector's result, after which setQuality can replace it again.
         */
        private var quality: Quality = Quality.FullHD

        @JvmStatic
        fun setQuality(quality: Quality) {
            this.quality = quality
        }

        fun getBuildType(): WallpaperMode {
            return buildType
        }

        fun getEdition() = edition

        @JvmStatic
        fun getQuality(): Quality {
            return quality
        }
    }

    init {
        // Settings.Secure.getString can return null, hence the fallback.
        deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        freeVersion = true

        // Every catalogue entry is built regardless of build mode. Only the ones added to allLWPs
        // below are reachable through findLWP, saving, pricing and purchases.
        fourSeasons = LWPInfo("ru.dorveto.livewallpapers.fourseasons", "fourseasons", true, "", intArrayOf(R.drawable.seasons4), false, null, true, R.string.fourseasons_title, intArrayOf(R.string.springmountains_title, R.string.dandelionslwp_title, R.string.autumnlwp_title, R.string.snowwallpapers_title))
        // buildDescription(5, true, 0) yields seven string ids: realistic landscape, interseason,
        // then the five fixed feature lines.
        realisticWeather = LWPInfo("ru.dorveto.livewallpapers.realisticweather", "realisticweather", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.realisticweather.zip",  intArrayOf(R.drawable.realistic_d, R.drawable.realistic_e, R.drawable.realistic_w_d, R.drawable.realistic_n), false, null, false, R.string.realisticweather_title, buildDescription(5, true, 0))

        snowWallpapers = LWPInfo("ru.dorveto.livewallpapers.snowwallpapers", "snowwallpapers", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.snowwallpapers.zip",  intArrayOf(R.drawable.winter_d, R.drawable.winter_m, R.drawable.winter_n), true, arrayOf("ru.dorveto.livewallpapers.fourseasons"), false, R.string.snowwallpapers_title, buildDescription(0, true, R.string.snowwallpapers_description))
        // With a non-zero extra description the list has eight ids: realistic landscape, the
        // autumn description, the autumn line, then the five fixed lines.
        autumnLwp = LWPInfo("ru.dorveto.livewallpapers.autumnlwp", "autumnlwp", true, "http://203.0.113.10/files/ru.dorveto.livewallpapers.autumnlwp.zip", intArrayOf(R.drawable.autumn_d, R.drawable.autumn_m, R.drawable.autumn_e), true, arrayOf("ru.dorveto.livewallpapers.fourseasons"), false, R.string.autumnlwp_title, buildDescription(3, true, R.string.autumnlwp_description))
        dandelionsLwp = LWPInfo("ru.dorveto.livewallpapers.dandelionslwp", "dandelionslwp", false,  "http://203.0.113.10/files/ru.dorveto.livewallpapers.dandelionslwp.zip", intArrayOf(R.drawable.dandelions_d, R.drawable.dandelions_e, R.drawable.dandelions_n), true, arrayOf("ru.dorveto.livewallpapers.fourseasons"),  false, R.string.dandelionslwp_title, buildDescription(2, true, R.string.dandelionslwp_description))
        // hdReal false drops the realistic-landscape line, so this entry gets seven ids: its own
        // description, the all-seasons line, then the five fixed lines.
        weatherLwp = LWPInfo("ru.dorveto.livewallpapers.weatherlwp", "weatherlwp", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.weatherlwp.zip", intArrayOf(R.drawable.art_s_d, R.drawable.art_s_m, R.drawable.art_au_d, R.drawable.art_w_d), true, null, false, R.string.weatherlwp_title, buildDescription(4, false, R.string.weatherlwp_description))
        springMountains = LWPInfo("ru.dorveto.livewallpapers.springmountains", "springmountains", false,  "http://203.0.113.10/files/ru.dorveto.livewallpapers.springmountains.zip", intArrayOf(R.drawable.spring_d, R.drawable.spring_m, R.drawable.spring_e), true, arrayOf("ru.dorveto.livewallpapers.fourseasons"), false, R.string.springmountains_title, buildDescription(1, true, 0))
        paris = LWPInfo("ru.dorveto.livewallpapers.paris", "paris", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.paris.zip", intArrayOf(R.drawable.paris_d, R.drawable.paris_e, R.drawable.paris_n), true, null, false, R.string.paris_title, buildDescription(2, true, 0))
        beachPalms = LWPInfo("ru.dorveto.livewallpapers.beachpalms", "beachpalms", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.beachpalms.zip", intArrayOf(R.drawable.seashore_d, R.drawable.seashore_e, R.drawable.seashore_m), true, null, false, R.string.beachpalms_title, buildDescription(2, true, 0))
        lighthouse = LWPInfo("ru.dorveto.livewallpapers.lighthouse", "lighthouse", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.lighthouse.zip", intArrayOf(R.drawable.lighthouse_d, R.drawable.lighthouse_m, R.drawable.lighthouse_n), true, null, false, R.string.lighthouse_title, buildDescription(2, true, 0))
        london = LWPInfo("ru.dorveto.livewallpapers.london", "london", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.london.zip", intArrayOf(R.drawable.bigben_d, R.drawable.bigben_m, R.drawable.bigben_e, R.drawable.bigben_n), true, null, false, R.string.london_title, buildDescription(2, true, 0))
        newYork = LWPInfo("ru.dorveto.livewallpapers.newyork", "newyork", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.newyork.zip", intArrayOf(R.drawable.ny_d, R.drawable.ny_m, R.drawable.ny_e, R.drawable.ny_n), true, null, false, R.string.newyork_title, buildDescription(2, true, 0))
        sydney = LWPInfo("ru.dorveto.livewallpapers.sydney", "sydney", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.sydney.zip", intArrayOf(R.drawable.sydney_d, R.drawable.sydney_m, R.drawable.sydney_e, R.drawable.sydney_n), true, null, false, R.string.sydney_title, buildDescription(2, true, 0))
        winterHouse = LWPInfo("ru.dorveto.livewallpapers.winterhouse", "winterhouse", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.winterhouse.zip", intArrayOf(R.drawable.winter_house_d, R.drawable.winter_house_m, R.drawable.winter_house_e, R.drawable.winter_house_n), true, null, false, R.string.winterhouse_title, buildDescription(0, true, 0))
        mosque = LWPInfo("ru.dorveto.livewallpapers.mosque", "mosque", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.mosque.zip", intArrayOf(R.drawable.mosque_d, R.drawable.mosque_m, R.drawable.mosque_e, R.drawable.mosque_n), true, null, false, R.string.mosque_title, buildDescription(2, true, 0))
        love = LWPInfo("ru.dorveto.livewallpapers.love", "love", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.love.zip", intArrayOf(R.drawable.valentine_d, R.drawable.valentine_m, R.drawable.valentine_e, R.drawable.valentine_n), true, null, false, R.string.love_title, buildDescription(2, true, 0))
        melbourne = LWPInfo("ru.dorveto.livewallpapers.melbourne", "melbourne", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.melbourne.zip", intArrayOf(R.drawable.melbourne_d, R.drawable.melbourne_m, R.drawable.melbourne_e, R.drawable.melbourne_n), true, null, false, R.string.melbourne_title, buildDescription(2, true, 0))
        march = LWPInfo("ru.dorveto.livewallpapers.march", "march", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.march.zip", intArrayOf(R.drawable.march_d, R.drawable.march_m, R.drawable.march_e, R.drawable.march_n), true, null, false, R.string.march_title, buildDescription(2, true, 0))
        mountainHut = LWPInfo("ru.dorveto.livewallpapers.mountainhut", "mountainhut", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.mountainhut.zip", intArrayOf(R.drawable.mountainhut_dayfall, R.drawable.mountainhut_eveningwinter, R.drawable.mountainhut_morningsummer, R.drawable.mountainhut_nightspring), true, null, false, R.string.mountainhut_title, buildDescription(5, true, 0))
        horses = LWPInfo("ru.dorveto.livewallpapers.horses", "horses", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.horses.zip", intArrayOf(R.drawable.horses_d, R.drawable.horses_e, R.drawable.horses_m, R.drawable.horses_n), true, null, false, R.string.horses_title, buildDescription(5, true, 0))
        moscow = LWPInfo("ru.dorveto.livewallpapers.moscow", "moscow", false, "http://203.0.113.10/files/ru.dorveto.livewallpapers.moscow.zip", intArrayOf(R.drawable.moscow_d, R.drawable.moscow_e, R.drawable.moscow_m, R.drawable.moscow_n), true, null, false, R.string.moscow_title, buildDescription(5, true, 0))

        // Overwrites the shared companion value for every later getQuality caller.
        quality = ScreenSizeDetector.detectScreenSize(context)

        // Kotlin requires defaultLWP and activeLWP to be assigned in every branch, since both are
        // read by loadState right after.
        when (buildType) {
            // FULL lists every catalogue entry in this order and starts on autumnLwp.
            WallpaperMode.FULL -> {
                allLWPs.add(moscow)
                allLWPs.add(horses)
                allLWPs.add(mountainHut)
                allLWPs.add(march)
                allLWPs.add(melbourne)
                allLWPs.add(love)
                allLWPs.add(mosque)
                allLWPs.add(winterHouse)
                allLWPs.add(sydney)
                allLWPs.add(newYork)
                allLWPs.add(london)
                allLWPs.add(lighthouse)

                allLWPs.add(fourSeasons)
                allLWPs.add(autumnLwp)
                allLWPs.add(snowWallpapers)
                allLWPs.add(realisticWeather)
                allLWPs.add(beachPalms)
                allLWPs.add(paris)
                allLWPs.add(springMountains)
                allLWPs.add(dandelionsLwp)
                allLWPs.add(weatherLwp)

                defaultLWP = autumnLwp
                activeLWP = autumnLwp
            }
            // GRANDSLAM lists four city entries and starts on melbourne.
            WallpaperMode.GRANDSLAM -> {
                melbourne.setInternal(true)
                allLWPs.add(melbourne)
                allLWPs.add(london)
                allLWPs.add(paris)
                allLWPs.add(newYork)

                defaultLWP = melbourne
                activeLWP = melbourne
            }
            else -> {
                defaultLWP = LWPInfo(
                    "ru.dorveto.livewallpapers." + buildType.getMode(), buildType.getMode(), true,
                    "http://203.0.113.10/files/ru.dorveto.livewallpapers." + buildType.getMode() + ".zip",
                    when (buildType) {
                        // Picks the preview images for the mode; modes not listed fall to else and
                        // pass null.
                        WallpaperMode.PARISLWP -> intArrayOf(
                            R.drawable.paris_d,
                            R.drawable.paris_e,
                            R.drawable.paris_n
                        )
                        WallpaperMode.SNOWWALLPAPERS -> intArrayOf(
                            R.drawable.winter_d,
                            R.drawable.winter_m,
                            R.drawable.winter_n
                        )
                        WallpaperMode.WEATHERLWP -> intArrayOf(
                            R.drawable.art_s_d,
                            R.drawable.art_s_m,
                            R.drawable.art_au_d,
                            R.drawable.art_w_d
                        )
                        WallpaperMode.REALISTICWEATHER -> intArrayOf(
                            R.drawable.realistic_d,
                            R.drawable.realistic_w_d,
                            R.drawable.realistic_e,
                            R.drawable.realistic_n
                        )
                        WallpaperMode.BEACHPALMS -> intArrayOf(
                            R.drawable.seashore_d,
                            R.drawable.seashore_e,
                            R.drawable.seashore_m
                        )
                        WallpaperMode.LIGHTHOUSE -> intArrayOf(
                            R.drawable.lighthouse_d,
                            R.drawable.lighthouse_m,
                            R.drawable.lighthouse_n
                        )
                        WallpaperMode.LONDON -> intArrayOf(
                            R.drawable.bigben_d, R.drawable.bigben_m,
                            R.drawable.bigben_e,
                            R.drawable.bigben_n
                        )
                        WallpaperMode.NEWYORK -> intArrayOf(
                            R.drawable.ny_d, R.drawable.ny_m,
                            R.drawable.ny_e,
                            R.drawable.ny_n
                        )
                        WallpaperMode.SYDNEY -> intArrayOf(
                            R.drawable.sydney_d, R.drawable.sydney_m,
                            R.drawable.sydney_e,
                            R.drawable.sydney_n
                        )
                        WallpaperMode.WINTERHOUSE -> intArrayOf(
                            R.drawable.winter_house_d, R.drawable.winter_house_m,
                            R.drawable.winter_house_e,
                            R.drawable.winter_house_n
                        )
                        WallpaperMode.MOSQUE -> intArrayOf(
                            R.drawable.mosque_d, R.drawable.mosque_m,
                            R.drawable.mosque_e,
                            R.drawable.mosque_n
                        )
                        else -> null
                    }, false, null, false, when (buildType) {
                        // Title string id for the mode; unlisted modes get 0.
                        WallpaperMode.PARISLWP -> R.string.paris_title
                        WallpaperMode.SNOWWALLPAPERS -> R.string.snowwallpapers_title
                        WallpaperMode.WEATHERLWP -> R.string.weatherlwp_title
                        WallpaperMode.REALISTICWEATHER -> R.string.realisticweather_title
                        WallpaperMode.BEACHPALMS -> R.string.beachpalms_title
                        WallpaperMode.LIGHTHOUSE -> R.string.lighthouse_title
                        WallpaperMode.LONDON -> R.string.london_title
                        WallpaperMode.NEWYORK -> R.string.newyork_title
                        WallpaperMode.SYDNEY -> R.string.sydney_title
                        WallpaperMode.WINTERHOUSE -> R.string.winterhouse_title
                        WallpaperMode.MOSQUE -> R.string.mosque_title
                        else -> 0
                    }, buildDescription(2, true, 0)
                )
                // In a PRO single-wallpaper build, the one entry counts as bought and freeVersion
                // is cleared before loadState runs. The app therefore starts non-free even when no
                // saved file exists.
                if (edition == EditionType.PRO) {
                    defaultLWP.setProBought(true)
                    freeVersion = false
                }
                allLWPs.add(defaultLWP)

                activeLWP = defaultLWP
            }
        }

        // Must run last: it looks entries up in allLWPs and may fall back to defaultLWP, both set
        // just above.
        loadState()
    }

    /**
     * Restores purchase flags and the active wallpaper from data0. Any exception, including the
     * FileNotFoundException that openFileInput throws on first launch, goes to resetToDefault
     * without recomputing hasBoughtPro or freeVersion.
     */
    private fun loadState() {
        try {
            val path = context.openFileInput("data0")
            val buffer = ByteArray(path.available())
            path.read(buffer, 0, path.available())
            path.close()

            // The saved state is encoded with the device id as key
            val decodedJson = WallpaperUtils.xorBytesToString(buffer, deviceId)
            val root = JsonReader().parse(decodedJson)
            // Expected shape, as written by saveState: an "lwp" object mapping pack names to
            // booleans, and an "active" pack string.
            val lwppurс = root.get("lwp")
            val active = root.get("active")

            if (lwppurс != null) {
                var packageName: String
                var lwpInfo: LWPInfo?
                for (plwp in lwppurс) {
                    packageName = plwp.name()
                    lwpInfo = findLWP(packageName)
                    lwpInfo?.setProBought(plwp.asBoolean())
                }
            }
            if (active != null) {
                val activePack = active.asString()
                // The saved choice is restored through selectLWP without saving. If it is unknown,
                // neither free nor bought, or not yet downloaded, the result is false and the
                // default is used instead.
                val activeLWP = findLWP(activePack)
                var isSelect = false

                if (activeLWP != null)
                    isSelect = selectLWP(activeLWP, false)
                if (!isSelect)
                    resetToDefault()
            } else {
                resetToDefault()
            }
            // Derived flags are recomputed only after every saved purchase flag has been applied.
            updateHasPro()
            updateProStatus()
        } catch (e: Exception) {
            e.printStackTrace()
            resetToDefault()
        }
    }

    /**
     * Launches CheckBillActivity, skipping the launch within two hours of the last purchase sync
     * or ten minutes of the last launch. With the companion's PRO edition and a non-FULL build,
     * which is the current configuration, it returns at once.
     */
    fun checkBilling() {
        if (edition == EditionType.PRO && buildType != WallpaperMode.FULL) return
        // 1000L * 60 * 60 * 2 = 7,200,000 ms.
        if (WallpaperUtils.isWithinDelta(lastSyncTime, System.currentTimeMillis(), 1000L * 60 * 60 * 2))
            return
        // 1000L * 60 * 10 = 600,000 ms.
        if (WallpaperUtils.isWithinDelta(
                lastCheckTime,
                System.currentTimeMillis(),
                1000L * 60 * 10
            )
        )
            return
        // Stamped before the launch so that a second call within the next ten minutes is skipped.
        lastCheckTime = System.currentTimeMillis()
        val intent = Intent(context, CheckBillActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Clears freeVersion as soon as any entry in allLWPs is bought; it never sets the flag back to
     * true.
     */
    private fun updateProStatus() {
        for (lwp in allLWPs) {
            if (lwp.isBoughtPro) {
                freeVersion = false
                break
            }
        }
    }

    /**
     * Each entry's flag becomes whether any purchase sku belongs to it via hasSku, so an empty
     * list clears every flag. In a PRO single-wallpaper build the loop is skipped and only
     * refreshState runs, which keeps the flag set in init.
     */
    fun applyPurchases(purchases: List<Purchase>) {
        if (buildType == WallpaperMode.FULL || edition == EditionType.FREE) {
            for (lwp in allLWPs) {
                var purchased = false

                for (purchase in purchases) {
                    if (lwp.hasSku(purchase.sku)) {
                        purchased = true
                        break
                    }
                }

                lwp.setProBought(purchased)
            }
        }
        refreshState()
    }

    /**
     * Order matters: flags are recomputed before saveState, sendUserProperties and saveBoughtNames
     * read them. Stamping both times also restarts checkBilling's two throttles.
     */
    private fun refreshState() {
        lastCheckTime = System.currentTimeMillis()
        lastSyncTime = System.currentTimeMillis()
        updateProStatus()
        updateHasPro()
        saveState()
        sendUserProperties()
        saveBoughtNames()
    }

    // Owning any of the seasonal wallpapers hides the Four Seasons bundle
    private fun updateHasPro() {
        hasBoughtPro = springMountains.isBoughtPro || dandelionsLwp.isBoughtPro || autumnLwp.isBoughtPro || snowWallpapers.isBoughtPro
    }

    /**
     * Sets one user property per entry, named "buy_" plus its fullName, with the text "true" or
     * "false".
     */
    private fun sendUserProperties() {
        for (lwp in allLWPs) {
            analytics.setUserProperty("buy_" + lwp.fullName, if (lwp.isBoughtPro) "true" else "false")
        }
    }

    /**
     * Linear search by pack over allLWPs; returns null when nothing matches.
     */
    private fun findLWP(packageName: String): LWPInfo? {
        for (lwp in allLWPs) {
            if (lwp.pack == packageName) {
                return lwp
            }
        }

        return null
    }

    /**
     * Writes {"lwp": {pack: isBoughtPro, ...}, "active": pack}, encoded with deviceId, replacing
     * data0 (mode 0 is Context.MODE_PRIVATE). A failed put for one entry is printed and skipped;
     * any other failure is printed and swallowed.
     */
    private fun saveState() {
        try {
            var root = JSONObject()

            var lwppurс = JSONObject()
            root.put("lwp", lwppurс)

            for (i in allLWPs.indices) {
                try {
                    lwppurс.put(allLWPs[i].pack, allLWPs[i].isBoughtPro)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            root.put("active", activeLWP.pack)

            val dataStr = root.toString()

            val encData = WallpaperUtils.xorBytes(dataStr, deviceId)

            val out = context.openFileOutput("data0", 0)
            out.write(encData)
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the fullName of each bought entry followed by a newline; for example, two bought
     * entries a and b give "a\nb\n". commit() writes synchronously.
     */
    private fun saveBoughtNames() {
        var names = ""
        for (lwp in allLWPs) {
            if (lwp.isBoughtPro) {
                names += lwp.fullName + "\n"
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            putString(context.getString(R.string.bought_lwps_name_key), names)
            commit()
        }
    }

    /**
     * Matches each entry's mainSku against the returned SkuDetails, and the first match sets its
     * price. Entries with no match get null, so a price from an earlier call does not linger.
     */
    fun applyPrices(skuDetailsList: List<SkuDetails>) {
        for (i in allLWPs.indices) {
            var priceSet = false

            for (sku in skuDetailsList) {
                if (allLWPs[i].mainSku != sku.sku) continue
                allLWPs[i].setPrice(sku.price)

                priceSet = true
                break
            }

            if (!priceSet) {
                allLWPs[i].setPrice(null)
            }
        }
    }

    /**
     * Makes defaultLWP active without the free, bought or download checks that selectLWP applies.
     * It records the choice in AppPrefs and analytics, saves, then updates each entry's active
     * flag so only the default is marked.
     */
    fun resetToDefault() {
        activeLWP = defaultLWP
        AppPrefs.setSlctFlag(context, activeLWP.fullName)
        analytics.setUserProperty("slct_" + activeLWP.fullName, "true")
        saveState()
        for (lwp in allLWPs) {
            lwp.setActive(lwp == activeLWP)
        }
    }

    override val info: LWPInfo
        get() = activeLWP

    override val isEnabled: Boolean
        get() = freeVersion

    /**
     * Returns a filtered copy without fourSeasons when hasBoughtPro is true, otherwise allLWPs
     * itself, so callers must not modify the result.
     */
    fun getVisibleLWPs(): ArrayList<LWPInfo> {
        if (hasBoughtPro) {
            val list = ArrayList<LWPInfo>()
            for (i in allLWPs.indices) {
                if (allLWPs[i] == fourSeasons) continue
                list.add(allLWPs[i])
            }
            return list
        }
        return allLWPs
    }

    /**
     * Returns true only when newLwp is free or bought and already downloaded; it then becomes
     * active, is optionally saved, logged and marked active among allLWPs. A missing download
     * starts one through LwpDownloadListener(this) and returns false, leaving activeLWP unchanged.
     */
    fun selectLWP(newLwp: LWPInfo, isSaving: Boolean): Boolean {
        if (!newLwp.hasFree() && !newLwp.isBoughtPro) return false
        // Refreshes isDownload before it is read on the next line.
        newLwp.checkIsDownload()
        if (!newLwp.isDownload) {
            newLwp.download(LwpDownloadListener(this))
            return false
        } else {
            activeLWP = newLwp
            if (isSaving) {
                saveState()
            }
            AppPrefs.setSlctFlag(context, newLwp.fullName)
            analytics.logEvent("select_lwp_" + newLwp.fullName, Bundle())

            for (lwp in allLWPs)
                lwp.setActive(lwp == activeLWP)
            return true
        }
    }

    /**
     * Builds ordered description string ids: realistic landscape if hdReal, the extra id if
     * non-zero, one season line for values 0 to 5 (other values add none), then five fixed lines.
     * It is called from init while fields are still being assigned, so it reads only its arguments
     * and R.
     */
    private fun buildDescription(season: Int, hdReal: Boolean, additionLwpDesc: Int): IntArray {
        val resultArray = ArrayList<Int>()

        if (hdReal)
            resultArray.add(R.string.lwp_description_realistic_landscape)
        if (additionLwpDesc != 0)
            resultArray.add(additionLwpDesc)
        when (season) {
            0 -> resultArray.add(R.string.lwp_description_winter)
            1 -> resultArray.add(R.string.lwp_description_spring)
            2 -> resultArray.add(R.string.lwp_description_summer)
            3 -> resultArray.add(R.string.lwp_description_autumn)
            4 -> resultArray.add(R.string.lwp_description_all_seasons)
            5 -> resultArray.add(R.string.lwp_description_interseason)
        }
        resultArray.add(R.string.lwp_description_displaying_on_desktop)
        resultArray.add(R.string.lwp_description_display_weather)
        resultArray.add(R.string.lwp_description_manual_weather)
        resultArray.add(R.string.lwp_description_changing_times)
        resultArray.add(R.string.lwp_description_no_ad)

        // Copies the boxed list into a primitive IntArray of the same length.
        var result = IntArray(resultArray.size)
        for (i in result.indices) result[i] = resultArray[i]
        return result
    }
}
