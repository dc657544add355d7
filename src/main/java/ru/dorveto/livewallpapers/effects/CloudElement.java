package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Отрисовка облака (двигающегося изображения). Бесшовное движение по X и повторное появление с другого края экрана
 */
public class CloudElement extends PositionedObject {
	/** Дескриптор облака */
	public static SettingsSchema CLOUD_TYPE = new CloudElementType(CloudElement.class, PositionedObject.descriptor,
			"3, x, numeric, 0;" +
			"4, y, numeric, 0;" +
			"5, z, slider, 1;" +
			"7, Начало появления, slider, 0.1, 0 , 1;" +
			"8, Конец появления, slider, 0.6, 0 , 1;" +
			"9, Начальный масштаб, slider, 1, 0.5 , 2;" +
			"10, Конечный масштаб, slider, 1, 0.5 , 2;" +
			"11, Влияние ветра (пикселей/секунда), slider, 50, 0 , 100;" +
			"12, Яркость при молнии, switchSlider,, 0 , 1;" +
			"13, Верхнее z, switchSlider,;" +
			"20, Шейдер, string,");
	
	/** Позиция по Z для верхнего края изображения */
	private float upperZ;
	/** Признак первой инициализации */
	private boolean behaviorInitialized;

	/** Точка начала появления */
	private float fadeInStart;
	/** Точка окончания появления */
	private float fadeInEnd;
	/** Масштаб в начале шкалы облачности */
	private float startScale;
	/** Масштаб в конце шкалы облачности */
	private float endScale;
	/** Множитель для сноса ветром */
	private float windFactor;
	/** Коэфициент яркости во время молнии */
	private float flashBrightness;

	/** Предыдущий масштаб */
	private float lastScale;
	/** Базовое положение основания на оси Y */
	private float baseY;
	/** Смещение  по оси X */
	private float drift;
	/** Текущий масштаб */
	private float currentScale;
	
	/**
	 * Конструктор
	 * @param params параметры
	 * @param res ресурсы
	 */
	public CloudElement(String[] params, ResourceLoader res) {
		super(params, res);
	}
	
	/**
	 * Разобрать свойства
	 */
	@Override
	public final void parseParams() {
		super.parseParams();
		fadeInStart = readFloat(7);
		fadeInEnd = readFloat(8);
		
		startScale = readFloat(9);
		endScale = readFloat(10);

		windFactor = readFloat(11);
		
		flashBrightness = readFloatOr(12, 0f);
		upperZ = readFloatOr(13, posZ);

		baseY = readFloat(4);
		
		lastScale = 1;
		drift = 0;
		currentScale = 1;
	}
	
	/**
	 * Обновить прозрачность, масштаб и положение
	 * @param paralax обработчик слоев
	 */
	@Override
	public final void applyScale(ParallaxController paralax, State state) {
		// Above detail level 1, cloudiness fades the cloud in between fadeInStart and fadeInEnd.
		// Lower levels always draw it fully opaque.
		if (AppSettings.detailLevel > 1) {
			behavior.setScale(WallpaperUtils.lerpWithRange(0, 1, state.cloudiness, fadeInStart, fadeInEnd));
		} else {
			behavior.setScale(1);
		}
		
		// initialize() runs only once, after the first alpha has been set.
		if (! behaviorInitialized) {
			behaviorInitialized = true;
			behavior.initialize();
		}
		
		// The scale eases toward the cloudiness target at rate 4 instead of jumping to it.
		this.currentScale = WallpaperUtils.stepTowards(currentScale, WallpaperUtils.lerp(startScale, endScale, state.cloudiness), 4f);

		// setScale is called only when the value has actually changed.
		if (lastScale != currentScale) {
			behavior.setScale(currentScale);
			lastScale = currentScale;
		}

		float timeDelta = paralax.getDurationSec();

		// With accelerated time, the step is multiplied by 5 to 100 and its sign follows the time
		// direction. For example, a time speed of −0.5 gives a factor of −52.5.
		if (paralax.getSpeedFactor() != 0) {
			timeDelta *= Math.signum(paralax.getSpeedFactor()) * WallpaperUtils.lerp(5, 100, Math.abs(paralax.getSpeedFactor()));
		}
		
		// Drift eases toward the wind target at rate 5, so gusts build and fade smoothly.
		drift = WallpaperUtils.stepTowards(drift, state.windSpeed * windFactor * timeDelta, 5f);
		
		posX += drift;

		// Past the right edge the cloud re-enters fully hidden on the left, and past the left edge
		// it re-enters on the right, so the loop has no visible seam.
		if (posX > AppSettings.viewWidth) {
			posX = -behavior.getWidth();
		}
		
		if (posX < -behavior.getWidth()) {
			posX = AppSettings.viewWidth;
		}
	}

	/**
	 * Отрисовать изображение
	 */
	@Override
	public final void draw(ParallaxController paralax, State state) {
		super.draw(paralax, state);
		if (!onScreen) {
			return;
		}

		// upperZ defaults to posZ, so this vertex rewrite runs only when an upper z was
		// configured.
		if (upperZ != posZ) {
			Array sprites = behavior.getLayers(); 
			
			if (sprites.size > 0) {
				SceneSprite sprite = (SceneSprite) sprites.get(0);
				float[] vtx = sprite.getVertices();
				
				// Пересчитать координаты 5 и 10 массива вершин по параллаксу верхнего z
				float dx = (1f - sprite.getScaleX()) * sprite.getWidth() / 2f;
				// dx recentres a scaled sprite: width 100 at scale 0.8 gives dx = 10.
				vtx[5] = paralax.transformX(posX + dx, upperZ);
				vtx[10] = vtx[5] + sprite.getWidth() * sprite.getScaleX();
				
				// Every other sprite of the behavior gets the same two x values, so all of them
				// stay aligned.
				for (int index = 1; index < sprites.size; index++) {
					float[] vtx2 = ((SceneSprite) sprites.get(index)).getVertices();
					vtx2[5] = vtx[5];
					vtx2[10] = vtx[10];
				}
			}
		}
	}
	
	/**
	 * Перекрашивание перед отрисовкой
	 * @param batch пакет для отрисовки
	 */
	@Override
	public final void paint(ShaderBatch batch) {
		// The flash tint is applied only when a brightness is set and a flash is active.
		// disableClamp always follows, so later objects draw untinted.
		if (flashBrightness != 0 && ThunderLayer.peakFlash != 0) {
			batch.setClamp(flashBrightness, 1, ThunderLayer.peakFlash);
		}
		
		super.paint(batch);

		batch.disableClamp();
	}
}
