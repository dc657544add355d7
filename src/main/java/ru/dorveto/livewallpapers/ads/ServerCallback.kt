/*
 * Callback that receives the ServerResponse of a server request.
 */
package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.ServerResponse

interface ServerCallback {

    fun onResponse(responseCode: ServerResponse)
}
