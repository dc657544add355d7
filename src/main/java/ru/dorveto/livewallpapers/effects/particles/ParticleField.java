/*
 * A group of particles placed at fixed points that sway with a branch and react to touch.
 * parseParams reads the depth, particle size, touch reach and the comma-separated x and y lists.
 * It then finds the branch by name or, when the name is blank, by matching depth. update works out
 * the touch point each frame in the field's own coordinates, and updateState spawns one particle
 * per x,y pair while the field has no children. Particles read wave, scale5, size,
 * reactionDistance and target directly from the field.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.effects.SwayBranch;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class ParticleField extends GroupObject {
    /**
     * Each semicolon-separated entry starts with the params index it describes: 5 for z, 8 for
     * particle size, 9 for touch distance, and 10 and 11 for the position lists. A label, control
     * type and values follow, layered on the group schema.
     */
    public static SettingsSchema descriptor = new ParticleFieldFactory(ParticleField.class, GroupObject.schema, "10, положения x через запятую, string," +
            ";11, положения y через запятую, string," +
            ";5, z, slider,1,0,1;" +
            "8, Размер частицы, slider, 22,10,40;" +
            "9, Дистанция реакции на прикосновения, slider, 120,50,200;");
    private int[] xPositions;
    private int[] yPositions;
    /**
     * Branch whose sway the particles follow; while it is null, windAmplitude stays zero and the
     * particles do not sway.
     */
    SwayBranch wave;
    /**
     * The field's z, used as the particle depth, as the key for matching a branch, and as the
     * depth for mapping touch x.
     */
    float scale5;
    float size;
    float reactionDistance;
    /**
     * Touch point for this frame, or null without a touch; it points at tempPoint, so each update
     * overwrites it.
     */
    Vector2 target;
    private String sourceName;
    private Vector2 tempPoint = new Vector2();

    public ParticleField(String[] params, ResourceLoader loader) {
        super(params, loader);
        children = new Array();
        pool = new ParticlePool(this, loader);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        this.scale5 = readFloat(5);
        this.size = readFloat(8);
        this.reactionDistance = readFloat(9);
        this.xPositions = WallpaperUtils.parseIntList(params[10]);
        this.yPositions = WallpaperUtils.parseIntList(params[11]);
        // Looks the branch up again when the name reference changes, or whenever the name is
        // blank.
        if (sourceName != params[12] || params[12].trim().equals("")) {
            sourceName = params[12];
            wave = (SwayBranch) SceneManager.findObject(sourceName, SwayBranch.class);
            // no source named: take the first sway branch at the same depth
            if (wave == null && sourceName.trim().equals("")) {
                for (SceneObject layer : (Iterable<SceneObject>) SceneManager.objects) {
                    if (layer instanceof SwayBranch) {
                        SwayBranch branch = (SwayBranch) layer;
                        // Depth must match exactly, and the first branch in scene order wins.
                        if (branch.posZ == this.scale5) {
                            wave = branch;
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public final void update(ParallaxController parallax, State state) {
        // A negative objectsGarland hides the field, and its children are not updated.
        if (AppSettings.objectsGarland >= 0) {
            super.update(parallax, state);

            // touch point in this layer's coordinates, y flipped
            Vector3 touch = parallax.getTarget();
            if (touch == null) {
                target = null;
            } else {
                target = tempPoint;
                target.x = parallax.untransformX(touch.x, this.scale5);
                // Example: with worldHeight 1920, a touch at y 100 becomes 1820.
                target.y = AppSettings.worldHeight - touch.y;
            }
        } else {
            visible = false;
        }
    }

    @Override
    public final void updateState(ParallaxController parallax, State state) {

        if (AppSettings.objectsGarland >= 0) {
            // Spawns only into an empty field, so the position lists are used once and later
            // updates add nothing.
            if (children.size == 0) {
                for (int i = 0; i < xPositions.length; i++) {
                    // An x without a matching y is skipped; each point is shifted by 8 and 10
                    // before one particle is spawned there.
                    if (i < yPositions.length) {
                        spawnObjectsAt(parallax, state, xPositions[i] + 8, yPositions[i] + 10, 1);
                    }
                }
            }
        }
    }
}
