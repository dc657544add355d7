package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Элемент слоя, привязанный к другому объекту по имени (сохраняет смещение и поворачивается вместе с ним)
 */
public class LinkedImageElement extends LampGroupLayer {
	
	/**
	 * Дескриптор <code>LinkedImageElement</code>
	 */
	public static SettingsSchema ATTACHED_TYPE = new LinkedImageElementType(LinkedImageElement.class, LampGroupLayer.factory,
			"16, Имя главного объекта, string,;");

	/** Имя объекта, прикрепление к которому выполняется */
	private String targetName;
	/** Дополнительный отступ */
	private float originX, originY;
	/** Признак, что дополнительный отступ задан */
	private boolean offsetApplied;
	/** Объект привязки */
	private PositionedObject target;
	/** Последний применённый угол поворота */
	private float lastRotation;
	/** Признак разрешения связи */
	private boolean resolved = false;

	/**
	 * Конструктор
	 * @param params параметры
	 * @param res ресурсы
	 */
	public LinkedImageElement(String[] params, ResourceLoader res) { super(params, res); }
	
	/**
	 * Разобрать свойства
	 */
	@Override
	public final void parseParams() {
		super.parseParams();
		// Field 16 names the target. The parsed x and y are kept as the offset from that target.
		targetName = params[16];

		originX = posX;
		originY = posY;
		resolved = false;
		offsetApplied = false;

		lastRotation = 0;
	}

	/**
	 * Обновить положение и поворот по объекту привязки
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void applyScale(ParallaxController paralax, State state) {
		super.applyScale(paralax, state);

		// The lookup happens once, on the first update. A name that is not found keeps the element
		// hidden from then on.
		if (! resolved) {
			target = (PositionedObject)SceneManager.findObject(targetName, PositionedObject.class);
			resolved = true;
		}

		// The element stays hidden while the target is missing or not rendered.
		if (target == null || !target.rendered) {
			onScreen = false;
			return;
		}
		
		float sx = target.getBehavior().getScaleX(), sy = target.getBehavior().getScaleY();
		float rotation = target.getBehavior().getRotation();
		
		float targetWidth = target.getBehavior().getWidth() * sx, targetHeight = target.getBehavior().getHeight() * sy;
		// This is the shift for a target scaled about its centre: width 200 at scale 0.5 gives 50.
		float targetDx = target.getBehavior().getWidth() * (1f - sx) / 2f,
				targetDy = target.getBehavior().getHeight() * (1f - sy) / 2f;

		// A one-time offset correction, applied only when this element has its own scale.
		if (! offsetApplied) {
			offsetApplied = true;
			
			if (scaleApplied) {
				if (this.behavior.getScaleX() != 1) {
					originX += this.behavior.getWidth() * (this.behavior.getScaleX() - 1) / 2;
				}

				if (this.behavior.getScaleY() != 1) {
					originY += this.behavior.getHeight() * (this.behavior.getScaleY() - 1) / 2;
				}
			}
		}

		this.posX = target.posX + originX + targetDx;
		this.posY = target.posY + originY + targetDy;

		// Skipped while the rotation stays 0, but it runs once more when the rotation returns to
		// 0, so that value is applied too.
		if (lastRotation != 0 || rotation != 0) {
			// The pivot is the target's centre, so the element turns around it together with the
			// target.
			this.behavior.setOrigin(target.posX - this.posX + targetWidth / 2,
					this.posY + behavior.getHeight() - target.posY - targetHeight / 2);
	
			this.behavior.setRotation(rotation);
		
			lastRotation = rotation;
		}
	}
}
