/*
 * Reads a wallpaper's scene file and turns it into a SceneManager. load chooses an internal or
 * absolute-path AssetManager and reads the scene text, XOR-decoded when encrypted assets are on.
 * It then cuts out the config, timing, styles, sources and objects sections and writes the config
 * numbers into AppSettings. Style and source lines fill two per-tile maps that scene objects read
 * through getColor and getValue while they are built, so those maps are filled before parseObjects
 * runs. Object lines are split into chunks that a 16-thread pool turns into SceneObjects through
 * ChunkTask and loadChunk.
 */
package ru.dorveto.livewallpapers.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;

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
import ru.dorveto.livewallpapers.scene.ColorValue;

public final class ResourceLoader {

    /**
     * Created anew on every load and null until the first one, which is why isLoaded, reset and
     * clearAll check it.
     */
    private com.badlogic.gdx.assets.AssetManager assetManager;
    private String mainPath;
    private boolean internal;

    /**
     * Prefix for asset-manager keys; load replaces the default with the wallpaper's main path.
     */
    public String basePath = "data/";

    /**
     * Style colours by key, one ColorValue per tile; filled by parseStyles and lazily by getColor.
     */
    private Map<String, ColorValue[]> regionsByName = new HashMap<String, ColorValue[]>();
    /**
     * Source values by key, filled by parseSources and indexed by tile in getValue.
     */
    private Map<String, String[]> valuesByName = new HashMap<String, String[]>();

    /**
     * A chunk is closed once it holds more than this many lines, that is at 51.
     */
    private int maxObjectsPerChunk = 50;

    /**
     * Collects load error messages as strings; pool threads append to it only while holding its
     * lock, because a libGDX Array is not synchronized.
     */
    private Array objects = new Array();

    /**
     * Placeholder texture used for sprites with neither atlas nor region, and drawn by the
     * renderer while a wallpaper loads.
     */
    private Texture logo = new Texture("logo.png");

    /**
     * Second asset manager handed out by getAtlas and disposed in clearAll.
     */
    private com.badlogic.gdx.assets.AssetManager atlas = new com.badlogic.gdx.assets.AssetManager();

    /**
     * Builds a sprite from one of three sources: a named region of an atlas held by the asset
     * manager, a standalone texture named by region when atlas is empty, or the logo when both
     * names are empty.
     */
    public final SceneSprite loadRegion(String atlas, String region) {
        if (!atlas.equals("")) {
            // AssetManager.get throws if this atlas was not loaded into the current manager, and
            // findRegion returns null for an unknown region name, which fails on the next line.
            TextureAtlas textureAtlas = (TextureAtlas) assetManager.get(basePath + atlas, TextureAtlas.class);
            AtlasRegion atlasRegion = textureAtlas.findRegion(region);

            SceneSprite spr;

            // Regions packed without whitespace stripping (packed size equals original size) go
            // through the TextureRegion constructor; a rotated one gets width and height swapped
            // in setBounds and is turned 90 degrees clockwise so it shows upright.
            if ((atlasRegion.packedWidth == atlasRegion.originalWidth) && (atlasRegion.packedHeight == atlasRegion.originalHeight)) {
                if (atlasRegion.rotate) {
                    spr = new SceneSprite((TextureRegion) atlasRegion, atlas, region);
                    spr.setBounds(0, 0, atlasRegion.getRegionHeight(), atlasRegion.getRegionWidth());
                    spr.rotate90(true);
                } else spr = new SceneSprite((TextureRegion) atlasRegion, atlas, region);
            } else {
                // Stripped regions pass the AtlasRegion itself, which selects a different
                // SceneSprite constructor overload.
                spr = new SceneSprite(atlasRegion, atlas, region);
            }

            // The filter is set on the shared texture, so it applies to every sprite cut from the
            // same atlas page.
            spr.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            return spr;
        } else if (!region.equals("")) {
            Texture t = (Texture) assetManager.get(basePath + region,
                    Texture.class);
            SceneSprite spr = new SceneSprite(t, atlas, region);
            spr.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            return spr;
        } else {
            return new SceneSprite(logo, atlas, region);
        }
    }

    /**
     * Same lookup as the atlas branch of loadRegion, and throws the same way when the atlas is not
     * loaded.
     */
    public final TextureAtlas loadTexture(String atlas) {
        return (TextureAtlas) assetManager.get(basePath + atlas, TextureAtlas.class);
    }

    public final com.badlogic.gdx.assets.AssetManager getAssets() {
        return assetManager;
    }

    public final com.badlogic.gdx.assets.AssetManager getAtlas() {
        return atlas;
    }

    /**
     * Empties the asset manager without disposing it and replaces the logo with a freshly loaded
     * texture.
     */
    public final void reset() {
        if (assetManager != null) assetManager.clear();
        logo.dispose();
        logo = new Texture("logo.png");
    }

    /**
     * AssetManager.update advances queued loads and returns true once the queue is empty; before
     * the first load this is always false.
     */
    public final boolean isLoaded() {
        if (assetManager == null) return false;
        return assetManager.update();
    }

    private void putColors(String key, ColorValue[] colors) {
        regionsByName.put(key, colors);
    }

    /**
     * An unknown key gets one default ColorValue per tile, stored so later calls for that key
     * share the same objects; tileIndex must stay below WallpaperUtils.getTileCount().
     */
    public final ColorValue getColor(String key, int tileIndex) {
        if (regionsByName.containsKey(key))
            return regionsByName.get(key)[tileIndex];
        ColorValue[] tempColors = new ColorValue[WallpaperUtils.getTileCount()];
        for (int i = 0; i < tempColors.length; i++)
            tempColors[i] = new ColorValue();
        putColors(key, tempColors);
        return tempColors[tileIndex];
    }

    private void clearRegions() {
        regionsByName.clear();
    }

    /**
     * Throws NullPointerException for a key absent from the sources section, and
     * ArrayIndexOutOfBoundsException when that line holds no value at tileIndex.
     */
    public final String getValue(String key, int tileIndex) {
        return valuesByName.get(key)[tileIndex];
    }

    private void clearValues() {
        valuesByName.clear();
    }

    /**
     * Called from WallpaperRenderer.dispose; it disposes both asset managers, and the fields keep
     * pointing at them.
     */
    public final void clearAll() {
        clearRegions();
        clearValues();
        if (assetManager != null) assetManager.dispose();

        atlas.dispose();
    }

    /**
     * Returns a file handle, not a pixmap: mainPath plus fileName, resolved inside the app package
     * when internal and as an absolute path otherwise.
     */
    public final com.badlogic.gdx.files.FileHandle loadPixmap(String fileName) {
        fileName = mainPath + fileName;
        if (internal) return Gdx.files.internal(fileName);
        else return Gdx.files.absolute(fileName);
    }

    /**
     * Must run before loadRegion or isLoaded, because it creates the asset manager. Parse errors,
     * such as a config line with fewer than six tab-separated fields, throw out of here and are
     * handled by the caller.
     */
    public final SceneManager load(LWPInfo info) {
        internal = info.isInternal();
        mainPath = info.getMainPath();
        // Asset keys and file handles share the wallpaper's main path as prefix.
        basePath = mainPath;

        if (assetManager != null) assetManager.dispose();
        if (internal) {
            assetManager = new com.badlogic.gdx.assets.AssetManager();
        } else {
            assetManager = new com.badlogic.gdx.assets.AssetManager(new AbsoluteFileHandleResolver());
        }

        String scene = "";
        // When encrypted, the raw bytes go to xorBytesToString with the pack value turned into a
        // string as key; otherwise the file is read as text in the default charset.
        if (AppSettings.useEncryptedAssets) {
            scene = WallpaperUtils.xorBytesToString(loadPixmap(info.getDataPath()).readBytes(), info.getPack() + "");
        } else {
            scene = loadPixmap(info.getDataPath()).readString(null);
        }

        String config = "";
        String timing = "";
        String objects = "";
        String styles = "";
        String sources = "";

        // Config is the line after the one holding "config": cur moves past that line's newline
        // and end stops at the next newline. A missing marker makes indexOf return -1, so the
        // newline search starts from the beginning of the text.
        int cur = scene.indexOf("config");
        cur = scene.indexOf("\n", cur) + 1;
        int end = scene.indexOf("\n", cur + 1);
        if (end > cur) config = scene.substring(cur, end);

        // Each block runs from the line after its start marker to two characters before the last
        // end marker. Without an end marker, end is -1 - 2 = -3, end > cur fails and the section
        // stays empty.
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

        // Field 0 is not read; fields 1 to 5 give world size, pan ranges and parallax scale. An
        // empty config splits into one element, so cfg[1] throws.
        String[] cfg = config.split("\t");
        AppSettings.worldWidth = Integer.parseInt(cfg[1]);
        AppSettings.worldHeight = Integer.parseInt(cfg[2]);
        AppSettings.panRangeX = Integer.parseInt(cfg[3]);
        AppSettings.panRangeY = Integer.parseInt(cfg[4]);
        AppSettings.parallaxScale = Float.parseFloat(cfg[5]);

        // Styles and sources are parsed before objects because building objects reads them through
        // getColor and getValue.
        TimeOfDay[] times = parseTimes(timing);
        parseStyles(styles);
        parseSources(sources);

        System.currentTimeMillis();

        Array objs = parseObjects(objects);

        AppSettings.wallpaperName = info.getFullName();

        return new SceneManager(objs, times);
    }

    /**
     * One TimeOfDay per line; an empty section still splits into one empty line, so at least one
     * entry is built and timingsCount is at least 1.
     */
    private static TimeOfDay[] parseTimes(String timing) {
        String[] lines = timing.split("\n");
        TimeOfDay[] ret = new TimeOfDay[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] elements = lines[i].split("\t");
            ret[i] = new TimeOfDay(elements);
        }
        AppSettings.timingsCount = ret.length;
        return ret;
    }

    /**
     * On each line field 1 is the key and the fields from 2 on are the per-tile colours. Clearing
     * first also drops defaults that getColor created for an earlier scene, and a section shorter
     * than two characters counts as empty.
     */
    private void parseStyles(String allStyles) {
        clearRegions();
        if (allStyles.length() < 2) return;

        String[] styles = allStyles.split("\n");
        for (int i = 0; i < styles.length; i++) {
            String[] elements = styles[i].split("\t");
            String key = elements[1];
            String[] values = WallpaperUtils.extractFields(elements, 2);
            ColorValue[] tempColors = new ColorValue[WallpaperUtils.getTileCount()];
            for (int j = 0; j < tempColors.length; j++) {
                tempColors[j] = new ColorValue(values[j]);
            }
            putColors(key, tempColors);
        }
    }

    /**
     * Same line layout as styles, but the values are kept as strings.
     */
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

    /**
     * Groups object lines so the pool builds them in parallel, then joins the results in chunk
     * order, so the returned Array follows file order.
     */
    private Array parseObjects(String allObjects) {
        // делим на строки
        String[] lines = allObjects.split("\n");

        // разбиваем allObjects на части, чтоб грузились параллельно
        // строки с Tree, Garland и PlaneTrail не начинают новую часть
        ArrayList<ArrayList<String>> chunks = new ArrayList<ArrayList<String>>();
        ArrayList<String> chunk = new ArrayList<String>();
        int cur = 0;
        for (int i = 0; i < lines.length; i++) {
            // Lines mentioning Tree, Garland or PlaneTrail never open a new chunk, so they stay
            // with the lines before them, since loadChunk keeps its tree counters per chunk.
            // Example: 120 plain lines give chunks of 51, 51 and 18, because a chunk closes only
            // when cur reaches 51.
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
        // An empty object section still gives one chunk holding one empty line, so tasks.get(0)
        // below exists.
        if (chunk.size() > 0) chunks.add(chunk);

        // shutdown only stops new submissions and lets queued tasks finish; each Future.get below
        // waits for its chunk.
        ExecutorService pool = Executors.newFixedThreadPool(16);

        Array tasks = new Array();

        for (int i = 0; i < chunks.size(); i++) {
            tasks.add(pool.submit(new ChunkTask(this, chunks.get(i))));
        }
        pool.shutdown();

        Array objs = null;

        try {
            // If the wait is interrupted or a task ends with an exception, the error is printed
            // and objs holds what was gathered so far, or null if the first task failed.
            objs = (Array) ((Future) tasks.get(0)).get();
            for (int i = 1; i < tasks.size; i++) {
                objs.addAll((Array) ((Future) tasks.get(i)).get());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Runs on several pool threads at once. It writes to shared state only through this.objects
     * under its lock, and each schema receives this loader to read colours and values and to log
     * errors.
     */
    Array loadChunk(ArrayList<String> objs) {

        Array objects = new Array();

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

                // A CombinedTree line creates nothing; field 7 only sets how many following
                // objects belong to one tree.
                if (paramsFull[1].equals("CombinedTree")) {
                    treeCtrl = Integer.parseInt(paramsFull[7]);
                    continue;
                }

                SceneObject objLoaded = null;

                SettingsSchema schema = ObjectRegistry.findByName(paramsFull[1]);

                if (schema != null)
                    objLoaded = schema.createObject(paramsFull, this);

                if (objLoaded != null) {
                    objects.add(objLoaded);
                    // Inside a tree the first SwayBranch gets its hash code appended to field 2,
                    // and that name is remembered; each later branch gets the name written into
                    // field 15. The counter drops for every loaded object, and at zero the
                    // remembered name is cleared.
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
                    // Lines whose type has no schema, or whose schema returns null, are reported
                    // with their tabs shown as spaces.
                    String msg = objs.get(i);
                    msg = msg.replace("\t", " ");
                    synchronized (this.objects) { this.objects.add("Не удалось загрузить объект (" + msg + ")"); }
                }
            } catch (Exception e) {
                Gdx.app.log("BS7 Resources", "Error in load objects");
                e.printStackTrace();
                continue;
            }
        }

        return objects;
    }

    public final Texture getLogo() {
        return logo;
    }

    public final void logError(String[] params, int i) {
        logParamError(params, i, "");
    }

    /**
     * For i of 7 or more the message shows i - 6, so field 9 is reported as 3; it also quotes
     * fields i, 6, 2 and 1. The lock is needed because schemas can call this from several pool
     * threads.
     */
    public final void logParamError(String[] params, int i, String message) {
        synchronized (this.objects) { this.objects.add("Не удалось загрузить параметр " + ((i >= 7) ? (i - 6) + " " : "") + " (" + params[i] + "" + params[6] + ". " + params[2] + " (" + params[1] + ") " + message); }
    }
}
