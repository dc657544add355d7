/*
 * Location search screen. It first lists the location holder's saved points, then replaces them
 * with geocoder results as the user types in an action-bar text field. The companion functions let
 * the separate watcher and listener classes reach private members. Choosing or clearing a location
 * updates the shared location holder, sets RESULT_OK and closes the screen. Leaving any other way
 * keeps the RESULT_CANCELED set in onCreate, and LocationActivity uses that result to decide
 * whether it closes as well.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.ViewIds
import ru.dorveto.livewallpapers.ads.LocationCallback
import ru.dorveto.livewallpapers.ads.LocationPresenter
import ru.dorveto.livewallpapers.ads.LocationRepository
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.adapters.LocationAdapter
import ru.dorveto.livewallpapers.util.SessionState

class FindActivity : AppCompatActivity(), LocationCallback {
    companion object {
        fun reloadLocations(activity: FindActivity) {
            activity.loadLocations()
        }

        fun resetLocationAdapter(activity: FindActivity) {
            activity.clearLocationAdapter()
        }

        /**
         * The query length picks the branch. Empty text reloads the saved points, one character
         * clears the list, and two or more run a geocoder lookup. For example, "P" clears the list
         * and "Pa" searches.
         */
        fun onSearchTextChanged(activity: FindActivity, s: String) {
            if (s.isEmpty()) {
                activity.loadLocations()
            } else if (s.length > 1) {
                // locationSearcher is assigned in onCreate, so this branch must not run before
                // onCreate.
                val list = activity.locationSearcher!!.loadList(s)
                // A null list means the lookup failed. The toast tells apart being offline from
                // other errors, and the list is emptied in both cases.
                if (list != null) {
                    // Search results go through AlwaysTrueFilter, while loadLocations passes
                    // UnfavoritedSearchFilter for the saved points.
                    activity.findLocationListAdapter.updateLocations(list, null, null, AlwaysTrueFilter)
                } else {
                    if (!SessionState.isOnline(activity)) {
                        Toast.makeText(activity.context, activity.getString(R.string.network_disabled), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                    activity.clearLocationAdapter()
                }
            } else {
                activity.clearLocationAdapter()
            }
        }
    }

    private var locationSearcher: LocationRepository? = null

    private lateinit var findLocationListAdapter: LocationAdapter
    /**
     * Holds this activity itself once onCreate has run; the !! uses depend on that.
     */
    private var context: Context? = null
    private lateinit var locationManager: LocationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setCustomView(R.layout.find_location_actionbar)
        }
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find)

        this.context = this

        // The geocoder and the location holder both come from the same state core engine.
        locationSearcher = App.locator.getStateCore(context!!).engine.androidLocationGeocoder

        locationManager = App.locator.getStateCore(context!!).engine.locationHolder
        findLocationListAdapter = LocationAdapter(this, this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(ViewIds.findLocationListView)
        recyclerView.adapter = findLocationListAdapter
        findViewById<RecyclerView>(ViewIds.findLocationListView).layoutManager = layoutManager

        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_CUSTOM)
        // These casts throw if the custom view or either widget is missing, because null cannot be
        // cast to a non-null type.
        val textField = supportActionBar?.customView?.findViewById<View>(R.id.searchET) as EditText
        val clearButton = supportActionBar?.customView?.findViewById<View>(R.id.clearSearchButton) as Button

        textField.requestFocus()

        textField.setOnEditorActionListener(FindEditorActionListener(this))
        textField.addTextChangedListener(SearchTextWatcher(this, clearButton))
        clearButton.setOnClickListener(ClearSearchClickListener(this, textField))

        // Default result, so back or up navigation reports a cancel. Only onLocation and
        // onLocationCleared change it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED, intent)

        loadLocations()
    }

    private fun loadLocations() {
        val list = locationManager.points
        findLocationListAdapter.updateLocations(list, null, null, UnfavoritedSearchFilter)
    }

    private fun clearLocationAdapter() {
        findLocationListAdapter.clear()
    }

    override fun onLocationCleared() {
        locationManager.reset()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLocation(locationPoint: LocationPoint) {
        locationManager.setLocation(locationPoint)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onFavoriteChanged(locationPoint: LocationPoint, favorite: Boolean) {
        locationManager.setFavorite(locationPoint, favorite)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Every close passes through here, including up navigation and the location callbacks, so each
     * exit plays the same animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
    }
}
