/*
 * Handles the completion of a Remote Config fetch: fetched values are activated only on success,
 * but the config always goes to AppPrefs, so earlier or default values still apply.
 */
package ru.dorveto.livewallpapers.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class RemoteConfigListener(private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            remoteConfig.activateFetched()
        }
        AppPrefs.applyRemoteConfig(remoteConfig)
    }
}
