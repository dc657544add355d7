/*
 * Moves one sprite along a straight path that is picked again on each motion cycle. parseParams
 * reads the start position, the end x and the timing settings, and creates or re-times a
 * CloudLayerMotion envelope. Each time that envelope recalculates, it picks new fromX and toX
 * between startX and length, sets baseY to the negated sprite height, lengthens the duration by
 * the path length and turns the sprite along the path. applyScale then places the sprite by
 * interpolating with the envelope's progress. The sprite is hidden during a time shift and
 * whenever the progress is negative.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class CloudLayer extends PositionedObject {
    /**
     * Фабрика для создания слоев. 
     */
    public static SettingsSchema FACTORY = new CloudLayerFactory(CloudLayer.class, 
    		PositionedObject.descriptor, 
    		"3, Начальное x, numeric, 0;"
			+ "4, Нижнее y, numeric, 0;"
			+ "7, Конечное x, numeric, 0;"
			+ "8, Длит. Движения (сек), slider, 2,1,5;"
			+ "9, Длит. Ожидания (сек), slider, 10,1,20;"
			+ "10, Разброс времени (%), slider, 50,0,100;");
	
		
	/**
	 * Базовая Y-координата. Используется для пересчета движений.
	 */
	float baseY;
	
	/**
	 * Начальная X-координата, Y-координата и конечная X-координата.
	 */
	float startX, startY, length;
	
	/**
	 * Начальная и конечная координата по X, с которых и к которым движется облако в данный момент.
	 */
	float fromX, toX;
	
	/**
	 * Created on the first parseParams call and kept afterwards, so a later parse only resets its
	 * timing through startOffset.
	 */
	private Envelope motion;
	
	/**
	 * Создает новый слой с движущимся объектом.
	 * @param params Массив параметров слоя
	 */
	public CloudLayer(String[] params, ResourceLoader loader) {
		super(params, loader);
	}
	
	@Override public final void parseParams() {
		super.parseParams();
		startX = posX;
		// Holds this value only until CloudLayerMotion.recalculate replaces it with the negated
		// sprite height.
		baseY = -100;
		startY = posY;
		length = readFloat(7);
		// Turns the percent spread into a factor: 50 gives 1.5 and 0 gives 1. The same factor
		// spreads both the delay and the duration.
		float timeSpread = readPositiveFloat(10) / 100 + 1;
		float delay = readPositiveFloat(9);
		float duration = readPositiveFloat(8);
		if (motion != null) { motion.startOffset(delay, timeSpread, duration, timeSpread); }
		else motion = new CloudLayerMotion(this, delay, timeSpread, duration, timeSpread);
	}
	
	
	@Override public final void update(ParallaxController parallax, State state) {
		if (!state.isTimeShift) {
			super.update(parallax, state);
		} else onScreen = false;
	}
	
	@Override public final void applyScale(ParallaxController parallax, State state) {
		super.applyScale(parallax, state);
		
		float perc = motion.advance(parallax.getDurationSec());
		// A negative progress leaves posX and posY where they were and hides the sprite for this
		// frame.
		if (perc >= 0) {
			posX = WallpaperUtils.lerp(fromX, toX, perc);
			posY = WallpaperUtils.lerp(baseY, startY, perc);
		} else {
			onScreen = false;
			return;
		}
	}
}
