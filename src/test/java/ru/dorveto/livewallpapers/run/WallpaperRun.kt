/*
 * Hosts the app's own libGDX listeners on the headless backend inside a Robolectric sandbox. run()
 * creates the wallpaper service and engine, tolerates a failing surface set-up, pulls the
 * service's callbacks out by reflection and hands them to start(). start() runs a listener on the
 * backend's own thread and returns a Frames handle; its latch and first captured error carry the
 * outcome back to the caller. Callers on the main thread interleave with those frames through
 * runLooperUntil, which advances Robolectric's main looper. Every start() sets Gdx.gl and Gdx.gl20
 * again, which are shared by the whole process.
 */
package ru.dorveto.livewallpapers.run

import android.content.Context
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import headlessgl.HeadlessGL20
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.launch.AndroidWallpaperLauncher
import ru.dorveto.livewallpapers.launch.LauncherCallbacks
import ru.dorveto.livewallpapers.launch.LiveWallpaperFragment
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.render.WallpaperRenderer
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject
import ru.dorveto.livewallpapers.scene.SceneManager
import ru.dorveto.livewallpapers.scene.objects.GroupObject
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * The live wallpaper as the system runs it, inside a Robolectric sandbox whose app has started:
 * the wallpaper service is created, an engine made and handed its surface, which makes the service
 * build its LauncherCallbacks over the app's state core. Robolectric has no GL surface, so the GL
 * thread of libGDX's Android backend can't start; libGDX's headless backend (with the GL stand-in
 * HeadlessGL20) runs the renderer's create(), resize() and render() instead, frame after frame;
 * [start] does the same for the listener the screen's preview (LiveWallpaperFragment) hands to libGDX.
 */
object WallpaperRun {

    /** The surface size the engine reports. */
    const val WIDTH = 1080
    const val HEIGHT = 1920

    /**
     * Runs the live wallpaper service until the given number of frames have rendered with the
     * weather in, prints the scene, and destroys the service even when a step throws.
     */
    fun run(context: Context, frames: Int) {
        val service = Robolectric.setupService(AndroidWallpaperLauncher::class.java)
        try {
            val engine = service.onCreateEngine()
            engine.onCreate(engine.surfaceHolder)
            // Robolectric attaches the engine to no window and may have no EGL: the surface set-up stops
            // part way (isPreview() or the GL check fails), after the service has made its callbacks
            val stopped = try {
                engine.onSurfaceCreated(engine.surfaceHolder)
                null
            } catch (e: RuntimeException) {
                e
            } catch (e: LinkageError) {
                e
            }
            // The service keeps its callbacks in the private field listener; a null there means
            // set-up failed before them, and the caught error becomes the cause.
            val renderer = field(service, AndroidWallpaperLauncher::class.java, "listener") as LauncherCallbacks?
                ?: throw IllegalStateException("the wallpaper made no callbacks", stopped)
            stopped?.let { println("the engine's surface set-up stopped at: $it") }
            renderer.previewStateChange(false)   // on the home screen, not in the picker's preview
            // the renderer's frames go on while the main looper runs, until [frames] have run with the weather in
            val weatherIn = { App.locator.getStateCore(context).engine.controller?.updateTime ?: 0L != 0L }
            var withWeather = 0
            val run = start(renderer) {
                // The && holds the count still until the weather is in; since only equality is
                // tested, frames of 0 or less never match and the run ends at the 60 s limit.
                if (weatherIn() && ++withWeather == frames) {
                    println("pack " + App.locator.getStateCore(context).sceneStore.info.fullName + " after $it frames, the last $frames with the weather in")
                    println(describe(renderer))
                    // Exiting from inside afterFrame ends the backend after this frame, because
                    // start's default count would never end it.
                    Gdx.app.exit()
                }
            }
            // The looper is pumped on this thread while the frames run on the backend's thread, so
            // work posted to the main looper during the frames still runs.
            if (!runLooperUntil(60000) { run.ended }) println("the weather was not in within 60 s")
            // stop() also rethrows the first error from the frames.
            run.stop()
        } finally {
            service.onDestroy()
        }
    }

    /**
     * Runs the main looper on this thread, its clock 50 ms on each turn so that delayed posts fall due,
     * until [condition] holds; false if it did not within [millis].
     */
    fun runLooperUntil(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        // A condition that already holds returns at once without a looper turn; the 20 ms sleep
        // leaves the frame thread time between turns.
        while (!condition()) {
            // The deadline is checked only after a false condition, so a condition that turns true
            // on the last turn still returns true.
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return true
    }

    /** Frames that [start] runs on the headless backend's thread. */
    class Frames(private val app: HeadlessApplication, private val done: CountDownLatch, private val failure: () -> Throwable?) {
        /**
         * The latch opens only in dispose(), so ended means the backend has made its last
         * lifecycle call.
         */
        val ended get() = done.count == 0L

        /** Waits until the backend's thread has ended, with the first error it met thrown again here. */
        fun await() {
            done.await()
            // failure is read after the latch opens, which makes the frame thread's write to it
            // visible here.
            failure()?.let { throw it }
        }

        /** Ends the frames after the current one and waits for that. */
        fun stop() {
            app.exit()
            await()
        }
    }

    /**
     * Runs [listener] on the headless backend: create() and resize() to the surface, then [count]
     * frames of render(), [afterFrame] after each on the same thread; then pause() and dispose().
     * Returns when the backend's thread has ended, with the first error it met thrown again here.
     */
    fun frames(listener: ApplicationListener, count: Int, afterFrame: (Int) -> Unit = {}) = start(listener, count, true, afterFrame).await()

    /**
     * Starts [listener] on the headless backend, as the GL thread runs it, and returns: create() and
     * resize() to the surface, then up to [count] frames of render(), [afterFrame] after each on the
     * same thread. At the end pause() and dispose() when [surfaceGone], else nothing (the view stays).
     */
    fun start(listener: ApplicationListener, count: Int = Int.MAX_VALUE, surfaceGone: Boolean = true, afterFrame: (Int) -> Unit = {}): Frames {
        val done = CountDownLatch(1)
        // Only the first Throwable is kept; later ones from the same run are dropped.
        var failure: Throwable? = null
        var frame = 0
        // Shared by every headless run in the process; each start() replaces the previous GL.
        Gdx.gl = HeadlessGL20.create()
        Gdx.gl20 = Gdx.gl
        // HeadlessApplication runs the methods below on its own thread.
        val app = HeadlessApplication(object : ApplicationListener {
            // Any Throwable, assertion errors included, is kept and the backend is asked to exit,
            // so the failure surfaces in Frames.await on the caller's thread.
            fun guarded(step: () -> Unit) = try {
                step()
            } catch (t: Throwable) {
                failure = failure ?: t
                Gdx.app.exit()
            }

            override fun create() = guarded {
                listener.create()
                listener.resize(WIDTH, HEIGHT)
                // A count of 0 runs only create() and resize(), which onHeadless relies on.
                if (count == 0) Gdx.app.exit()
            }

            override fun render() = guarded {
                // Renders can still arrive after exit() is asked; the frame < count check stops
                // them going past count.
                if (frame < count) {
                    listener.render()
                    // Frame numbers start at 1 and are counted after the render, so afterFrame(30)
                    // sees the scene after 30 renders.
                    afterFrame(++frame)
                    if (frame == count) Gdx.app.exit()
                }
            }

            // The surface size is fixed in create(), so the backend's own resizes are ignored.
            override fun resize(width: Int, height: Int) {}
            override fun pause() = guarded { if (surfaceGone) listener.pause() }
            override fun resume() {}
            override fun dispose() {
                guarded { if (surfaceGone) listener.dispose() }
                // Counted down after the guarded step, so the latch opens even when the listener's
                // dispose() throws.
                done.countDown()
            }
        })
        return Frames(app, done) { failure }
    }

    /**
     * Starts the frames of [screen]'s preview: the listener its LiveWallpaperFragment handed to
     * initializeForView, as the GL thread runs it; when they stop, the preview stays.
     */
    fun startPreview(screen: FragmentActivity) =
        start((screen.supportFragmentManager.findFragmentById(R.id.content_framelayout) as LiveWallpaperFragment).applicationListener, surfaceGone = false)

    /** Runs [body] on the headless backend, where Gdx.app, files and gl are set. */
    fun onHeadless(body: () -> Unit) = frames(object : ApplicationAdapter() {
        // With a count of 0, the body runs inside create(), and its assertion failures are
        // rethrown by await() on the caller's thread.
        override fun create() = body()
    }, 0)

    /** What the scene holds: the state drawn and each object, with its kind and whether it shows. */
    fun describe(renderer: WallpaperRenderer): String {
        // Read by reflection from the renderer's private state field.
        val state = field(renderer, WallpaperRenderer::class.java, "state") as State
        val out = StringBuilder()
        // state.time is taken as milliseconds since the epoch, as java.util.Date expects.
        out.append("state: ${java.util.Date(state.time)} sun ${state.sunAngle}° (${if (state.sunToUp) "rising" else "setting"})")
            .append(" phase ${state.timeNow} season ${state.season} moon ${state.moonPhase}")
            .append(" clouds ${state.cloudiness} fog ${state.fog} precipitation ${state.precipitation} (type ${state.precipitationType})")
            .append(" thunder ${state.thunder} wind ${state.windSpeed} m/s\n")
        val objects = SceneManager.objects ?: return out.append("no scene loaded\n").toString()
        for (obj in objects) {
            obj as SceneObject
            out.append("  ").append(obj)
            // PositionedObject is tested first, so an object that is both kinds prints only drawn
            // or hidden.
            when (obj) {
                is PositionedObject -> out.append(if (obj.rendered) " drawn" else " hidden")
                is GroupObject -> out.append(" particles ").append(particles(obj))
            }
            out.append('\n')
        }
        return out.toString()
    }

    /**
     * Counts a group's private children array; the tests use it for star, rain and snow particles.
     */
    fun particles(group: GroupObject) = (field(group, GroupObject::class.java, "children") as com.badlogic.gdx.utils.Array<*>).size

    /**
     * getDeclaredField sees only fields declared on that exact class, so callers name the
     * declaring class instead of passing obj's runtime class, which may be a subclass.
     */
    private fun field(obj: Any, type: Class<*>, name: String) =
        type.getDeclaredField(name).apply { isAccessible = true }.get(obj)
}
