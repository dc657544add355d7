package ru.dorveto.livewallpapers.entities

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import ru.dorveto.livewallpapers.AppSettings

class LWPInfoTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        server.stop(0)
        AppSettings.serverBaseUrl = null
    }

    private fun pack(name: String) = LWPInfo("ru.dorveto.livewallpapers.$name", name, true,
        "http://203.0.113.10/files/ru.dorveto.livewallpapers.$name.zip", null, true, null, false, 0, IntArray(0))

    private fun finalProgress(info: LWPInfo): Float {
        val progress = ArrayBlockingQueue<Float>(200)
        info.download { p, _ -> progress.add(p) }
        while (true) {
            val p = progress.poll(10, TimeUnit.SECONDS)!!
            if (p == 2f || p == -1f) return p
        }
    }

    @Test
    fun packIsFetchedFromTheServerUnzippedAndDeleted() {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use {
            it.putNextEntry(ZipEntry("scene.txt")); it.write("config\n".toByteArray())
            it.putNextEntry(ZipEntry("data/sky.png")); it.write(ByteArray(10))
        }
        server.createContext("/files/ru.dorveto.livewallpapers.paris.zip") { ex ->
            ex.sendResponseHeaders(200, zip.size().toLong()); ex.responseBody.use { it.write(zip.toByteArray()) }
        }
        server.start()
        AppSettings.serverBaseUrl = "http://127.0.0.1:${server.address.port}"
        AppSettings.filesPath = Files.createTempDirectory("files").toString()

        val paris = pack("paris")
        assertEquals(2f, finalProgress(paris))
        assertTrue(paris.isDownload)
        assertTrue(File(paris.mainPath + "data/sky.png").exists())
        assertEquals("config\n", File(paris.mainPath + paris.dataPath).readText())

        paris.delete(true)
        paris.checkIsDownload()
        assertFalse(paris.isDownload)
        // a pack the server does not have fails
        assertEquals(-1f, finalProgress(pack("london")))
    }
}
