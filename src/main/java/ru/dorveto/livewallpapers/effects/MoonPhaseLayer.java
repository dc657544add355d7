package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.scene.Scene;

/**
 * Изменяет спрайт на зависимости от фазы луны
 */


public class MoonPhaseLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new MoonPhaseFactory(MoonPhaseLayer.class,descriptor,"");
    //статические поля для обмена данными между разными слоями
    public static float baseX = 0; //исходная точка луны.
    public static float baseY = 0;
    public static float cachedWidth=200;//ширина луны; 200 означает, что она ещё не определена
    private RandomPresetLayer moonSprites;
    /**
     * -1 matches no real index, so the first update always selects a sprite.
     */
    private int lastPhaseIndex = -1;
    //массив параметров
    public MoonPhaseLayer(String[] params, ResourceLoader loader){
        super(params, new RandomPresetLayer(new Scene(params,loader),loader),loader);
        moonSprites = (RandomPresetLayer) behavior;
    }

    /**
     * The statics take this layer's position and are overwritten by whichever moon layer is parsed
     * last.
     */
    @Override
    public final void parseParams() {
        super.parseParams();
        baseX = posX;
        baseY = posY;
        // Resetting the sentinel makes applyScale read the width again after re-parsing.
        cachedWidth=200;
    }

    @Override
    public final void update(ParallaxController controller, State state) {
        // Phase maps linearly to a sprite; e.g. phase 0.5 with 8 sprites gives index 4.
        int phaseIndex = (int) (state.moonPhase * moonSprites.getCount());
        if (lastPhaseIndex != phaseIndex) {//смена спрайта только при изменении фазы
            moonSprites.setIndex(phaseIndex,controller);
            // baseScale is applied again after each sprite switch.
            behavior.setUniformScale(baseScale);
            lastPhaseIndex = phaseIndex;
        }
        super.update(controller,state);
    }

    @Override
    public final void applyScale(ParallaxController controller, State state) {
        super.applyScale(controller, state);
        // The width is read after the base scaling step and kept until the next parse.
        if(cachedWidth==200)
            cachedWidth = behavior.getWidth();
    }

}
