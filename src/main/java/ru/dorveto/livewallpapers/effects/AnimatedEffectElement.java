package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Элемент слоя с анимированным эффектом - пульсация альфы и масштаба
 */
public class AnimatedEffectElement extends LampGroupLayer {

	/**
	 * Дескриптор <code>AnimatedEffectElement</code>
	 */
	public static SettingsSchema ANIMATION_TYPE = new AnimatedEffectElementType(AnimatedEffectElement.class, LampGroupLayer.factory,
			"16, Период изменения альфы (в секундах), slider, 1, , , alpha_period, 1;" +
			"16, Начальная альфы, slider, 1, , , alpha_start, 2;" +
			"16, Конечная альфы, slider, 1, , , alpha_end, 3;" +
			"16, Реверс альфы, checkbox, !, , , alpha_reverse, 4;" +
			"16, Источник альфы, string, , , , alpha_source, 5;" +
			"16, Период изменения масштаба по \u0425 (в секундах), slider, 1, , , scalex_period, 6;" +
			"16, Начальный масштаб по X (1 - 100%), slider, 1, , , scalex_start, 7;" +
			"16, Конечный масштаб по X (1 - 100%), slider, 1, , , scalex_end, 8;" +
			"16, Реверс мастштаба по X, checkbox, !, , , scalex_reverse, 9;" +
			"16, Источник масштаба по X, string, , , , scalex_source, 10;" +
			"16, Повторить настройки для Y, checkbox, !, , , scalex_repeat, 11;" +
			"16, Период изменения масштаба по Y (в секундах), slider, 1, , , scaley_period, 12;" +
			"16, Начальный масштаб по Y (1 - 100%), slider, 1, , , scaley_start, 13;" +
			"16, Конечный масштаб по Y (1 - 100%), slider, 1, , , scaley_end, 14;" +
			"16, Реверс мастштаба по Y, checkbox, !, , , scaley_reverse, 15;" +
			"16, Источник масштаба по Y, string, , , , scaley_source, 16;");

	/** Метка источника альфы */
	private String alphaSource;
	/** Ссылка на объект, который задаёт текущую альфу */
	private AnimatedEffectElement alphaLink;
	/** Таймер изменения альфы */
	private float alphaTimer;
	/** Период изменения альфы */
	private float alphaPeriod;
	/** Начальная альфа */
	private float alphaStart;
	/** Конечная альфа */
	private float alphaEnd;
	/** Признак реверса альфы */
	private boolean alphaReverse;
	/** Текущее направление альфы */
	private boolean alphaDirection = true;
	/** Текущий коэффициент альфы */
	private float alpha;
	
	/** Метка источника масштаба по X */
	private String scaleXSource;
	/** Ссылка на объект, который задаёт текущий масштаб */
	private AnimatedEffectElement scaleXLink;
	/** Таймер изменения масштаба */
	private float scaleXTimer;
	/** Период изменения масштаба по X */
	private float scaleXPeriod;
	/** Начальный масштаб по по X*/
	private float scaleXStart;
	/** Конечный масштаб по по X*/
	private float scaleXEnd;
	/** Признак реверса масштаба по X */
	private boolean scaleXReverse;
	/** Текущее направление масштаба по X */
	private boolean scaleXDirection = true;
	/** Текущий масштаб по по X*/
	private float scaleX;
	/** Признак использования периода/масштаба по X для оси Y */
	private boolean scaleXRepeat;
	
	/** Метка источника масштаба по Y */
	private String scaleYSource;
	/** Ссылка на объект, который задаёт текущий масштаб */
	private AnimatedEffectElement scaleYLink;
	/** Таймер изменения масштаба */
	private float scaleYTimer;
	/** Период изменения масштаба по Y */
	private float scaleYPeriod;
	/** Начальный масштаб по по Y*/
	private float scaleYStart;
	/** Конечный масштаб по по Y*/
	private float scaleYEnd;
	/** Признак реверса масштаба по Y */
	private boolean scaleYReverse;
	/** Текущее направление масштаба по Y */
	private boolean scaleYDirection = true;
	/** Текущий масштаб по по Y*/
	private float scaleY;
	
	/** Признак первой инициализации */
	private boolean linksResolved;
	
	/**
	 * Конструктор
	 * @param params параметры
	 * @param res ресурсы
	 */
	public AnimatedEffectElement(String[] params, ResourceLoader res) { super(params, res); }
	
	/**
	 * Разобрать свойства
	 */
	@Override
	public void parseParams() {
		super.parseParams();

		// Keys come from the descriptor above; all sixteen settings share field 16.
		alphaPeriod = readFloatByKey("alpha_period");
		alphaStart = readFloatByKey("alpha_start");
		alphaEnd = readFloatByKey("alpha_end");
		alphaReverse = checkFlag("alpha_reverse");
		alphaSource = readString("alpha_source");

		scaleXPeriod = readFloatByKey("scalex_period");
		scaleXStart = readFloatByKey("scalex_start");
		scaleXEnd = readFloatByKey("scalex_end");
		scaleXReverse = checkFlag("scalex_reverse");
		scaleXSource  = readString("scalex_source");
		scaleXRepeat = checkFlag("scalex_repeat");

		scaleYPeriod = readFloatByKey("scaley_period");
		scaleYStart = readFloatByKey("scaley_start");
		scaleYEnd = readFloatByKey("scaley_end");
		scaleYReverse = checkFlag("scaley_reverse");
		scaleYSource = readString("scaley_source");

		// Reset here so the source links are looked up again after a reparse.
		linksResolved = false;
		alphaLink = scaleXLink = scaleYLink = null;
	}
	
	/**
	 * Обновить альфу и масштаб
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void applyScale(ParallaxController paralax, State state) {
		super.applyScale(paralax, state);

		// Sources are looked up once, on the first update. An empty or unknown name leaves the
		// link null, and the element then runs its own timer.
		if (! linksResolved) {
			linksResolved = true;
			if (! alphaSource.isEmpty()) {
				alphaLink = (AnimatedEffectElement)SceneManager.findObject(alphaSource, AnimatedEffectElement.class);
			}
			
			if (! scaleXSource.isEmpty()) {
				scaleXLink = (AnimatedEffectElement)SceneManager.findObject(scaleXSource, AnimatedEffectElement.class);
			}

			if (! scaleYSource.isEmpty()) {
				scaleYLink = (AnimatedEffectElement)SceneManager.findObject(scaleYSource, AnimatedEffectElement.class);
			}
		}

		// A linked element copies the source's alpha from that element's latest update and ignores
		// its own period and range.
		if (alphaLink == null) {
			alphaTimer += paralax.getDurationSec();
	
			// When the timer passes the period it restarts at 0. Without reverse the value jumps
			// back to the start (a sawtooth). With reverse the direction flips, so the value
			// swings back and forth.
			if (alphaTimer > alphaPeriod) {
				alphaTimer = 0;
				if (alphaReverse) {
					alphaDirection = !alphaDirection;
				}
			}
			// Progress is timer / period. For example, period 2 and timer 0.5 put the value a
			// quarter of the way from the current start to the current end.
			alpha = com.badlogic.gdx.math.Interpolation.linear.apply(alphaDirection ? alphaStart : alphaEnd, alphaDirection ? alphaEnd : alphaStart, alphaTimer / alphaPeriod);
		} else {
			alpha = alphaLink.alpha;
		}
		
		// The same timer and direction scheme applies to the X scale, including the link override.
		if (scaleXLink == null) {
			scaleXTimer += paralax.getDurationSec();

			if (scaleXTimer > scaleXPeriod) {
				scaleXTimer = 0;
				if (scaleXReverse) {
					scaleXDirection = !scaleXDirection;
				}
			}
			scaleX = com.badlogic.gdx.math.Interpolation.linear.apply(scaleXDirection ? scaleXStart : scaleXEnd, scaleXDirection ? scaleXEnd : scaleXStart, scaleXTimer / scaleXPeriod);
		} else {
			scaleX = scaleXLink.scaleX;
		}

		// With repeat on, Y copies X, and all Y settings, including its source, are ignored.
		if (scaleXRepeat) {
			scaleY = scaleX;
		} else {
			if (scaleYLink == null) {
				scaleYTimer += paralax.getDurationSec();

				if (scaleYTimer > scaleYPeriod) {
					scaleYTimer = 0;
					if (scaleYReverse) {
						scaleYDirection = !scaleYDirection;
					}
				}
				scaleY = com.badlogic.gdx.math.Interpolation.linear.apply(scaleYDirection ? scaleYStart : scaleYEnd, scaleYDirection ? scaleYEnd : scaleYStart, scaleYTimer / scaleYPeriod);
			} else {
				scaleY = scaleYLink.scaleY;
			}
		}
		
		// The element's own alpha is multiplied by the inherited brightness before it is applied.
		this.behavior.setScale(alpha * brightness);
		
		this.behavior.setScaleX(scaleX);
		this.behavior.setScaleY(scaleY);
	}
}
