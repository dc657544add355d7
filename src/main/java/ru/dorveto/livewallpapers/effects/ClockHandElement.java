/*
 * Turns a hand image to show the current time. parseParams picks the hand kind from a clamped
 * number, sets the rotation origin and chooses 12 or 60 dial divisions. update applies the origin
 * once more on the first frame. applyScale reads the hour, minute or second from a Calendar in the
 * state's time zone and converts it into a rotation angle.
 */
package ru.dorveto.livewallpapers.effects;

import java.util.Calendar;
import java.util.TimeZone;

import com.badlogic.gdx.math.MathUtils;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Стрелка часов
 */
public class ClockHandElement extends PositionedObject {
	/** Дескриптор стрелки часов */
	public static SettingsSchema CLOCK_HAND_TYPE = new ClockHandElementType(ClockHandElement.class, PositionedObject.descriptor,
			"16, Тип стрелки(0-секунды 1-минуты  2-часы), number, 0, , , clock_hand_type, 1;" +
			"16, Центр поворота Y (от нижней границы изображения), number, 0, , , clock_hand_origin_y, 2;");

	/** Тип стрелки */
	private ClockHandType handType = ClockHandType.SECOND;
	/** Текущий угол */
	private float angle;
	/** Смещение центра оси в пределах картинки стрелки */
	private float originY;
	/** Количество делений */
	private float divisions;

	/** Признак смещения первого адра */
	private boolean originPlaced;

	/**
	 * Конструктор
	 * @param params параметры
	 * @param res ресурсы
	 */
	public ClockHandElement(String[] params, ResourceLoader res) {
		super(params, res);
	}

	/**
	 * Разобрать свойства
	 */
	@Override
	public final void parseParams() {
		super.parseParams();

		// The number is truncated and then clamped into the enum range, so 1.7 selects MINUTE, -3
		// selects SECOND and 5 selects HOUR.
		int type = MathUtils.clamp((int)readFloatByKey("clock_hand_type"), 0, ClockHandType.values().length - 1);
		this.handType = ClockHandType.values()[type];
		originY = readFloatByKey("clock_hand_origin_y");

		// The origin is centred horizontally, and originY is measured from the bottom edge of the
		// image.
		behavior.setOrigin(behavior.getWidth() / 2, originY);

		// Hours split the dial into 12 steps, while minutes and seconds split it into 60.
		divisions = handType.equals(ClockHandType.HOUR) ? 12 : 60;
	}

	/**
	 * Обновить состояние
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void update(ParallaxController paralax, State state) {
		super.update(paralax, state);
		// The origin is applied again on the first update, using the width the behavior has at
		// that point.
		if (! originPlaced){
			behavior.setOrigin(behavior.getWidth() / 2, originY);
			originPlaced = true;
		}
	}
	
	/**
	 * Повернуть стрелку по текущему времени
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void applyScale(ParallaxController paralax, State state) {
		// If the state has no time zone, the device default is used.
		Calendar cal = Calendar.getInstance(state.timeZone != null ? state.timeZone : TimeZone.getDefault());
		cal.setTimeInMillis(state.time);

		float a = 0f;
		switch (handType) {
		case HOUR:
			// Calendar.HOUR is the 12-hour field, and the minutes add a fraction, so 3:30 gives
			// 3.5.
			a = cal.get(Calendar.HOUR) + cal.get(Calendar.MINUTE) / 60f;
			break;
		case MINUTE:
			a = cal.get(Calendar.MINUTE);
			break;
		case SECOND:
			a = cal.get(Calendar.SECOND);
			break;
		}
		// For example, minute 15 gives 360 - 15*6 = 270. A value of 0 gives 360, and the modulo
		// turns that into 0.
		this.angle = (360f - a * (360f / divisions)) % 360f;
		behavior.setRotation(angle);
	}
}
