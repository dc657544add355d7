/*
 * onCreate clears the shared statics, nulls WorkManagerImpl's two singleton fields by reflection,
 * creates each provider the manifest lists for this package, and only then runs App.onCreate. The
 * app therefore starts on fresh state with its providers in place.
 */
package ru.dorveto.livewallpapers

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric

/**
 * App as a device starts it, with the host's part that Robolectric leaves out: the content providers
 * the manifest declares (work-runtime's WorkManagerInitializer among them) are created before
 * App.onCreate. Static state an earlier test left is reset first: the app's services and
 * WorkManager's instance, which would still be bound to that test's app.
 */
class TestApp : App() {
    override fun onCreate() {
        stateCore = null
        remoteService = null
        notificationService = null
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // orEmpty covers a package that declares no providers.
        for (provider in packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            // Each provider is created under its declared authority.
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
        super.onCreate()
    }
}
