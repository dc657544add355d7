/*
 * Flies a Spine-animated group across the screen on a diagonal: a Santa skeleton and three olen
 * skeletons. parseParams queues the two atlases in the asset manager. update only follows the
 * objectsSanta flag. draw loads the skeletons lazily on the first visible frame, advances the
 * SantaMover envelope and the animations, and converts the position to screen space. paint then
 * places the four skeletons at fixed offsets from that point and hands them to the batch.
 */
package ru.dorveto.livewallpapers.effects;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.layers.StaticLayer;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;
import ru.dorveto.livewallpapers.scene.Scene;

public class Santa extends PositionedObject {

    /**
     * Parameter slots 7 to 10 hold the atlas and JSON paths for the two skeleton sets; slot 20
     * holds a shader string.
     */
    public static SettingsSchema factory = new SantaFactory(Santa.class, "7, Атлас Санты, string,;8, Путь к json Санты, string,;9, Атлас оленей, string,;10, Путь к json оленей, string,;20, Шейдер, string,");
    /**
     * The X endpoints of the current pass; SantaMover rewrites them for every new pass.
     */
    int minX;
    int maxX;
    private final int startY = 650;
    private final int endY = -50;
    private Envelope mover;

    private String santaAtlasPath;
    private String santaJsonPath;

    private String olenAtlasPath;
    private String olenJsonPath;

    private Skeleton santaModel;
    private AnimationState santaAnimation;

    private Skeleton olenOne;
    private Skeleton olenTwo;
    private Skeleton olenThree;
    private AnimationState olenAnimation;

    /**
     * loaded becomes true after the first load attempt, whether it succeeded or failed, so loading
     * is never retried every frame; loadFailed then keeps the object hidden.
     */
    private boolean loaded = false;
    private boolean loadFailed = false;

    /**
     * Root-bone scale shared by all four skeletons; paint also uses it to scale the spacing
     * between them.
     */
    private float santaScale = 0.67f;
    /**
     * Animation time runs 1.25 times faster than frame time.
     */
    private float animSpeed = 1.25f;

    public Santa(String[] params, ResourceLoader loader) {
        super(params, new StaticLayer(new Scene(params, loader), loader), loader);
        minX = -200;
        maxX = 1660;
    }

    @Override
    public void parseParams() {
        super.parseParams();
        santaAtlasPath = params[7];
        santaJsonPath = params[8];

        olenAtlasPath = params[9];
        olenJsonPath = params[10];

        // Resetting the flags makes the next visible draw load the skeletons again from the
        // current paths.
        loaded = false;
        loadFailed = false;

        // A fresh envelope per parse starts the flight timing over.
        mover = new SantaMover(this, 40.0f, 2.0f, 12.0f, 1.2f);
        com.badlogic.gdx.assets.AssetManager assets = logger.getAssets();
        // Atlases are queued only when a path is set; each path is prefixed with the loader's base
        // path.
        if (this.santaAtlasPath != null && !this.santaAtlasPath.equals(""))
            assets.load(logger.basePath + this.santaAtlasPath, TextureAtlas.class);
        if (this.olenAtlasPath != null && !this.olenAtlasPath.equals("")) {
            assets.load(logger.basePath + this.olenAtlasPath, TextureAtlas.class);
        }
    }

    @Override
    public void update(ParallaxController controller, State state) {
        // The scene-wide objectsSanta switch hides the object without touching the envelope.
        if (!AppSettings.objectsSanta) {
            this.onScreen = false;
            return;
        }
        this.onScreen = true;
    }

    @Override
    public void draw(ParallaxController controller, State state) {
        // Both the visibility set in update and the global switch are checked again, because draw
        // may be reached with either one off.
        if ((!this.onScreen) || (!AppSettings.objectsSanta)) {
            this.onScreen = false;
            return;
        }
        if (!this.loaded) {
            try {
                // The three olen skeletons share one SkeletonData and one AnimationState, so they
                // always stay on the same animation frame.
                SkeletonData olenData = new SkeletonJson(logger.loadTexture(this.olenAtlasPath)).readSkeletonData(logger.loadPixmap(this.olenJsonPath));
                AnimationStateData olenJson = new AnimationStateData(olenData);

                olenOne = new Skeleton(olenData);
                olenTwo = new Skeleton(olenData);
                olenThree = new Skeleton(olenData);
                olenAnimation = new AnimationState(olenJson);
                // Both skeleton files must contain an animation named "animation", which loops; a
                // missing name or a bad file ends in the catch below.
                olenAnimation.setAnimation(0, "animation", true);

                SkeletonData santaData = new SkeletonJson(logger.loadTexture(this.santaAtlasPath)).readSkeletonData(logger.loadPixmap(this.santaJsonPath));
                AnimationStateData santaJson = new AnimationStateData(santaData);
                santaModel = new Skeleton(santaData);
                santaAnimation = new AnimationState(santaJson);
                santaAnimation.setAnimation(0, "animation", true);

                olenOne.getRootBone().setScale(santaScale);
                olenTwo.getRootBone().setScale(santaScale);
                olenThree.getRootBone().setScale(santaScale);
                santaModel.getRootBone().setScale(santaScale);

                loaded = true;
                loadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Marking the object as loaded even on failure stops a retry, and the exception,
                // on every frame.
                loaded = true;
                loadFailed = true;
                com.badlogic.gdx.Gdx.app.log("santa", "santa load FAIL");
            }
        }

        if (loadFailed){
            this.onScreen = false;
            return;
        }

        // Progress is negative between flights, and the group is then hidden.
        float f = this.mover.advance(controller.getDurationSec());
        if (f >= 0.0F) {
            // The flight descends from Y 650 to Y -50 while X moves from minX to maxX.
            this.posX = WallpaperUtils.lerp(this.minX, this.maxX, f);
            this.posY = WallpaperUtils.lerp(650.0F, -50.0F, f);
            // X goes through the parallax transform at depth posZ, while Y is only flipped into
            // screen space.
            this.screenX = controller.transformX(this.posX, this.posZ);
            this.screenY = ParallaxController.flipY(this.posY, 0.0f);
            this.santaAnimation.update(controller.getDurationSec() * animSpeed);
            this.santaAnimation.apply(this.santaModel);
            this.santaModel.updateWorldTransform();
            // The shared olen state is advanced once per frame and then applied to each of the
            // three skeletons in turn.
            this.olenAnimation.update(controller.getDurationSec() * animSpeed);
            this.olenAnimation.apply(this.olenOne);
            this.olenOne.updateWorldTransform();
            this.olenAnimation.apply(this.olenTwo);
            this.olenTwo.updateWorldTransform();
            this.olenAnimation.apply(this.olenThree);
            this.olenThree.updateWorldTransform();
            this.onScreen = true;
        } else {
            this.onScreen = false;
        }
    }

    @Override
    public void paint(ShaderBatch batch) {
        if (this.onScreen) {
            // The batch's brightness and contrast are set before the skeletons are attached.
            batch.setBrightnessContrast(0.0f, 1.0f);
            // The Santa skeleton is nudged by the space that scaling frees up; at scale 0.67 that
            // is (1 - 0.67) * 135 = 44.55 and (1 - 0.67) * 60 = 19.8.
            santaModel.setPosition(this.screenX + (1.0f - santaScale) * 135.0F, this.screenY + (1.0f - santaScale) * 60.0F);
            batch.attachEffect(santaModel);
            olenOne.setPosition(this.screenX, this.screenY);
            batch.attachEffect(olenOne);
            // The olen skeletons are spaced on a diagonal in steps of 110 by 45, scaled; at 0.67
            // each step is 73.7 by 30.15.
            olenTwo.setPosition(this.screenX + santaScale * 110.0F, this.screenY + santaScale * 45.0F);
            batch.attachEffect(olenTwo);
            olenThree.setPosition(this.screenX + santaScale * 220.0F, this.screenY + santaScale * 90.0F);
            batch.attachEffect(olenThree);
        }
    }
}
