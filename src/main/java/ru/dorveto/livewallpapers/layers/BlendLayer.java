/*
 * Picks which scene entries to draw for the current season, time and cloudiness, and how strongly
 * each shows, then binds one cached sprite per chosen entry. rebuild loads a sprite into
 * layerCache for every distinct non-empty entry hash. When stage is -1 or the state asks for
 * preparing, update fills the reusable blendLayers slots through addBlend, fades them by the shift
 * percentages, and rebuilds the drawn list from the cache. stage holds the result: -1 means
 * recompute on the next update, 0 means visible and 1 means nothing to draw.
 */
package ru.dorveto.livewallpapers.layers;

import java.util.HashMap;
import java.util.Map;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.ColorItem;
import ru.dorveto.livewallpapers.scene.Scene;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class BlendLayer extends BaseLayer {
    private int stage = -1;

    /**
     * Sprites are keyed by ColorItem.getHash(), and entries with the same key share one sprite.
     */
    private Map layerCache;

    private int layerCount;
    /**
     * Number of slots addBlend filled for the current time and for the next time in the combined
     * shift; slots 0 to nowPhase-1 belong to the current time.
     */
    private int nowPhase;
    private int nextPhase;
    private ColorValue tmpTransform;
    private ColorItem[] blendLayers;

    /**
     * Shared by every instance; addBlend and the combined shift use it as the inner bound of their
     * fade ranges.
     */
    private static float blendRatio = 0.98f;

    public BlendLayer(Scene source, ResourceLoader factory) {
        super(source, factory);
        tmpTransform = new ColorValue();
        // Four slots cover the largest case, two addBlend calls that each write two slots; they
        // are refilled with copyFrom, so no items are created per update.
        blendLayers = new ColorItem[4];
        for (int i = 0; i < blendLayers.length; i++)
            blendLayers[i] = new ColorItem("", "", new ColorValue());

        // BaseLayer.initialize renders the source; the sprite cache is built later, when the first
        // update finds initialized false.
        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        // This must run first: on the first call it invokes rebuild, which creates layerCache
        // before the lookups below.
        super.update(state, parallax);
        if (stage == -1 || state.needPreparing) {
            layerCount = 0;
            // With no shift, only the current entry is shown, and only when it is not empty.
            if (state.isTimeShift || state.isCloudlyShift) {
                if (!state.isTimeShift && state.isCloudlyShift) {
                    addBlend(
                            source.getItem(state.season, state.timeNow, state.cloudly),
                            source.getItem(state.season, state.timeNow, state.cloudly + 1),
                            state.cloudlyPercent
                    );
                } else if (state.isTimeShift && !state.isCloudlyShift) {
                    addBlend(
                            source.getItem(state.season, state.timeNow, state.cloudly),
                            source.getItem(state.season, state.timeNext, state.cloudly),
                            state.timeShiftPercent
                    );
                } else {
                    // Example: the current time has two distinct entries and the next time two
                    // more, so nowPhase is 2 (slots 0 and 1), nextPhase is 2 (slots 2 and 3), and
                    // layerCount ends at 4.
                    nowPhase = addBlend(
                            source.getItem(state.season, state.timeNow, state.cloudly),
                            source.getItem(state.season, state.timeNow, state.cloudly + 1),
                            state.cloudlyPercent
                    );
                    nextPhase = addBlend(
                            source.getItem(state.season, state.timeNext, state.cloudly),
                            source.getItem(state.season, state.timeNext, state.cloudly + 1),
                            state.cloudlyPercent
                    );

                    final float tmpPercent = state.timeShiftPercent;

                    // When each time added a single slot for the same sprite hash, the two slots
                    // collapse into slot 0: layerCount drops from 2 to 1, and the color is
                    // interpolated from the current-time values toward the next-time values by the
                    // time percent.
                    if (nowPhase == nextPhase && nextPhase == 1 &&
                            blendLayers[0].getHash() == blendLayers[1].getHash()) {
                        layerCount--;
                        blendLayers[0].getColorValue().interpolate(tmpPercent, blendLayers[0].getColorValue(), blendLayers[1].getColorValue());
                    } else {
                        // layers of the current time fade out, layers of the next time fade in
                        for (int i = 0; i < layerCount; i++) {
                            ColorValue tmpColor;
                            float inMinIn;
                            float inMaxIn;
                            float inMinOut;
                            float inMaxOut;

                            if (i < nowPhase) {
                                tmpColor = blendLayers[i].getColorValue();
                                inMinIn = 1f;
                                inMaxIn = 0f;
                                // The output bounds depend on whether the other phase added any
                                // slots; the alpha already scaled by cloudiness is multiplied
                                // again by this time-based factor.
                                inMinOut = nextPhase > 0 ? blendRatio : 0f;
                                inMaxOut = 1f;
                            } else {
                                tmpColor = blendLayers[i].getColorValue();
                                inMinIn = 0f;
                                inMaxIn = 1f;
                                inMinOut = 0f;
                                inMaxOut = nowPhase > 0 ? blendRatio : 1f;
                            }

                            final float resultAlpha = WallpaperUtils.lerpWithRange(inMinIn, inMaxIn, tmpPercent, inMinOut, inMaxOut);
                            tmpColor.scaleAlpha(resultAlpha);
                        }
                    }
                }
            } else {
                if (!source.getItem(state.season, state.timeNow, state.cloudly).isEmpty()) {
                    blendLayers[layerCount].copyFrom(source.getItem(state.season, state.timeNow, state.cloudly));
                    layerCount++;
                }
            }

            // The selection can change on each recompute, so sprites are fetched again and their
            // geometry re-applied, defaults included, as a cached sprite may keep older values.
            layers.clear();
            for (int i = 0; i < layerCount; i++) {
                final SceneSprite sprite = (SceneSprite) layerCache.get(blendLayers[i].getHash());
                sprite.setViewport(blendLayers[i].getColorValue());
                if (customWidth > 0f && customHeight > 0f) sprite.setSize(customWidth, customHeight);
                sprite.setRotation(rotation);
                sprite.setScaleFactor(scale);
                sprite.setScale(getScaleX(), getScaleY());
                if (centered) sprite.setOriginCenter();
                else sprite.setPosition(offsetX, offsetY);

                layers.add(sprite);
            }
            // Stage 1 when no slot survived, so update reports false.
            if (layers.size > 0) stage = 0;
            else stage = 1;
        }
        return stage == 0;
    }

    /**
     * Writes one or two slots starting at layerCount and returns how many it added (0, 1 or 2).
     * Empty entries are skipped.
     */
    private int addBlend(ColorItem first, ColorItem second, float percent) {
        // Cases in order: both empty adds nothing; when only one is present it gets a faded copy;
        // the same hash means one sprite whose color is interpolated by percent; different hashes
        // give two slots, the first fading out and the second fading in, each with blendRatio as
        // one range bound.
        if (first.isEmpty() && second.isEmpty()) {
            return 0;
        } else if (second.isEmpty()) {
            blendLayers[layerCount].copyFrom(first);
            blendLayers[layerCount].getColorValue().scaleAlpha(1f - percent);
            layerCount++;
            return 1;
        } else if (first.isEmpty()) {
            blendLayers[layerCount].copyFrom(second);
            blendLayers[layerCount].getColorValue().scaleAlpha(WallpaperUtils.lerpWithRange(0f, 1f, percent, 0f, blendRatio));
            layerCount++;
            return 1;
        } else if (first.getHash() == second.getHash()) {
            blendLayers[layerCount].copyFrom(first);
            blendLayers[layerCount].getColorValue().interpolate(percent, first.getColorValue(), second.getColorValue());
            layerCount++;
            return 1;
        } else {
            blendLayers[layerCount].copyFrom(first);
            blendLayers[layerCount].getColorValue().scaleAlpha(WallpaperUtils.lerpWithRange(1f, 0f, percent, blendRatio, 1f));
            layerCount++;
            blendLayers[layerCount].copyFrom(second);
            blendLayers[layerCount].getColorValue().scaleAlpha(WallpaperUtils.lerpWithRange(0f, 1f, percent, 0f, blendRatio));
            layerCount++;
            return 2;
        }
    }

    @Override
    public final void rebuild() {
        // The map is reused across rebuilds; clearing it drops sprites for entries that are no
        // longer listed.
        if (layerCache == null) {
            layerCache = new HashMap();
        } else {
            layerCache.clear();
        }

        ColorItem[] items = source.getItems();
        for (int i = 0; i < items.length; i++) {
            // Only the first entry with a given hash loads a sprite, so duplicates share it;
            // baseWidth and baseHeight end up taken from the last sprite loaded.
            if (!items[i].isEmpty() && !layerCache.containsKey(items[i].getHash())) {
                final SceneSprite sprite = spriteFactory.loadRegion(items[i].getFirst(), items[i].getSecond());
                baseWidth = sprite.getBaseWidth();
                baseHeight = sprite.getBaseHeight();
                layerCache.put(items[i].getHash(), sprite);
            }
        }

        initialized = true;
        // Forces the next update to select entries again against the new cache.
        stage = -1;
    }
}
