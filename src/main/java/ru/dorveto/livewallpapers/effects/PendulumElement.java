/*
 * Swings a weight image from side to side. parseParams reads the maximum angle, a swing duration
 * with random jitter and the wind influence, then starts at a random phase. On each frame,
 * applyScale advances the phase faster in wind and sets the rotation to a sine of the phase, with
 * an amplitude also scaled by wind.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.math.MathUtils;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Отрисовка груза маятника
 */
public class PendulumElement extends PositionedObject {
	/** Дескриптор объекта */
	public static SettingsSchema PENDULUM_TYPE = new PendulumElementType(PendulumElement.class, PositionedObject.descriptor,
			"7, Максимальный угол наклона, slider, 1,0,2;" +
			"8, Длительность одного качания, slider, 6,0.01,10;" +
			"9, Влияние ветра (%), slider, 50,0,100;");
	/** Максимальный угол */
	private float maxAngle;
	/** Влияение ветра на угол и скорость */
	private float windInfluence;
	/** Длительность одного качана */
	private float duration;

	/** Фаза колебания */
	private float phase;

	/**
	 * Конструктор
	 * @param params параметры
	 * @param res ресурсы
	 */
	public PendulumElement(String[] params, ResourceLoader res) {
		super(params, res);
	}

	/**
	 * Разобрать свойства
	 */
	@Override
	public final void parseParams(){
		super.parseParams();

		maxAngle = readFloat(7);
		// The jitter gives each instance a slightly different period, so 6 s becomes somewhere
		// between 5.4 and 6.6 s.
		duration = readPositiveFloat(8) * WallpaperUtils.randomFloat(0.9f, 1.1f);
		// A setting of 50% gives 1.5. This is the upper bound of the wind factor lerp(1,
		// windInfluence, windSpeed).
		windInfluence = readFloat(9) / 100 + 1;
		phase = WallpaperUtils.randomFloat(0, duration);
	}

	/**
	 * Обновить угол наклона
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void applyScale(ParallaxController paralax, State state) {
		// With windSpeed 0.5 and influence 1.5, the phase advances 1.25 times faster than real
		// time.
		phase += paralax.getDurationSec() * WallpaperUtils.lerp(1, windInfluence, state.windSpeed);
		// The modulo keeps the phase within [0, duration), so the sine argument stays inside one
		// full period.
		phase %= duration;

		// 6.2831855 = 2 * PI
		this.behavior.setRotation(maxAngle * WallpaperUtils.lerp(1, windInfluence, state.windSpeed) * MathUtils.sin(phase * 6.2831855f / duration));
	}
}
