package ru.dorveto.livewallpapers.render;

import com.badlogic.gdx.backends.android.t;
import com.badlogic.gdx.c_2;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.r;
import com.badlogic.gdx.math.an;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.ambient.AmbientSoundManager;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.effects.ThunderLayer;
import ru.dorveto.livewallpapers.ads.InfoListener;
import ru.dorveto.livewallpapers.ads.WallpaperLoader;
import ru.dorveto.livewallpapers.util.StartTimeCompanion;
import ru.dorveto.livewallpapers.util.StartTimeHolder;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class WallpaperRenderer extends c_2 implements InfoListener {

    private WallpaperLoader host;
    private k camera;
    private k hudCamera;
    private ShaderBatch batch;

    private int memoryFailCount = 0;

    private float alpha;
    private int fadeFrames;

    private an touch;

    private ResourceLoader resources;
    private SceneManager world;
    private AmbientSoundManager objectsRenderer;
    private ParallaxController effects;
    private State state;

    private LWPInfo info = null;

    // 0 — пусто, 1 — загрузка начата, 2 — идёт загрузка, 3 — готово к отрисовке, 4 — сбой
    private int status = 0;

    public WallpaperRenderer(WallpaperLoader host) {
        this.alpha = 0f;
        this.host = host;
    }

    @Override
    public final void a() {
        t.a.a("LiveWallpaper", "LiveWallpaper create " + this);
        WallpaperUtils.setApplicationSize(AppSettings.screenWidth, AppSettings.screenHeight);

        camera = new k();
        camera.a(false, AppSettings.viewportWidth, AppSettings.viewportHeight);

        hudCamera = new k();
        hudCamera.a(false, AppSettings.hudWidth, AppSettings.hudHeight);

        touch = new an();

        batch = new ShaderBatch(5000, camera);

        resources = new ResourceLoader();
        effects = new ParallaxController(resources);
        state = new State(0L, 0, 0L);
        objectsRenderer = new AmbientSoundManager(resources);
    }

    @Override
    public final void b() {

        t.f.glClearColor(0.234f, 0.246f, 0.254f, 1f);
        t.f.glClear(16384);
        camera.a();
        // применяем камеру к батчу с шейдерами
        batch.attachEffect(camera.f);

        touch.a(t.d.c(), t.d.d(), 0);
        // переводим экранные координаты касания в мировые
        com.badlogic.gdx.graphics.a_2 cam = camera;
        an point = touch;
        float screenWidth = t.b.b();
        float screenHeight = t.b.c();
        float x = point.a;
        float y = point.b;
        float flippedY = t.b.c() - y - 1f;
        point.a = x * 2f / screenWidth - 1f;
        point.b = flippedY * 2f / screenHeight - 1f;
        point.c = point.c * 2f - 1f;
        float[] inv = cam.g.a;
        float w = 1f / (point.a * inv[3] + point.b * inv[7] + point.c * inv[11] + inv[15]);
        point.a((point.a * inv[0] + point.b * inv[4] + point.c * inv[8] + inv[12]) * w,
                (point.a * inv[1] + point.b * inv[5] + point.c * inv[9] + inv[13]) * w,
                (point.a * inv[2] + point.b * inv[6] + point.c * inv[10] + inv[14]) * w);

        AppSettings.needsRedraw = status != 3;

        host.loadInfo(status, info, this);
        host.updateParallax(effects, state, touch);

        if (fadeFrames == 0 && status == 1) {
            AppSettings.currentName = "";
            try {
                world = resources.load(info);
                a(AppSettings.screenWidth, AppSettings.screenHeight);
                setStatus(2);
            } catch (Exception e) {
                e.printStackTrace();
                world = null;
                recover();
            }
        }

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

                ShaderBatch b = batch;
                if (status != 2) alpha = 0f;
                alpha = WallpaperUtils.stepTowards(alpha, 1, 100);
                hudCamera.a();
                // применяем камеру к батчу с шейдерами
                batch.attachEffect(hudCamera.f);
                r logo = resources.getLogo();
                batch.begin();
                b.a(1, 1, 1, alpha);
                b.a(logo, AppSettings.hudWidth / 2 - logo.c() / 2, AppSettings.hudHeight / 2 - logo.k() / 2);
                batch.c();
                fadeFrames = Math.max(0, fadeFrames - 1);

            } else {

                world.render(effects, state);
                objectsRenderer.update(effects, state);
                batch.begin();
                ShaderBatch b = batch;
                for (SceneObject obj : (Iterable<SceneObject>) SceneManager.objects) {
                    if (obj.isEnabled()) obj.paint(b);
                }
                ThunderLayer.peakFlash = 0f;
                batch.c();

            }
        } catch (Exception e) {
            e.printStackTrace();
            memoryFailCount++;
            t.a.a("LiveWallpaper", "memoryFail, memoryFailCounter = " + memoryFailCount);
            if (memoryFailCount < 3) {
                setStatus(4);
                resources.reset();
                if (info != null) onInfoChanged(info);
            } else recover();
        }

        if (status == 3) {
            StartTimeCompanion companion = StartTimeHolder.companion; // simple limiter
            float targetFPS = AppSettings.targetFPS;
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

    private void recover() {
        setStatus(4);
        resources.reset();
    }

    @Override
    public final void a(int width, int height) {
        super.a(width, height);
        WallpaperUtils.setApplicationSize(width, height);
        camera.a(false, AppSettings.viewportWidth, AppSettings.viewportHeight);
        camera.a.b = AppSettings.worldHeight / 2;
        hudCamera.a(false, AppSettings.hudWidth, AppSettings.hudHeight);

        if (batch != null) {
            batch.createBuffers();
        }
    }

    @Override
    public void c() {
        super.c();
        batch.b();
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

    private void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            state.needPreparing = true;
            AppSettings.preparationRequested = true;
        }
    }
}
