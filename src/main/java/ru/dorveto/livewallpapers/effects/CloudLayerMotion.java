package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.math.MathUtils;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Класс, управляющий движением объекта слоя CloudLayer. 
 */
final class CloudLayerMotion extends Envelope {

	/**
	 * Слой, к которому относится данная анимация
	 */
	private CloudLayer layer;

	/**
	 * Создает новый объект анимации
	 * @param myLayer Слой для анимации
	 * @param startOffset Задержка перед началом движения
	 * @param amplitude Разброс задержки
	 * @param duration Длительность движения
	 * @param amplitude2 Разброс длительности движения
	 */
	CloudLayerMotion(CloudLayer myLayer, float startOffset, float amplitude, float duration, float amplitude2) {
		super(startOffset, amplitude, duration, amplitude2);
		layer = myLayer;
	}
	
	/**
	 * Runs at the start of each cycle and picks a fresh path with fromX and toX taken between
	 * startX and length.
	 */
	@Override protected final void recalculate() {
		super.recalculate();
		layer.baseY = -layer.behavior.getHeight();
		layer.fromX = WallpaperUtils.randomFloat(layer.startX, layer.length);
		layer.toX = WallpaperUtils.randomFloat(layer.startX, layer.length);
		float dist = (float)Math.sqrt((layer.fromX - layer.toX)*(layer.fromX - layer.toX) + 
				(layer.baseY - layer.startY)*(layer.baseY - layer.startY));
		float baseDist = layer.startY - layer.baseY;
		// Longer paths take longer. A path as long as the vertical drop doubles the base duration.
		// startY must differ from baseY, or this divides by zero.
		duration *= dist / baseDist + 1;
		// 57.295776 converts radians to degrees.
		layer.behavior.setRotation(MathUtils.atan2(layer.fromX - layer.toX, layer.baseY - layer.startY)*57.295776F - 180);
		layer.onScreen = false;
	}
}
