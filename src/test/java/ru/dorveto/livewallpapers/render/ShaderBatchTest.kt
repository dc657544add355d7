/*
 * Wraps the headless GL in a proxy so that every shader program reports three active uniforms:
 * brightness, contrast and brScreen. The proxy maps uniform locations back to those names and
 * records each glUniform1f by name. The test then checks that the values set on ShaderBatch before
 * begin() are the ones uploaded.
 */
package ru.dorveto.livewallpapers.render

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dorveto.livewallpapers.run.WallpaperRun
import java.lang.reflect.Proxy
import java.nio.IntBuffer

/** The adjust shader's uniforms as the batch hands them to GL. */
class ShaderBatchTest {

    @Test
    fun brightnessAndContrastSetBeforeBeginReachTheShader() = WallpaperRun.onHeadless {
        // the GL stand-in, whose programs also list the adjust shader's three uniforms
        val gl = Gdx.gl20
        val names = listOf("brightness", "contrast", "brScreen")
        val located = HashMap<Int, String>()
        val uploaded = LinkedHashMap<String, Float>()
        // Each call is first forwarded to the previous GL, so its real answer is kept unless a
        // branch below replaces it.
        Gdx.gl20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            val answer = method.invoke(gl, *(args ?: emptyArray()))
            when (method.name) {
                "glGetProgramiv" -> if (args[1] == GL20.GL_ACTIVE_UNIFORMS) (args[2] as IntBuffer).put(0, names.size)
                "glGetActiveUniform" -> return@newProxyInstance names[args[1] as Int]
                "glGetUniformLocation" -> located[answer as Int] = args[1] as String
                "glUniform1f" -> uploaded[located.getValue(args[0] as Int)] = args[1] as Float
            }
            answer
        } as GL20
        val batch = ShaderBatch(0, OrthographicCamera())
        // Uploads made while the batch was built are dropped, leaving only what begin() sends;
        // brScreen arrives as 1 even though nothing here sets it.
        uploaded.clear()

        batch.setBrightnessContrast(0.2f, 1.5f)
        batch.begin()
        assertEquals(mapOf("brightness" to 0.2f, "contrast" to 1.5f, "brScreen" to 1f), uploaded)
    }
}
