/*
 * An emitter that launches groups of particles through the base spawnObjectsAt. parseParams reads
 * the position range, depth, timing and scale settings, the single_bird flag and the preset count.
 * updateState does nothing when bird objects are disabled or the sun angle is negative. While any
 * child is alive it also does nothing, and otherwise it counts spawnTimer down by the frame time.
 * Once the timer is below zero, it spawns one group at a random height and restarts the timer from
 * waitDuration spread by timeSpread.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Слой, порождающий стаи птиц.
 */
public class BirdFlock extends GroupObject {
	/**
	 * Фабрика для создания эмиттера
	 */
	public static SettingsSchema FACTORY = new ParticleEmitterType(BirdFlock.class, 
			GroupObject.schema, 
			"3, Начальное x, numeric, 0;"
			+ "4, Начальное y, numeric, 900;"
			+ "9, Конечное x, numeric, 2048;"
			+ "10, Конечное y, numeric, 1100;"
			+ "5, z, slider,0.2,0,1;"
			+ "8, Длительность цикла анимации, slider, 0.1,0.01,2;"
			+ "11, Длит. Движения (сек), slider, 12,1,20;"
			+ "12, Длит. Ожидания (сек), slider, 5,1,20;"
			+ "13, Разброс времени (%), slider, 15,0,100;"
			+ "16, Только одна птица, checkbox,!, , , single_bird, 1;"
			+ "17, Масштаб, slider, 1,0,2;");

	/**
	 * Количество пресетов слоя
	 */
	int flockCount;
	
	/**
	 * Длительность цикла анимации, исходный масштаб и z-координата.
	 */
	float birdX, birdY, depth;
	
	/**
	 * Начальное значение координаты X
	 */
	float startX;
	
	/**
	 * Конечное значение координаты X
	 */
	float endX;
	
	/**
	 * Конечное значение координаты Y
	 */
	private float endY;
	private float startY;
	
	/**
	 * Длительность полета птицы и перезарядки эмиттера.
	 */
	float flightDuration;
	private float waitDuration;
	
	private float timeSpread;
	
	float birdScale;
	
	private float spawnTimer;

	private boolean singleBird;
	
	/**
	 * Создает новый эмиттер птиц.
	 * @param params Заготовка параметров слоя.
	 */
	public BirdFlock(String[] params, ResourceLoader loader) {
		super(params, loader);
		children = new Array();
		pool = new ParticleEmitterPool(this, loader);
	}

	@Override public final void parseParams() {
		super.parseParams();
		
		birdScale = 1;
		
		startX 			= readFloat(3);
		startY			= readFloat(4);
		depth			= readFloat(5);
		
		// birdY takes the scale set by super.parseParams, and birdX takes the positive value of
		// setting 8.
		birdY			= scale;
		birdX			= readPositiveFloat(8);
		endX			= readFloat(9);
		endY			= readFloat(10);
		flightDuration 	= readPositiveFloat(11);
		waitDuration	= readPositiveFloat(12);
		// The percent is turned into a factor: 15 gives 1.15.
		timeSpread		= readPositiveFloat(13) / 100 + 1;
		
		birdScale = readPositiveFloat(17);
		singleBird = checkFlag("single_bird");
		
		// The behavior must be a RandomPresetLayer, or this cast throws.
		flockCount		= ((RandomPresetLayer)behavior).getCount();
		// Because the check is spawnTimer < 0, a timer of 0 is only decremented here, so the first
		// group appears on a later call.
		spawnTimer = 0;
	}
	@Override public final void updateState(ParallaxController parallax, State state) {
		if (!AppSettings.objectsBirds || state.sunAngle < 0) return;
		
		// A new group starts only after every child of the previous group is gone.
		if (children.size > 0) return;
		if (spawnTimer < 0) {			
			float height = WallpaperUtils.randomFloat(startY, endY);
			
			// The height keeps its drawn value or is negated, each with equal chance, before it is
			// passed to spawnObjectsAt.
			if (MathUtils.randomBoolean()) height = -height;
			
			int count;
			if (!singleBird) {
				// Truncating a value in 1.9..6.1 gives 1 to 6 particles, with 1 and 6 rare because
				// each covers only a 0.1-wide slice.
				count = (int)WallpaperUtils.randomFloat(1.9f, 6.1f);	
			} else count = 1;
			
			for (int i = 0; i < count; ++i) {
				spawnObjectsAt(parallax, state, i, height, 1);
			}
			
			// For example, with a 5 second wait and spread 1.15, the next wait is random between
			// about 4.35 and 5.75 seconds.
			spawnTimer = waitDuration * WallpaperUtils.randomFloat(1/timeSpread, timeSpread);
		} else spawnTimer -= parallax.getDurationSec();
	}
}
