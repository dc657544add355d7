/*
 * Blends a drawn layer between a fog-free source layer and a fog variant, and stretches its height
 * with the weather. update computes fogAmount from fog and precipitation, and fogScale as the
 * largest of three weather-driven height factors. It also takes onScreen from the source layer
 * and, when there is fog, from the fog layer. applyScale then mixes the two layers' transforms
 * into the drawn behavior by fogAmount. On the first call after parsing, it records the base
 * height, the width and the bottom edge. After that it resizes the layer so the bottom edge stays
 * fixed while the top moves.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.StaticLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class FogLayer extends PositionedObject {
    /**
     * Фабрика для создания слоев. 
     */
    public static SettingsSchema FACTORY = new FogLayerFactory(FogLayer.class, 
    		PositionedObject.descriptor, 
    		"7, Максимальный процент тумана при осадках, slider, 0.2,0,1;"
			+ "8, Масштаб высоты при максимальной пасмурности, slider, 1,0,2;"
			+ "9, Масштаб высоты при максимальных осадках, slider, 1,0,2;"
			+ "10, Масштаб высоты при максимальном тумане, slider, 1,0,2;");

	/**
	 * Флаг, показывающий, идет ли данный момент обновление тумана.
	 */
	public static boolean isUpdating;
	
	/**
	 * Параметры слоя 
	 */
	private float precipitationFog, overcastScale, precipitationScale, fogHeightScale, anchorY, baseHeight;
	
	/**
	 * Текущая плотность тумана и масштаб высоты слоя
	 */
	private float fogAmount = 0f, fogScale = 1f;
	
	/**
	 * Основной слой
	 */
	private StaticLayer sourceLayer;
	
	/**
	 * Слой тумана, с которым смешивается основной
	 */
	private StaticLayer fogLayer;

	/**
	 * Исходная ширина слоя
	 */
	private float ySpeedRange;
	
	/**
	 * Промежуточное хранилище для смешивания
	 */
	private ColorValue blend;
	
	/**
	 * Создает новый слой тумана.
	 * @param params Массив параметров слоя
	 */
	public FogLayer(String[] params, ResourceLoader loader) {
		// The drawn behavior, the source layer and the fog layer are separate objects. The fog
		// variant takes the source's image names so their transforms can be blended.
		super(params, new StaticLayer(new Scene(params, loader), loader), loader);
		sourceLayer = new StaticLayer(new Scene(params, loader), loader);
		fogLayer = new StaticLayer(new Scene(params, 
				WallpaperUtils.getTileCount() + 23, 
				sourceLayer.getAtlasPath(), 
				sourceLayer.getAtlasKey(), 
				loader), loader);
		// A single reused target for the transform blend, so applyScale creates no new ColorValue
		// each frame.
		blend = new ColorValue();
	}
	
	@Override public final void parseParams() {
		super.parseParams();
		
		precipitationFog 	= readFloat(7);
		overcastScale 		= readFloat(8);
		precipitationScale 	= readFloat(9);
		fogHeightScale 		= readFloat(10);
		// The value -1 marks the size as not yet captured. The next applyScale then records
		// baseHeight, the width and the bottom edge, and parsing again repeats that capture.
		anchorY				= -1;
	}
	
	@Override public final void update(ParallaxController parallax, State state) {
		// This static flag is true only while a FogLayer's update is running.
		isUpdating = true;
		super.update(parallax, state);
		// This replaces whatever super.update left in onScreen. The fog layer below can only add
		// visibility to it.
		onScreen = sourceLayer.update(state, parallax);		
		
		float precipitation = WallpaperUtils.clampUnit(state.precipitation);
		// The precipitation term is weighted from precipitationFog at no fog down to 0 at full
		// fog. For example, with precipitationFog 0.2, fog 0 and full precipitation, fogAmount is
		// 0.2. The result is then clamped to 0..1.
		fogAmount = state.fog + WallpaperUtils.lerpWithRange(precipitationFog, 0, state.fog, 0, 1) * precipitation;
		fogAmount = WallpaperUtils.clampUnit(fogAmount);
		
		fogScale = 1;
		// Each factor starts at 1 and the largest one wins, so settings below 1 never shrink the
		// layer. For example, cloudiness 0.5 with overcastScale 1.6 gives 1.3.
		fogScale = Math.max(fogScale, WallpaperUtils.lerp(1, overcastScale, state.cloudiness));
		fogScale = Math.max(fogScale, WallpaperUtils.lerp(1, precipitationScale, precipitation));
		fogScale = Math.max(fogScale, WallpaperUtils.lerp(1, fogHeightScale, state.fog));
		
		if (fogAmount > 0) {
			// The fog layer is updated only when some of it will be blended in.
			onScreen |= fogLayer.update(state, parallax);
		}
		isUpdating = false;
	}
	
	@Override public final void applyScale(ParallaxController parallax, State state) {
		super.applyScale(parallax, state);

		if (fogAmount > 0) {
			fogLayer.update(state, parallax);
			ColorValue colorA = sourceLayer.getTransform();
			ColorValue colorB = fogLayer.getTransform();
			// fogAmount is the blend weight between the source transform and the fog transform.
			blend.interpolate(fogAmount, colorA, colorB);
			((StaticLayer)behavior).setTransform(blend);
		} else {
			((StaticLayer)behavior).setTransform(sourceLayer.getTransform());
		}
		
		if (anchorY == -1) {
			baseHeight = behavior.getHeight();
			ySpeedRange = behavior.getWidth();
			// The anchor is the bottom edge: with posY 100 and height 200 it is 300.
			anchorY = posY + baseHeight;
		}
		
		if (anchorY != -1) {
			float scaledHeight = baseHeight * fogScale;
			behavior.setCustomSize(ySpeedRange, scaledHeight);
			// This keeps posY plus the height equal to anchorY. For example, with fogScale 1.5 the
			// height becomes 300 and posY becomes 0.
			posY = anchorY - scaledHeight;
		}
	}
}
