/*
 * Draws cloud layers whose top edge is shifted to the parallax position of a separate top depth,
 * fades them in with cloudiness, and brightens them during lightning. draw runs the base drawing,
 * edits the first layer's vertices and copies that edge to the other layers. paint clamps the
 * batch around the base paint while ThunderLayer reports a flash.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class LightningFlash extends PositionedObject
{
    public static SettingsSchema factory=new LightningFlashFactory(
            LightningFlash.class,
            descriptor,
            "7, Верхнее z, switchSlider,"+
            ";8, Начало появления, slider, 0.1, 0 , 1"+
            ";9, Конец появления, slider, 0.6, 0 , 1" +
            ";10, Яркость при молнии, switchSlider,, 0 , 1"+
            ";"
    );

    private float fadeInStart;
    private float fadeInEnd;
    private float lightningBrightness;
    private float topZ;

    public LightningFlash(String[] params, ResourceLoader resources) {
        super(params, resources);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        topZ=readFloat(7);
        fadeInStart=readFloat(8);
        fadeInEnd=readFloat(9);
        // Read with 0 as the fallback; a brightness of 0 keeps paint from setting the clamp.
        lightningBrightness=readFloatOr(10,0);
    }

    @Override
    public final void draw(ParallaxController parallax,State state) {
        super.draw(parallax,state);

        Array clouds=behavior.getLayers();
        if (clouds.size>0){
            float[] existingRect=((SceneSprite)clouds.get(0)).getVertices();

            // move the top vertices to the parallax position of the top z
            existingRect[5]=parallax.transformX(posX,topZ);

            // The second edited entry sits one region width right of the first, so the shifted
            // edge keeps the sprite's width.
            existingRect[10]=existingRect[5]+((SceneSprite)clouds.get(0)).getRegionWidth();

            // Later layers copy the first layer's edge so every layer skews identically.
            for (int i=1;i<clouds.size;i++){
                float[] rect=((SceneSprite)clouds.get(i)).getVertices();
                rect[5]=existingRect[5];
                rect[10]=existingRect[10];
            }
        }

        // applyScale is overridden empty, so this is the only place this class changes the scale.
        behavior.setScale(
                WallpaperUtils.lerpWithRange(
                        0,1,
                        state.cloudiness,
                        fadeInStart,fadeInEnd
                )
        );
    }

    @Override
    public final void paint(ShaderBatch batch) {
        if (lightningBrightness!=0 && ThunderLayer.peakFlash!=0) {
            batch.setClamp(lightningBrightness,1,ThunderLayer.peakFlash);
        }
        super.paint(batch);
        // Reset after every paint so a clamp set here does not stay on the batch for whatever is
        // painted next.
        batch.disableClamp();
    }

    @Override
    public final void applyScale(ParallaxController parallax,State state) {

    }
}
