/*
 * Holds one ColorItem per wallpaper tile, arranged by season, cloudiness row and time column, and
 * turns a State into a blended color or alpha by mixing four neighbouring tiles. The parsing
 * constructor reads a block of sceneData strings from startIndex on. It takes colors either from a
 * named style through ResourceLoader or from per-tile strings, and it derives asset name pairs and
 * the hasColorChanges, staticOnly and varying flags. render and getVariants use those names with
 * the loader.
 */
package ru.dorveto.livewallpapers.scene;

import java.util.ArrayList;

import com.badlogic.gdx.assets.AssetManager;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Scene {
    public static final int notification_action_color_filter;
    public static final int notification_icon_bg_color = R.color.notification_icon_bg_color;
    public static final int ripple_material_light = R.color.ripple_material_light;
    public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;

    private ColorItem[] items;

    private String primary = "";
    private String secondary = "";

    private boolean hasColorChanges;
    private boolean staticOnly;
    private boolean varying;

    private ResourceLoader loader;
    private String styleName;

    static {
        notification_action_color_filter = R.color.notification_action_color_filter;
    }

    /**
     * Builds a scene with names only and no items or loader; render returns at once for it because
     * items stays null.
     */
    public Scene(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
        styleName = "";
        hasColorChanges = false;
        staticOnly = true;
        varying = false;
    }

    /**
     * Reads the block at index 21 and passes null names, so the names are parsed from sceneData.
     */
    public Scene(String[] sceneData, ResourceLoader loader) {
        this(sceneData, 21, null, null, loader);
    }

    public Scene(String[] sceneData, int startIndex, String primary, String secondary, ResourceLoader loader) {
        this.loader = loader;
        this.styleName = "";

        String singleStyle = "";
        String sharedStyle = "";

        // When both names are given, they are joined into one shared spec for all tiles. Otherwise
        // the entry at startIndex decides: an empty first field with a dotless second field is a
        // style name that is looked up per tile, any other non-empty pair is a shared spec, and an
        // entry with both fields empty leaves the names to each tile's own string.
        if(primary != null && secondary != null) {
            sharedStyle = WallpaperUtils.joinNonEmpty(primary, secondary,false);
        } else {
            String[] editableFields = WallpaperUtils.parseEditableFields(sceneData[startIndex].trim());

            if (editableFields[0].equals("") && !editableFields[1].equals("") && !editableFields[1].contains(".")) {
                singleStyle = editableFields[1];
            } else if (!editableFields[0].equals("") || !editableFields[1].equals("")) {
                sharedStyle = sceneData[startIndex].trim();
            }
        }

        // The style name at startIndex + 1 is optional; when it is present, colors come from the
        // loader instead of from the per-tile strings.
        if (startIndex + 1 < sceneData.length && !sceneData[startIndex + 1].trim().equals("")) {
            styleName = sceneData[startIndex + 1].trim();
        }

        String[] editableFields;
        // Tile strings sit at startIndex + 2 + i, so sceneData needs that many entries unless both
        // a style name and a single or shared name spec are set; otherwise the loop throws
        // ArrayIndexOutOfBoundsException.
        items = new ColorItem[WallpaperUtils.getTileCount()];
        boolean primarySet = false;

        for (int i = 0; i < items.length; i++) {
            ColorValue colorValue;

            if (!styleName.equals("")) {
                colorValue = loader.getColor(styleName, i);
            } else {
                colorValue = new ColorValue(sceneData[startIndex + 2 + i]);
            }

            if (!singleStyle.equals("")) {
                editableFields = WallpaperUtils.parseEditableFields(loader.getValue(singleStyle, i));
            } else if (!sharedStyle.equals("")) {
                editableFields = WallpaperUtils.parseEditableFields(sharedStyle);
            } else {
                editableFields = WallpaperUtils.parseEditableFields(sceneData[startIndex + i + 2]);
            }

            items[i] = new ColorItem(editableFields[0], editableFields[1], colorValue);

            // An empty item marks the scene as not static, and the first non-empty item supplies
            // primary and secondary.
            if(items[i].isEmpty()) {
                staticOnly = false;
            } else {
                if (!primarySet) {
                    this.primary = items[i].getFirst();
                    this.secondary = items[i].getSecond();
                    primarySet = true;
                } else {
                    if (!this.primary.equals(items[i].getFirst()) || !this.secondary.equals(items[i].getSecond())) {
                        varying = true;
                    }
                }
            }

            if (items[i].getAlpha() != 1.0f) {
                staticOnly = false;
            }

            // Any channel other than white, or an offset or scale other than 0 and 1, counts as a
            // color change, and a color change later also clears staticOnly.
            if(colorValue.getRed() != 1.0f || colorValue.getGreen() != 1.0f || colorValue.getBlue() != 1.0f || colorValue.getOffset() != 0.0f || colorValue.getScale() != 1.0f) {
                hasColorChanges = true;
            }
        }

        if(hasColorChanges) {
            staticOnly = false;
        }

        // Overwrites the varying value from the loop: the final flag is also true when any tile is
        // empty, a case the loop did not count.
        varying = hasVaryingItems();
    }

    /**
     * Samples the current and next time columns, each on the current cloudiness row and on the
     * next row when isCloudlyShift is set (otherwise the same row twice), then blends the four
     * alphas by the time and cloudiness fractions.
     */
    public float getAlpha(State state) {
        return WallpaperUtils.lerpBlend(
            getItem(state.season, state.timeNow, state.cloudly).getAlpha(),
            getItem(state.season, state.timeNow, state.cloudly + (state.isCloudlyShift ? 1 : 0)).getAlpha(),
            getItem(state.season, state.timeNext, state.cloudly).getAlpha(),
            getItem(state.season, state.timeNext, state.cloudly + (state.isCloudlyShift ? 1 : 0)).getAlpha(),
            state.timeShiftPercent, state.cloudlyPercent);
    }

    /**
     * Uses the same four tiles and fractions as getAlpha, passed in the corner order that
     * interpolateGrid expects.
     */
    public void apply(ColorValue colorValue, State state) {
        colorValue.interpolateGrid(
            state.timeShiftPercent, state.cloudlyPercent,
            getColorValue(state.season, state.timeNow, state.cloudly),
            getColorValue(state.season, state.timeNow, state.cloudly + (state.isCloudlyShift ? 1 : 0)),
            getColorValue(state.season, state.timeNext, state.cloudly),
            getColorValue(state.season, state.timeNext, state.cloudly + (state.isCloudlyShift ? 1 : 0)));
    }

    /**
     * Returns true at the first empty item or at the first item whose names differ from the first
     * item's; when all items are non-empty with equal names it returns false.
     */
    private boolean hasVaryingItems() {
        String first = null;
        String second = null;

        for (int i = 0; i < items.length; i++) {
            if(items[i].isEmpty()) return true;

            if(first == null || second == null) {
                first = items[i].getFirst();
                second = items[i].getSecond();
            } else {
                if (!items[i].getFirst().equals(first) || !items[i].getSecond().equals(second)) {
                    return true;
                }
            }
        }

        return false;
    }

    public ColorItem[] getItems() {
        return items;
    }

    /**
     * Row-major within a season: with 3 rows and 4 columns, season 1, cloudly 2 and time 3 give 12
     * + 8 + 3 = 23. There is no bounds check, so out-of-range arguments throw.
     */
    public ColorItem getItem(int season, int time, int cloudly) {
        return items[season * AppSettings.tileRows * AppSettings.tileColumns + cloudly * AppSettings.tileColumns + time];
    }

    public ColorValue getColorValue(int season, int time, int cloudly) {
        return getItem(season, time, cloudly).getColorValue();
    }

    public boolean hasColorChanges() {
        return hasColorChanges;
    }

    public boolean isStatic() {
        return staticOnly;
    }

    public boolean isVarying() {
        return varying;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void render() {
        if(items == null) return;

        AssetManager assets = loader.getAssets();

        WallpaperUtils.loadFirstAsset(assets, primary, secondary, loader.basePath);

        if(varying) {
            for (int i = 0; i < items.length; i++) {
                if (!items[i].isEmpty()) {
                    WallpaperUtils.loadFirstAsset(assets, items[i].getFirst(), items[i].getSecond(), loader.basePath);
                }
            }
        } else {
            WallpaperUtils.loadFirstAsset(assets, this.primary, this.secondary, loader.basePath);
        }
    }

    /**
     * Lists existing variants by counting the trailing digit upward until an asset is missing,
     * with at most 1000 entries. With an empty primary any extension is split off first and added
     * back, e.g. "sky2.png" tries sky2.png, sky3.png and so on.
     */
    public String[][] getVariants() {
        String secondaryName = this.secondary;
        String primaryName = this.primary;

        ArrayList<String[]> result = new ArrayList<>();

        String ext = "";

        if (primaryName.equals("") && secondaryName.contains(".")) {
            ext = secondaryName.substring(secondaryName.lastIndexOf("."));
            secondaryName = secondaryName.substring(0, secondaryName.lastIndexOf("."));
        }

        // Only the last character is taken as the counter, so "sky12" counts from 2 with prefix
        // "sky1" and tries sky12, sky13 and so on; Math.max keeps the index valid for an empty
        // name.
        String numStr = secondaryName.substring(Math.max(secondaryName.length() - 1, 0));
        int start, stop;

        if(WallpaperUtils.isNumeric(numStr)) {
            start = Integer.parseInt(numStr);
            stop = start + 1000;

            // counts the trailing digit up while a matching asset exists
            for (int i = start; i < stop; i++) {
                String candidate = secondaryName.substring(0, secondaryName.length() - 1) + i + ext;
                if (WallpaperUtils.hasAsset(primaryName, candidate, this.loader)) {
                    result.add(new String[] { primaryName, candidate });
                } else {
                    break;
                }
            }
        } else {
            // With no trailing digit, the extension is put back, and the single name is kept only
            // if its asset exists.
            secondaryName = secondaryName + ext;
            if (WallpaperUtils.hasAsset(primaryName, secondaryName, this.loader)) {
                result.add(new String[] { primaryName, secondaryName });
            }
        }

        return result.toArray(new String[result.size()][]);
    }
}
