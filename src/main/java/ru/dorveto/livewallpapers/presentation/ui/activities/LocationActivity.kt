/*
 * Location list screen. It shows the location holder's saved points along with the stored and
 * current locations, and the user can pick, clear or favorite a point. The list is rebuilt in
 * onResume, so changes made in FindActivity show up on return. Search opens FindActivity for a
 * result, and a RESULT_OK reply closes this screen too, because a location was already chosen
 * there. Location updates are stopped through the holder's controller each time the screen pauses.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.ViewIds
import ru.dorveto.livewallpapers.ads.LocationCallback
import ru.dorveto.livewallpapers.ads.LocationPresenter
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.adapters.LocationAdapter

class LocationActivity : AppCompatActivity(), LocationCallback {
    private lateinit var locationListAdapter: LocationAdapter
    private lateinit var context: Context
    private lateinit var locationManager: LocationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The transition is requested before super.onCreate, and finish plays the same animation
        // on exit.
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)

        this.context = this

        locationManager = App.locator.getStateCore(context).engine.locationHolder
        locationListAdapter = LocationAdapter(context, this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(ViewIds.locationListView)
        recyclerView.adapter = locationListAdapter
        findViewById<RecyclerView>(ViewIds.locationListView).layoutManager = layoutManager
    }

    /**
     * Clearing or picking a location closes the screen right away.
     */
    override fun onLocationCleared() {
        locationManager.reset()
        finish()
    }

    override fun onLocation(locationPoint: LocationPoint) {
        locationManager.setLocation(locationPoint)
        finish()
    }

    /**
     * Saves the favorite flag without closing the screen.
     */
    override fun onFavoriteChanged(locationPoint: LocationPoint, favorite: Boolean) {
        locationManager.setFavorite(locationPoint, favorite)
    }

    override fun onResume() {
        super.onResume()
        val list = locationManager.points
        val initial = locationManager.location
        val current = locationManager.currentLocation
        // The saved points are passed together with the stored and current locations and
        // FavoriteSelector. FindActivity calls the same adapter method with other filters and null
        // locations.
        locationListAdapter.updateLocations(list, initial, current, FavoriteSelector)
    }

    override fun onPause() {
        super.onPause()
        // Updates are stopped on every pause, whether or not they were started.
        locationManager.controller.stopLocationUpdates()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.location_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_search) {
            // Request code 1 is never checked in onActivityResult; only the result code is used.
            startActivityForResult(Intent(context, FindActivity::class.java), 1)
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("onActivityResult - $requestCode - $resultCode - $data")
        // RESULT_OK means FindActivity has already set or cleared the location, so this screen
        // closes too. A cancel leaves it open, and onResume refreshes the list.
        if (resultCode == Activity.RESULT_OK) {
            this.finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
    }
}
