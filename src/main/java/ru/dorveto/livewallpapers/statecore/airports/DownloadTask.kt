/*
 * Performs one provider's HTTP download on the thread started by ForecastProvider.fetch and
 * reports the outcome to the callback. The provider builds the URL, WallpaperUtils.serverUrl
 * adapts it, OkHttp fetches it, and the provider parses the body into a ServerResponse. Caught
 * failures are reported too, as a ServerResponse with a failure status and the provider's source
 * and sourceType, so the waiting merger still counts an answer from this provider.
 */
package ru.dorveto.livewallpapers.statecore.airports

import okhttp3.OkHttpClient
import okhttp3.Request
import ru.dorveto.livewallpapers.ads.ServerCallback
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum
import ru.dorveto.livewallpapers.util.WallpaperUtils
import java.io.IOException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Класс, создающий и выполняющий один запрос на сервер с данными.
 */
internal class DownloadTask constructor(private val provider: ForecastProvider,
                                        private val locationPoint: LocationPoint,
                                        private val callback: ServerCallback,
                                        private val weatherResponse: WeatherResponse?) : Runnable {

    override fun run() {
        try {
            val url = URL(WallpaperUtils.serverUrl(provider.buildUrl(locationPoint)))
            Logger.log("download ${url.host}")
            // A new client is built for each task; a connect or read that takes longer than 30
            // seconds throws and ends in the generic catch below.
            val httpClient = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            val request = Request.Builder()
                    .url(url)
                    .header("User-Agent", "BastionWeatherWallpaper/1.5.8")
                    .build()
            val response = httpClient.newCall(request).execute()
            // An error status (a refused key, an exceeded quota) is reported below with status 4.
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            // string() reads the whole body into memory before parsing starts.
            val body = response.body()!!.string()
            Logger.log("${provider.javaClass.simpleName} download successfully! start parsing...")
            // Errors thrown while the provider parses are caught below in the same way as download
            // errors.
            callback.onResponse(provider.parseResponse(body, weatherResponse, locationPoint))
        } catch (e: IllegalStateException) {
            if (provider is MetarSource) {
                Logger.log("not find nearest icao")
                callback.onResponse(ServerResponse(UpdateStatusesEnum.NOT_FIND_NEAREST_ICAO,
                        provider.source, provider.sourceType))
            } else {
                callback.onResponse(ServerResponse(UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_FAILED,
                        provider.source, provider.sourceType))
            }
        } catch (e: UnknownHostException) {
            // The host name could not be resolved; this is logged without a stack trace.
            Logger.log("weather download failed - UnknownHostException")
            callback.onResponse(ServerResponse(UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_FAILED,
                    provider.source, provider.sourceType))
        } catch (e: Exception) {
            // Anything else ends here, including HTTP error statuses, malformed URLs and parse
            // errors.
            Logger.log("weather download failed")
            e.printStackTrace()
            callback.onResponse(ServerResponse(UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_FAILED,
                    provider.source, provider.sourceType))
        }
    }
}
