/*
 * Runs on the looper it is given and dispatches on the Int in message.obj: 0 opens the detail
 * screen and 1 shows an error toast. Other Int codes are ignored, and a non-Int obj throws
 * ClassCastException.
 */
package ru.dorveto.livewallpapers.statecore.android

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.util.SessionState

internal class MessageHandler(private val owner: AndroidStateCore, looper: Looper) : Handler(looper) {

    override fun handleMessage(message: Message) {
        when (message.obj as Int) {
            0 -> SessionState.openDetail(owner.context)
            1 -> Toast.makeText(owner.context, R.string.error, Toast.LENGTH_SHORT).show()
        }
    }
}
