/*
 * Checks a weather API key the user typed by making one real request with it, then saves or
 * rejects the key on the UI thread. doInBackground builds the request URL from the sourceIndex of
 * the owning WeatherSourceActivity and runs the call with OkHttp. It records the outcome in two
 * flags. onPostExecute reads those flags and picks one of three outcomes: save the key and close,
 * report an invalid key, or report no network.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.AppPrefs;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class ApiKeyValidationTask extends AsyncTask<String, Void, Void> {

    private WeatherSourceActivity activity;

    private String apiKey;
    /**
     * Set only when the response shows the key was accepted; it stays false on any exception.
     */
    private boolean keyValid = false;
    /**
     * True once both the status and the body have been read, so onPostExecute can tell a network
     * failure apart from a rejected key.
     */
    private boolean requestReachable = false;


    ApiKeyValidationTask(WeatherSourceActivity activity) {

        super();
        this.activity = activity;
    }


    @Override
    protected final Void doInBackground(final String... params) {

        try {

            // Only the first argument is used; WeatherSourceSaveListener passes exactly one, the
            // text of the key field.
            apiKey = params[0];

            // A sourceIndex of 1 selects the first URL and any other value selects the second; in
            // both, the key sits inside the URL path before WallpaperUtils.serverUrl gets it.
            URL requestUrl = activity.sourceIndex == 1 ?
                        new URL(WallpaperUtils.serverUrl("https://api.darksky.net/forecast/" + apiKey + "/50,50?units=si")) :
                        new URL(WallpaperUtils.serverUrl("http://api.wunderground.com/api/" + apiKey + "/conditions/hourly10day/lang:RU/q/50,50.json"));

            Request request = new Request.Builder().url(requestUrl).build();
            // A new client is built for each call, with 20-second connect and read timeouts;
            // execute blocks, which this worker thread allows. A timeout throws and leaves both
            // flags false.
            Response response = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build()
                    .newCall(request)
                    .execute();

            int responseCode = response.code();
            // The body is read before requestReachable is set, so a failure while reading still
            // counts as unreachable.
            String responseBody = response.body().string();
            requestReachable = true;

            // Source 1 is judged by status alone; for the other source a non-200 status leaves
            // keyValid false.
            if (activity.sourceIndex == 1) {
                keyValid = responseCode == 200;
            }
            else if (responseCode == 200) {
                // an unknown key is reported in the response body
                keyValid = !responseBody.contains("keynotfound");
            }
        }
        catch (Exception e) {
            // Any failure, including a missing argument or a malformed URL, ends here with
            // requestReachable false, and onPostExecute then shows network_disabled.
            e.printStackTrace();
        }

        return null;
    }


    @Override
    protected final void onPostExecute(final Void success) {

        super.onPostExecute(success);

        if (requestReachable) {

            if (keyValid) {

                // Only indexes 1 and 2 store the key and log an event; any other index still gets
                // the toast and finish.
                if (activity.sourceIndex == 1) {

                    FirebaseAnalytics.getInstance(activity.context).logEvent("valid_darksky_key", new Bundle());
                    // AppPrefs.setWeatherSource stores the source number together with the key.
                    AppPrefs.setWeatherSource(1, apiKey, activity.context);
                }
                else if (activity.sourceIndex == 2) {

                    FirebaseAnalytics.getInstance(activity.context).logEvent("valid_weather_underground_key", new Bundle());
                    AppPrefs.setWeatherSource(2, apiKey, activity.context);
                }

                Toast.makeText(activity.context, activity.getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                // The activity closes only on success, so after a rejection or a network error the
                // key field stays open for another try.
                activity.finish();
            }
            else {

                Toast.makeText(activity.context, activity.getString(R.string.invalid_api_key), Toast.LENGTH_SHORT).show();
            }
        }
        else {

            Toast.makeText(activity.context, activity.getString(R.string.network_disabled), Toast.LENGTH_SHORT).show();
        }
    }
}
