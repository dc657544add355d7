package ru.dorveto.livewallpapers.render;

import com.badlogic.gdx.backends.android.t;
import com.badlogic.gdx.graphics.g2d.ab;
import com.badlogic.gdx.graphics.g2d.ad;
import com.badlogic.gdx.graphics.g2d.ai;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.graphics.r;
import com.badlogic.gdx.graphics.s;
import com.badlogic.gdx.utils.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.entities.TimeOfDay;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.ObjectRegistry;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.effects.SwayBranch;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class ResourceLoader {

    private com.badlogic.gdx.a.d assetManager;
    private String mainPath;
    private boolean internal;

    public String basePath = "data/";

    private Map<String, android.support.a.a_2[]> regionsByName = new HashMap<String, android.support.a.a_2[]>();
    private Map<String, String[]> valuesByName = new HashMap<String, String[]>();

    private int maxObjectsPerChunk = 50;

    private a_2 objects = new a_2();

    private r logo = new r("logo.png");

    private com.badlogic.gdx.a.d atlas = new com.badlogic.gdx.a.d();

    public final SceneSprite loadRegion(String atlas, String region) {
        if (!atlas.equals("")) {
            ab textureAtlas = (ab) assetManager.a(basePath + atlas, ab.class);
            ad atlasRegion = textureAtlas.a(region);

            SceneSprite spr;

            if ((atlasRegion.e == atlasRegion.g) && (atlasRegion.f == atlasRegion.h)) {
                if (atlasRegion.i) {
                    spr = new SceneSprite((ai) atlasRegion, atlas, region);
                    spr.a(0, 0, atlasRegion.q(), atlasRegion.p());
                    spr.a(true);
                } else spr = new SceneSprite((ai) atlasRegion, atlas, region);
            } else {
                spr = new SceneSprite(atlasRegion, atlas, region);
            }

            spr.k().a(s.Linear, s.Linear);

            return spr;
        } else if (!region.equals("")) {
            r t = (r) assetManager.a(basePath + region,
                    r.class);
            SceneSprite spr = new SceneSprite(t, atlas, region);
            spr.k().a(s.Linear, s.Linear);
            return spr;
        } else {
            return new SceneSprite(logo, atlas, region);
        }
    }

    public final ab loadTexture(String atlas) {
        return (ab) assetManager.a(basePath + atlas, ab.class);
    }

    public final com.badlogic.gdx.a.d getAssets() {
        return assetManager;
    }

    public final com.badlogic.gdx.a.d getAtlas() {
        return atlas;
    }

    public final void reset() {
        if (assetManager != null) assetManager.c();
        logo = new r("logo.png");
    }

    public final boolean isLoaded() {
        if (assetManager == null) return false;
        return assetManager.a();
    }

    private void putColors(String key, android.support.a.a_2[] colors) {
        regionsByName.put(key, colors);
    }

    public final android.support.a.a_2 getColor(String key, int tileIndex) {
        if (regionsByName.containsKey(key))
            return regionsByName.get(key)[tileIndex];
        android.support.a.a_2[] tempColors = new android.support.a.a_2[WallpaperUtils.getTileCount()];
        for (int i = 0; i < tempColors.length; i++)
            tempColors[i] = new android.support.a.a_2();
        putColors(key, tempColors);
        return tempColors[tileIndex];
    }

    private void clearRegions() {
        regionsByName.clear();
    }

    public final String getValue(String key, int tileIndex) {
        return valuesByName.get(key)[tileIndex];
    }

    private void clearValues() {
        valuesByName.clear();
    }

    public final void clearAll() {
        clearRegions();
        clearValues();
        if (assetManager != null) assetManager.b();

        atlas.b();
    }

    public final com.badlogic.gdx.c.a_2 loadPixmap(String fileName) {
        fileName = mainPath + fileName;
        if (internal) return t.e.b(fileName);
        else return t.e.c(fileName);
    }

    public final SceneManager load(LWPInfo info) {
        internal = info.isInternal();
        mainPath = info.getMainPath();
        basePath = mainPath;

        if (assetManager != null) assetManager.b();
        if (internal) {
            assetManager = new com.badlogic.gdx.a.d();
        } else {
            assetManager = new com.badlogic.gdx.a.d(new p());
        }

        String scene = "";
        if (AppSettings.useEncryptedAssets) {
            scene = WallpaperUtils.xorBytesToString(loadPixmap(info.getDataPath()).m(), info.getPack() + "");
        } else {
            scene = loadPixmap(info.getDataPath()).d(null);
        }

        String config = "";
        String timing = "";
        String objects = "";
        String styles = "";
        String sources = "";

        int cur = scene.indexOf("config");
        cur = scene.indexOf("\n", cur) + 1;
        int end = scene.indexOf("\n", cur + 1);
        if (end > cur) config = scene.substring(cur, end);

        cur = scene.indexOf("start_timing");
        cur = scene.indexOf("\n", cur) + 1;
        end = scene.lastIndexOf("end_timing") - 2;
        if (end > cur) timing = scene.substring(cur, end);

        cur = scene.indexOf("start_objects");
        cur = scene.indexOf("\n", cur) + 1;
        end = scene.lastIndexOf("end_objects") - 2;
        if (end > cur) objects = scene.substring(cur, end);

        cur = scene.indexOf("start_styles");
        cur = scene.indexOf("\n", cur) + 1;
        end = scene.lastIndexOf("end_styles") - 2;
        if (end > cur) styles = scene.substring(cur, end);

        cur = scene.indexOf("start_sources");
        cur = scene.indexOf("\n", cur) + 1;
        end = scene.lastIndexOf("end_sources") - 2;
        if (end > cur) sources = scene.substring(cur, end);

        String[] cfg = config.split("\t");
        AppSettings.worldWidth = Integer.parseInt(cfg[1]);
        AppSettings.worldHeight = Integer.parseInt(cfg[2]);
        AppSettings.panRangeX = Integer.parseInt(cfg[3]);
        AppSettings.panRangeY = Integer.parseInt(cfg[4]);
        AppSettings.parallaxScale = Float.parseFloat(cfg[5]);

        TimeOfDay[] times = parseTimes(timing);
        parseStyles(styles);
        parseSources(sources);

        System.currentTimeMillis();

        a_2 objs = parseObjects(objects);

        AppSettings.currentName = info.getFullName();

        return new SceneManager(objs, times);
    }

    private static TimeOfDay[] parseTimes(String timing) {
        String[] lines = timing.split("\n");
        TimeOfDay[] ret = new TimeOfDay[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] elements = lines[i].split("\t");
            ret[i] = new TimeOfDay(elements);
        }
        AppSettings.timeOfDayCount = ret.length;
        return ret;
    }

    private void parseStyles(String allStyles) {
        clearRegions();
        if (allStyles.length() < 2) return;

        String[] styles = allStyles.split("\n");
        for (int i = 0; i < styles.length; i++) {
            String[] elements = styles[i].split("\t");
            String key = elements[1];
            String[] values = WallpaperUtils.extractFields(elements, 2);
            android.support.a.a_2[] tempColors = new android.support.a.a_2[WallpaperUtils.getTileCount()];
            for (int j = 0; j < tempColors.length; j++) {
                tempColors[j] = new android.support.a.a_2(values[j]);
            }
            putColors(key, tempColors);
        }
    }

    private void parseSources(String allSources) {
        clearValues();
        if (allSources.length() < 2) return;

        String[] sources = allSources.split("\n");
        for (int i = 0; i < sources.length; i++) {
            String[] elements = sources[i].split("\t");
            String key = elements[1];
            String[] values = WallpaperUtils.extractFields(elements, 2);
            valuesByName.put(key, values);
        }
    }

    private a_2 parseObjects(String allObjects) {
        // делим на строки
        String[] lines = allObjects.split("\n");

        // разбиваем allObjects на части, чтоб грузились параллельно
        // строки с Tree, Garland и PlaneTrail не начинают новую часть
        ArrayList<ArrayList<String>> chunks = new ArrayList<ArrayList<String>>();
        ArrayList<String> chunk = new ArrayList<String>();
        int cur = 0;
        for (int i = 0; i < lines.length; i++) {
            boolean ctrl = (lines[i].contains("Tree") ||
                    lines[i].contains("Garland") ||
                    lines[i].contains("PlaneTrail"));
            if (!ctrl && cur > maxObjectsPerChunk) {
                chunks.add(chunk);
                cur = 0;
                chunk = new ArrayList<String>();
            }
            chunk.add(lines[i]);
            cur++;
        }
        if (chunk.size() > 0) chunks.add(chunk);

        ExecutorService pool = Executors.newFixedThreadPool(16);

        a_2 tasks = new a_2();

        for (int i = 0; i < chunks.size(); i++) {
            tasks.a(pool.submit(new ChunkTask(this, chunks.get(i))));
        }
        pool.shutdown();

        a_2 objs = null;

        try {
            objs = (a_2) ((Future) tasks.a(0)).get();
            for (int i = 1; i < tasks.b; i++) {
                objs.a((a_2) ((Future) tasks.a(i)).get());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return objs;
    }

    a_2 loadChunk(ArrayList<String> objs) {

        a_2 objects = new a_2();

        String curTree = ""; // текущее дерево
        int treeCtrl = 0;    // колличество веток в дереве

        for (int i = 0; i < objs.size(); i++) {
            try {
                // по табукациям бьём строку на параметры
                String[] params = objs.get(i).replace("\r", "").split("\t");

                // формируем набор параметров
                String[] paramsFull = new String[(WallpaperUtils.getTileCount() + 2) * 2 + 21];
                for (int j = 0; j < paramsFull.length; j++) {
                    if (j < params.length) paramsFull[j] = params[j];
                    else paramsFull[j] = "";
                }

                if (paramsFull[1].equals("CombinedTree")) {
                    treeCtrl = Integer.parseInt(paramsFull[7]);
                    continue;
                }

                SceneObject objLoaded = null;

                SettingsSchema schema = ObjectRegistry.findByName(paramsFull[1]);

                if (schema != null)
                    objLoaded = schema.createObject(paramsFull, this);

                if (objLoaded != null) {
                    objects.a(objLoaded);
                    if ((treeCtrl > 0) && (curTree == "") && objLoaded instanceof SwayBranch) {
                        paramsFull[2] += objLoaded.hashCode();
                        curTree = paramsFull[2];
                    } else if ((treeCtrl > 0) && (curTree != "") && objLoaded instanceof SwayBranch) {
                        paramsFull[15] = curTree;
                    }
                    if (treeCtrl > 0) treeCtrl--;
                    if (treeCtrl == 0 && curTree != "") {
                        curTree = "";
                    }
                } else {
                    String msg = objs.get(i);
                    msg = msg.replace("\t", " ");
                    this.objects.a("Не удалось загрузить объект (" + msg + ")");
                }
            } catch (Exception e) {
                t.a.a("BS7 Resources", "Error in load objects");
                e.printStackTrace();
                return null;
            }
        }

        return objects;
    }

    public final r getLogo() {
        return logo;
    }

    public final void logError(String[] params, int i) {
        logParamError(params, i, "");
    }

    public final void logParamError(String[] params, int i, String message) {
        this.objects.a("Не удалось загрузить параметр " + ((i >= 7) ? (i - 6) + " " : "") + " (" + params[i] + "" + params[6] + ". " + params[2] + " (" + params[1] + ") " + message);
    }
}
