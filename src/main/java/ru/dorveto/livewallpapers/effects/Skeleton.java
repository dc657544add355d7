/*
 * Scene object that draws a Spine skeleton in place of its layer when skeletons are enabled.
 * parseParams reads the JSON path, the maximum angle and the bounds size. draw loads the skeleton
 * lazily on the first visible frame and follows the screen position computed by the parent class.
 * paint culls it against the screen, sets the animation time from the parent's sway offset through
 * sway, tints it and attaches it to the batch. When skeletons are disabled, paint falls back to
 * the parent's drawing.
 */
package ru.dorveto.livewallpapers.effects;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.badlogic.gdx.graphics.Color;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.layers.StaticLayer;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;
import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;

public class Skeleton extends SwayBranch {
    /**
     * Adds slots 13, 14, 18 and 19 to the SwayBranch settings.
     */
    public static SettingsSchema factory = new SkeletonFactory(Skeleton.class, SwayBranch.SETTINGS, "13, Путь к json, string,;14, Максимальный угол наклона скелетона, slider, 1,0,1;18, Ширина скелетона, numeric, 100;19, Высота скелетона, numeric, 100;");
    private boolean loaded;
    private boolean loadFailed;
    private String jsonPath;
    protected float maxAngle;

    private com.esotericsoftware.spine.Skeleton skeleton;
    private AnimationState animationState;
    /**
     * The entry returned by setAnimation is kept so that paint can set its track time directly.
     */
    private AnimationState.TrackEntry trackEntry;
    /**
     * Bounds size from slots 18 and 19, used only for culling in paint.
     */
    private float height;
    private float width;

    private float frameTime;
    private float elapsedTime;

    /**
     * Half the length of the animation, filled in at load time and used by sway as the upper end
     * of the track-time span.
     */
    protected float halfHeight;
    private Color bounds = new Color();

    public Skeleton(String[] params, boolean mirrored, ResourceLoader logger) {
        super(params, new StaticLayer(new Scene(params, logger), logger), mirrored, logger);
    }

    @Override
    public void parseParams() {
        super.parseParams();
        // A reload is triggered only when the path is empty or has changed, so a reparse with the
        // same path keeps the loaded skeleton.
        if (this.jsonPath == null || this.jsonPath.equals("") || !this.jsonPath.equals(this.params[13])) {
            this.jsonPath = this.params[13];
            this.loaded = false;
            this.loadFailed = false;
        }
        this.maxAngle = readFloat(14);
        this.width = readFloat(18);
        this.height = readFloat(19);
        this.pendingReset = false;
        this.elapsedTime = 0.0f;
    }

    @Override
    public void draw(ParallaxController controller, State state) {
        // The parent class computes onScreen and the screen position first; both are read below.
        super.draw(controller, state);
        if ((!this.onScreen) || (!AppSettings.skeletonsEnabled)) {
            return;
        }
        if (!this.loaded) {
            try {
                // The atlas path comes from the behaviour layer and the JSON path from slot 13;
                // the animation must be named "animation".
                SkeletonData skeletonData = new SkeletonJson(logger.loadTexture(behavior.getAtlasPath())).readSkeletonData(logger.loadPixmap(this.jsonPath));
                AnimationStateData skeletonJson = new AnimationStateData(skeletonData);
                skeleton = new com.esotericsoftware.spine.Skeleton(skeletonData);
                animationState = new AnimationState(skeletonJson);
                animationState.setAnimation(0, "animation", true);
                trackEntry = animationState.setAnimation(0, "animation", true);
                // For example, an animation ending at 2 seconds gives 1.
                halfHeight = (trackEntry.getAnimationEnd() / 2.0f);
                loaded = true;
                loadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Setting loaded on failure stops a retry on every frame.
                loaded = true;
                loadFailed = true;
                com.badlogic.gdx.Gdx.app.log("skeleton", "skeleton load FAIL");
            }
        }
        if (loadFailed) {
            onScreen = false;
            return;
        }
        this.frameTime = controller.getDurationSec();
        this.elapsedTime += this.frameTime;
        // The skeleton follows the parent's screen position on every drawn frame.
        this.skeleton.setPosition(this.screenX, this.screenY);
    }

    @Override
    public void paint(ShaderBatch batch) {
        if (this.onScreen) {
            if (AppSettings.skeletonsEnabled) {
                // skip drawing when the skeleton is outside the screen
                if ((this.skeleton.getX() + this.width < 0.0f) || (this.skeleton.getX() > AppSettings.viewWidth) || (this.skeleton.getY() > AppSettings.worldHeight) || (this.skeleton.getY() + this.height < 0.0f)) {
                    return;
                }
                animationState.update(0.0f);
                animationState.apply(skeleton);
                // The animation time is taken from the sway offset instead of advancing freely.
                trackEntry.setTrackTime(sway(this.offset));
                skeleton.updateWorldTransform();
                ColorValue colorValue = ((StaticLayer) behavior).getTransform();
                // RGB is scaled by the global brightness while alpha is kept; for example, red 0.8
                // at brightness 0.5 becomes 0.4.
                bounds.set(colorValue.getRed() * AppSettings.brightness, colorValue.getGreen() * AppSettings.brightness, colorValue.getBlue() * AppSettings.brightness, colorValue.getAlpha());
                skeleton.setColor(bounds);
                batch.setBrightnessContrast(colorValue.getOffset(), colorValue.getScale());
                batch.attachEffect(skeleton);
            } else {
                super.paint(batch);
            }
        }
    }

    protected float sway(float time) {
        // The -0.01 keeps the upper end just below the animation's midpoint.
        return WallpaperUtils.lerpWithRange(0.0f, (halfHeight) - 0.01f, time, maxAngle, -maxAngle);
    }
}
