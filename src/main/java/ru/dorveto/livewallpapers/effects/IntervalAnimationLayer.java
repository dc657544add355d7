/*
 * Plays a frame sequence in repeating cycles with a pause between them. The constructor installs a
 * RandomPresetLayer as the behavior and keeps a typed reference to it. parseParams reads the cycle
 * length and the pause, and restarts the clock. Each update advances the clock by the frame time,
 * then either picks the frame for the current point of the cycle or hides the layer during the
 * pause.
 */
package ru.dorveto.livewallpapers.effects;

import java.util.Locale;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.scene.Scene;

/**
 * Проигрывает анимацию циклами с паузой между ними
 */

public class IntervalAnimationLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new SceneFactory(IntervalAnimationLayer.class,descriptor,
            "16, Перерыв между показом анимации" + " (сек)" + ", number, 0, , , " + "animation_wait_time" + ", 1;" +
            "8, Время одного цикла анимации" + ", slider" + ", 1,0.01,2;");

    //массив параметров
    public IntervalAnimationLayer(String[] params,ResourceLoader loader){
        // The RandomPresetLayer passed here becomes the inherited behavior, which is why the next
        // line can cast behavior back to it.
        super(params,new RandomPresetLayer(new Scene(params,loader),loader),loader);
        animator=(RandomPresetLayer)behavior;

    }

    @Override
    public final void parseParams() {
        super.parseParams();
        animationDuration = readPositiveFloat(8);
        waitTime = readFloatByKey("animation_wait_time");
        elapsed = 0;
        // With the name "march" and any default locale language other than Russian, update keeps
        // the layer hidden every frame.
        marchMode=name!=null&&name.equalsIgnoreCase("march")&&!Locale.getDefault().getLanguage().equals("ru");
    }
    private float animationDuration;
    private float waitTime;
    private float elapsed;
    private boolean marchMode=false;

    @Override
    public final void update(ParallaxController controller, State state) {
        if (marchMode) {
            onScreen = false;
            return;
        }
        elapsed += controller.getDurationSec();
        // Example: a 1 s cycle and a 16 s pause give a 17 s period, so an elapsed time of 17.5
        // wraps to 0.5, inside the animation part.
        elapsed %= (animationDuration + waitTime); //учитываем паузу между циклами анимации
        if (elapsed <= animationDuration) {
            // The frame index is the fraction of the cycle times the frame count: with 10 frames,
            // 0.5 s into a 1 s cycle selects frame 5.
            animator.setIndex((int) (elapsed / animationDuration * animator.getCount()),controller);
            super.update(controller,state);
        } else {
            onScreen = false;
        }
    }

    private  RandomPresetLayer animator;
}
