/*
 * A single particle owned by a SnowField emitter. activate spawns it at a random x with baseY set
 * to minus its size, and marks it as not placed. placeAt puts it at a given point and marks it as
 * placed. Both pick a size, derive the depth from it, and call resetMotion to randomize the sway,
 * wing scale and spin. draw drifts the base with the owner's wind and adds a climbing vertical
 * wave and a horizontal wave. Only particles that were not placed wrap across the view width. Past
 * a depth-dependent height, the particle starts shrinking its scale. isAlive ends it when it
 * leaves ±worldHeight or finishes shrinking.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Одиночная частица, живущая в эмиттере. 
 */
final class Bird extends ChildObject {
	/**
	 * Текущие угол поворота, скорость разворота и масштаб
	 */
	private float heading, turnRate, scale2;
	
	/**
	 * Базовые X и Y-координаты частицы.
	 */
	private float baseX, baseY;
	
	private float verticalAmplitude, swayPhase, verticalPeriod;
	
	private float horizontalAmplitude, horizontalPeriod;
	
	private long ageTicks;
	
	private boolean placed;
	
	private boolean landing;
	
	private float wingSpeed;
	
	/**
	 * Эмиттер, порождающий частицы
	 */
	private SnowField owner;
	
	/**
	 * Создает новую частицу.
	 * @param emitter Эмиттер, которому принадлежит частица.
	 */
	Bird(SnowField emitter, ProxyLayer layer, int column, int row, float srcSize, ResourceLoader loader) {
		super(layer, 0, 0, srcSize, loader);
		owner = emitter;
	}
	
	@Override public final void activate(ParallaxController parallax, State state) {
		// The size is drawn uniformly in reciprocal space, which skews it toward small sizes. With
		// min 10 and max 40 the reciprocal range is 0.025 to 0.1, so its midpoint 0.0625 gives a
		// size of 16.
		scale2 	= 1/WallpaperUtils.randomFloat(1/owner.maxSize, 1/owner.minSize);
		// Maps the size from minSize..maxSize onto depth 0.7..2.5, so larger particles get a
		// larger z.
		posZ = WallpaperUtils.lerpWithRange(0.7f, 2.5f, scale2, owner.minSize, owner.maxSize); 
		baseX = parallax.untransformX(WallpaperUtils.randomFloat(-scale2, AppSettings.viewWidth), posZ);
		baseY = -scale2;
		placed = false;
		resetMotion(scale2);
	}
	
	@Override public final void placeAt(ParallaxController parallax, State state, float x, float y) {
		// The smallest allowed size depends on y. At y 0 it is the size that maps to z 1. At
		// worldHeight*0.16 it falls to minSize, so there the full size range is possible.
		scale2 	= 1/WallpaperUtils.randomFloat(1/owner.maxSize, 1/
				WallpaperUtils.lerpWithRange(owner.minSize, 
						WallpaperUtils.lerpWithRange(owner.minSize, owner.maxSize, 
								1, 0.7f, 2.5f), y, AppSettings.worldHeight*0.16f, 0));
		posZ = WallpaperUtils.lerpWithRange(0.7f, 2.5f, scale2, owner.minSize, owner.maxSize); 
		baseX = parallax.untransformX(x, posZ);
		// Converts the given y into the posY space that flipY converts back when drawing.
		baseY = AppSettings.worldHeight - y;
		placed = true;
		resetMotion(scale2);
	}
	
	private void resetMotion(float startScale) {
		posX = baseX;
		posY = baseY;
		
		// The +1 keeps the vertical wave non-zero even for tiny sizes.
		verticalAmplitude = WallpaperUtils.randomFloat(2.8f, 5.2f) * startScale * SnowField.speed + 1;
		verticalPeriod = WallpaperUtils.randomFloat(400, 600);
		swayPhase = WallpaperUtils.randomFloat(0.6f, 0.9f);
		
		float mainDirection = Math.signum(WallpaperUtils.randomFloat(-1, 1));
		horizontalAmplitude = mainDirection * WallpaperUtils.randomFloat(4.2f, 7.7999997f) * startScale;
		// A higher SnowField.speed shortens the horizontal sway period.
		horizontalPeriod = WallpaperUtils.randomFloat(1400, 2600) / SnowField.speed;
		
		wingSpeed = 1;
		behavior.setScale(wingSpeed);
		ageTicks = 0;
		landing = false;
		
		behavior.setCustomSize(startScale, startScale);
		
		heading = WallpaperUtils.randomFloat(0, 360);
		turnRate = WallpaperUtils.randomGaussian(0.2f);
		// The particle stays hidden until place sets onScreen from behavior.update.
		onScreen = false;
	}
	
	/**
	 * Обновляет положение, масштаб и угол поворота частицы. 
	 */
	@Override public final void draw(ParallaxController parallax, State state) {
		ageTicks += parallax.getDurationMs();
	
		baseX += parallax.getDurationSec() * owner.windStrength * 50 * scale2 * SnowField.speed;
		baseY += parallax.getDurationSec() * owner.windStrength * 5 * scale2 * SnowField.speed;
		// The wave adds a steady climb of 1.3 amplitudes per period. For example, with a 500 ms
		// period, 1000 ms of age adds 2.6 amplitudes plus the sine wobble.
		posY = baseY + verticalAmplitude * (MathUtils.sin(swayPhase * ageTicks / verticalPeriod) + 
				1.3f * ageTicks / verticalPeriod);
		
		posX = baseX + horizontalAmplitude * MathUtils.sin(ageTicks / horizontalPeriod);
		
		screenX = parallax.transformX(posX, posZ);
		
		// Only particles that were not placed wrap, shifting by the view width plus their size so
		// they re-enter from the other side.
		if (!placed && screenX < -scale2) {
			posX += AppSettings.viewWidth + scale2;
			baseX += AppSettings.viewWidth + scale2;
			screenX += AppSettings.viewWidth + scale2;
		}
		if (!placed && screenX > AppSettings.viewWidth) {
			posX -= AppSettings.viewWidth + scale2;
			baseX -= AppSettings.viewWidth + scale2;
			screenX -= AppSettings.viewWidth + scale2;
		}
		
		if (!landing && posY > 0.85f) {
			// The landing height grows with depth: 0.85 worldHeight at z 0.7 and 2 worldHeight at
			// z 2.5.
			if (posY > WallpaperUtils.lerpWithRange(AppSettings.worldHeight * 0.85f, AppSettings.worldHeight * 2, posZ, 0.7f, 2.5f)) {
				landing = true;
			}
		}
		if (landing) {
			// The scale drops by a fixed 0.05 per draw, independent of frame time. Starting from
			// 1, it takes about 19 draws to reach the 0.05 limit in isAlive.
			wingSpeed -= 0.05;
			behavior.setScale(wingSpeed);
		}
		screenY = ParallaxController.flipY(posY, behavior.getHeight());
		behavior.setOffset(screenX, screenY);	
		heading += turnRate * parallax.getDurationMs();
		// Because turnRate can be negative and % keeps the sign, heading stays between -360 and
		// 360.
		heading %= 360;
		behavior.setRotation(heading);
	}

	@Override public final void place(ParallaxController parallax, State state, RandomPresetLayer preset) {
		// Visibility comes from the proxy layer's update, and the preset's transform is then
		// copied onto it.
		onScreen = behavior.update(state, parallax);
		((ProxyLayer)behavior).setTransform(preset.getTransform());
	}
	
	@Override public final boolean isAlive() {
		// The particle dies outside ±worldHeight, or once landing has brought wingSpeed down to
		// 0.05 or less.
		return !(posY > AppSettings.worldHeight) && !(posY < -AppSettings.worldHeight) && !(landing && wingSpeed <= 0.05);
	}
}
