package ru.dorveto.livewallpapers.layers;

import java.util.HashMap;
import java.util.Map;

import android.support.a.a_2;
import android.support.a.b_2;
import android.support.a.c;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Cross-fades up to four cached sprites, chosen by season, time and cloudiness in the State.
 */
public final class BlendLayer extends BaseLayer {
    private int stage = -1;

    /**
     * Sprites are keyed by b_2.e(), and entries with the same key share one sprite.
     */
    private Map layerCache;

    private int layerCount;
    private int nowPhase;
    private int nextPhase;
    private a_2 tmpTransform;
    private b_2[] blendLayers;

    /**
     * Range bound passed to lerpWithRange when two different sprites are blended. It is static, so
     * every BlendLayer shares it.
     */
    private static float blendRatio = 0.98f;

    public BlendLayer(c source, ResourceLoader factory) {
        super(source, factory);
        tmpTransform = new a_2();
        // Four slots are enough because the both-shift case calls addBlend twice and each call
        // adds at most two.
        blendLayers = new b_2[4];
        for (int i = 0; i < blendLayers.length; i++)
            blendLayers[i] = new b_2("", "", new a_2());

        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        super.update(state, parallax);
        if (stage == -1 || state.needPreparing) {
            // Slots are reused, so only the count is reset on each recompute.
            layerCount = 0;
            // With no shift, only the current entry is shown, and only when its g() is false.
            if (state.isTimeShift || state.isCloudlyShift) {
                if (!state.isTimeShift && state.isCloudlyShift) {
                    addBlend(
                            source.a(state.season, state.timeNow, state.cloudly),
                            source.a(state.season, state.timeNow, state.cloudly + 1),
                            state.cloudlyPercent
                    );
                } else if (state.isTimeShift && !state.isCloudlyShift) {
                    addBlend(
                            source.a(state.season, state.timeNow, state.cloudly),
                            source.a(state.season, state.timeNext, state.cloudly),
                            state.timeShiftPercent
                    );
                } else {
                    nowPhase = addBlend(
                            source.a(state.season, state.timeNow, state.cloudly),
                            source.a(state.season, state.timeNow, state.cloudly + 1),
                            state.cloudlyPercent
                    );
                    nextPhase = addBlend(
                            source.a(state.season, state.timeNext, state.cloudly),
                            source.a(state.season, state.timeNext, state.cloudly + 1),
                            state.cloudlyPercent
                    );

                    final float tmpPercent = state.timeShiftPercent;

                    // When each phase yields one slot with the same key, the two collapse into one
                    // slot blended by timeShiftPercent, and layerCount drops from 2 to 1.
                    if (nowPhase == nextPhase && nextPhase == 1 &&
                            blendLayers[0].e() == blendLayers[1].e()) {
                        layerCount--;
                        blendLayers[0].c().a(tmpPercent, blendLayers[0].c(), blendLayers[1].c());
                    } else {
                        // layers of the current time fade out, layers of the next time fade in
                        for (int i = 0; i < layerCount; i++) {
                            a_2 tmpColor;
                            float inMinIn;
                            float inMaxIn;
                            float inMinOut;
                            float inMaxOut;

                            // Slots below nowPhase come from the current time. blendRatio narrows
                            // the range only when the other phase has sprites too.
                            if (i < nowPhase) {
                                tmpColor = blendLayers[i].c();
                                inMinIn = 1f;
                                inMaxIn = 0f;
                                inMinOut = nextPhase > 0 ? blendRatio : 0f;
                                inMaxOut = 1f;
                            } else {
                                tmpColor = blendLayers[i].c();
                                inMinIn = 0f;
                                inMaxIn = 1f;
                                inMinOut = 0f;
                                inMaxOut = nowPhase > 0 ? blendRatio : 1f;
                            }

                            final float resultAlpha = WallpaperUtils.lerpWithRange(inMinIn, inMaxIn, tmpPercent, inMinOut, inMaxOut);
                            tmpColor.b(resultAlpha);
                        }
                    }
                }
            } else {
                if (!source.a(state.season, state.timeNow, state.cloudly).g()) {
                    blendLayers[layerCount].a(source.a(state.season, state.timeNow, state.cloudly));
                    layerCount++;
                }
            }

            // The selection can change on each recompute, so sprites are fetched again and their
            // geometry re-applied.
            layers.clear();
            for (int i = 0; i < layerCount; i++) {
                // Relies on rebuild() having cached a sprite under every slot's key.
                final SceneSprite sprite = (SceneSprite) layerCache.get(blendLayers[i].e());
                sprite.setViewport(blendLayers[i].c());
                if (customWidth > 0f && customHeight > 0f) sprite.setCustomSize(customWidth, customHeight);
                if (rotation != 0f) sprite.setRotation(rotation);
                if (scale != 1f) sprite.setScaleFactor(scale);
                if (centered) sprite.center();
                else sprite.setOffset(offsetX, offsetY);

                layers.add(sprite);
            }
            // The layer is visible only when at least one slot was filled.
            if (layers.size > 0) stage = 0;
            else stage = 1;
        }
        return stage == 0;
    }

    /**
     * Writes one or two slots starting at layerCount and returns how many it added (0, 1 or 2).
     * Entries whose g() is true are skipped.
     */
    private int addBlend(b_2 first, b_2 second, float percent) {
        if (first.g() && second.g()) {
            return 0;
        } else if (second.g()) {
            blendLayers[layerCount].a(first);
            blendLayers[layerCount].c().b(1f - percent);
            layerCount++;
            return 1;
        } else if (first.g()) {
            blendLayers[layerCount].a(second);
            blendLayers[layerCount].c().b(WallpaperUtils.lerpWithRange(0f, 1f, percent, 0f, blendRatio));
            layerCount++;
            return 1;
        } else if (first.e() == second.e()) {
            blendLayers[layerCount].a(first);
            blendLayers[layerCount].c().a(percent, first.c(), second.c());
            layerCount++;
            return 1;
        } else {
            blendLayers[layerCount].a(first);
            blendLayers[layerCount].c().b(WallpaperUtils.lerpWithRange(1f, 0f, percent, blendRatio, 1f));
            layerCount++;
            blendLayers[layerCount].a(second);
            blendLayers[layerCount].c().b(WallpaperUtils.lerpWithRange(0f, 1f, percent, 0f, blendRatio));
            layerCount++;
            return 2;
        }
    }

    @Override
    public final void rebuild() {
        // The map is reused across rebuilds rather than reallocated.
        if (layerCache == null) {
            layerCache = new HashMap();
        } else {
            layerCache.clear();
        }

        b_2[] items = source.b();
        for (int i = 0; i < items.length; i++) {
            // Duplicate keys load only once, and the base size ends up taken from the last sprite
            // loaded.
            if (!items[i].g() && !layerCache.containsKey(items[i].e())) {
                final SceneSprite sprite = spriteFactory.loadRegion(items[i].a(), items[i].b());
                baseWidth = sprite.getBaseWidth();
                baseHeight = sprite.getBaseHeight();
                layerCache.put(items[i].e(), sprite);
            }
        }

        initialized = true;
        // Forces the slots to be recomputed against the new cache on the next update.
        stage = -1;
    }
}
