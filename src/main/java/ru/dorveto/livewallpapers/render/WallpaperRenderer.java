/*
 * Drives the wallpaper's frame loop on libGDX. create builds two orthographic cameras, the shader
 * batch and the ResourceLoader, and each render call moves status through 0 (empty), 1 (load
 * requested), 2 (loading), 3 (ready) and 4 (failed). onInfoChanged, which the host can call
 * because render passes this to loadInfo, requests a load. render then draws the logo for at least
 * five frames, calls ResourceLoader.load, and draws the scene once the asset manager reports it is
 * done. Drawing errors reload the current wallpaper twice before only falling back to status 4,
 * and ready frames are throttled to AppSettings.fps.
 */
package ru.dorveto.livewallpapers.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.ambient.AmbientSoundManager;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.effects.ThunderLayer;
import ru.dorveto.livewallpapers.ads.InfoListener;
import ru.dorveto.livewallpapers.ads.WallpaperLoader;
import ru.dorveto.livewallpapers.util.StartTimeHolder;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class WallpaperRenderer extends ApplicationAdapter implements InfoListener {

    private WallpaperLoader host;
    private OrthographicCamera camera;
    private OrthographicCamera hudCamera;
    private ShaderBatch batch;

    /**
     * Counts exceptions caught while drawing; the first two reload the current wallpaper, and
     * later ones only recover.
     */
    private int memoryFailCount = 0;

    /**
     * Logo opacity, stepped toward 1 on each logo frame.
     */
    private float alpha;
    /**
     * Logo frames still to draw before a requested load starts; onInfoChanged sets it to 5.
     */
    private int fadeFrames;

    /**
     * Reused every frame to hold the touch point, first in screen and then in world coordinates.
     */
    private Vector3 touch;

    private ResourceLoader resources;
    private SceneManager world;
    private AmbientSoundManager soundManager;
    private ParallaxController parallax;
    private State state;

    private LWPInfo info = null;

    // 0 — пусто, 1 — загрузка начата, 2 — идёт загрузка, 3 — готово к отрисовке, 4 — сбой
    private int status = 0;

    public WallpaperRenderer(WallpaperLoader host) {
        this.alpha = 0f;
        this.host = host;
    }

    @Override
    public final void create() {
        Gdx.app.log("LiveWallpaper", "LiveWallpaper create " + this);
        WallpaperUtils.setApplicationSize(AppSettings.surfaceWidth, AppSettings.surfaceHeight);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, AppSettings.viewWidth, AppSettings.viewHeight);

        hudCamera = new OrthographicCamera();
        hudCamera.setToOrtho(false, AppSettings.scaledTextureWidth, AppSettings.scaledTextureHeight);

        touch = new Vector3();

        batch = new ShaderBatch(5000, camera);

        resources = new ResourceLoader();
        parallax = new ParallaxController(resources);
        state = new State(0L, 0, 0L);
        soundManager = new AmbientSoundManager(resources);
    }

    @Override
    public final void render() {

        Gdx.gl.glClearColor(0.234f, 0.246f, 0.254f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        // применяем камеру к батчу с шейдерами
        batch.setProjectionMatrix(camera.combined);

        // Inline form of Camera.unproject over the full screen. Screen y is flipped to bottom-up
        // and mapped to normalized device coordinates in -1..1, then multiplied by the inverse
        // projection-view matrix and divided by w. Example: on a 1080x1920 screen a touch at (540,
        // 959) maps to NDC (0, 0), the camera's centre.
        touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        // переводим экранные координаты касания в мировые
        com.badlogic.gdx.graphics.Camera cam = camera;
        Vector3 point = touch;
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        float x = point.x;
        float y = point.y;
        float flippedY = Gdx.graphics.getHeight() - y - 1f;
        point.x = x * 2f / screenWidth - 1f;
        point.y = flippedY * 2f / screenHeight - 1f;
        // z of 0 becomes -1, the near plane.
        point.z = point.z * 2f - 1f;
        float[] inv = cam.invProjectionView.val;
        float w = 1f / (point.x * inv[3] + point.y * inv[7] + point.z * inv[11] + inv[15]);
        point.set((point.x * inv[0] + point.y * inv[4] + point.z * inv[8] + inv[12]) * w,
                (point.x * inv[1] + point.y * inv[5] + point.z * inv[9] + inv[13]) * w,
                (point.x * inv[2] + point.y * inv[6] + point.z * inv[10] + inv[14]) * w);

        // Keeps redraws requested until the scene is ready.
        AppSettings.needsRedraw = status != 3;

        // The host receives the status and this listener and can call onInfoChanged from here;
        // onFrame then gets the touch point in world coordinates.
        host.loadInfo(status, info, this);
        host.onFrame(parallax, state, touch);

        if (fadeFrames == 0 && status == 1) {
            AppSettings.wallpaperName = "";
            try {
                world = resources.load(info);
                // resize runs after load because load has just set AppSettings.worldHeight, which
                // positions the camera.
                resize(AppSettings.surfaceWidth, AppSettings.surfaceHeight);
                setStatus(2);
            } catch (Exception e) {
                e.printStackTrace();
                world = null;
                recover();
            }
        }

        // Status can switch between 2 and 3 in either direction as the asset manager reports
        // progress, and each isLoaded call also advances loading.
        if (status == 2 || status == 3) {
            try {
                if (!resources.isLoaded() && status != 2)
                    setStatus(2);
                if (resources.isLoaded() && status != 3)
                    setStatus(3);
            } catch (Exception e) {
                e.printStackTrace();
                recover();
            }
        }

        try {
            if (status != 3) {

                // Alpha is zeroed on every logo frame except during status 2, so the fade-in only
                // builds while assets load.
                if (status != 2) alpha = 0f;
                alpha = WallpaperUtils.stepTowards(alpha, 1, 100);
                hudCamera.update();
                // применяем камеру к батчу с шейдерами
                batch.setProjectionMatrix(hudCamera.combined);
                Texture logo = resources.getLogo();
                // the logo is drawn unadjusted, whatever the scene's last sprite asked for
                batch.setBrightnessContrast(0f, 1f);
                batch.begin();
                batch.setColor(1, 1, 1, alpha);
                batch.draw(logo, AppSettings.scaledTextureWidth / 2 - logo.getWidth() / 2, AppSettings.scaledTextureHeight / 2 - logo.getHeight() / 2);
                batch.end();
                // Only logo frames count fadeFrames down, so the logo is shown before the blocking
                // load starts.
                fadeFrames = Math.max(0, fadeFrames - 1);

            } else {

                // world.render advances the scene. Every enabled object in the static
                // SceneManager.objects list then paints itself inside one batch, and the thunder
                // flash peak is zeroed after each frame has used it.
                world.render(parallax, state);
                soundManager.update(parallax, state);
                batch.begin();
                for (SceneObject obj : (Iterable<SceneObject>) SceneManager.objects) {
                    if (obj.isEnabled()) obj.paint(batch);
                }
                ThunderLayer.peakFlash = 0f;
                batch.end();

            }
        } catch (Exception e) {
            // A drawing failure sets status 4 and empties the assets. The first two also
            // re-request the current info, which onInfoChanged accepts because status is 4.
            e.printStackTrace();
            memoryFailCount++;
            Gdx.app.log("LiveWallpaper", "memoryFail, memoryFailCounter = " + memoryFailCount);
            if (memoryFailCount < 3) {
                setStatus(4);
                resources.reset();
                if (info != null) onInfoChanged(info);
            } else recover();
        }

        if (status == 3) {
            // simple limiter
            float targetFPS = AppSettings.fps;
            if (targetFPS > 58)
                return;

            long sleepTime = System.currentTimeMillis() - StartTimeHolder.getStartTime();
            long fastestTime = (long) (1000.0f / targetFPS);
            if (sleepTime >= 1 && sleepTime <= 49 && sleepTime < fastestTime)
                try {
                    Thread.sleep(fastestTime -sleepTime) ;
                } catch (InterruptedException e) {
                    // do nothing
                }
            StartTimeHolder.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Leaves status at 4, after which onInfoChanged reloads even an unchanged wallpaper.
     */
    private void recover() {
        setStatus(4);
        resources.reset();
    }

    @Override
    public final void resize(int width, int height) {
        super.resize(width, height);
        WallpaperUtils.setApplicationSize(width, height);
        camera.setToOrtho(false, AppSettings.viewWidth, AppSettings.viewHeight);
        camera.position.y = AppSettings.worldHeight / 2;
        hudCamera.setToOrtho(false, AppSettings.scaledTextureWidth, AppSettings.scaledTextureHeight);

        if (batch != null) {
            batch.createBuffers();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        resources.clearAll();
    }

    @Override
    public final void onInfoChanged(LWPInfo newInfo) {
        if (status == 4 ||
            newInfo.equals(info) == false)
        {
            info = newInfo;
            setStatus(1);
            fadeFrames = 5;
            AppSettings.needsRedraw = true;
        }
    }

    /**
     * Only a real change marks the state and AppSettings as needing preparation.
     */
    private void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            state.needPreparing = true;
            AppSettings.preparationRequested = true;
        }
    }
}
