package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

/**
 * Пул частиц для одного эмиттера.
 */
final class BirdPool extends Pool {

	/**
	 * Эмиттер, с которым связана данная группа.
	 */
	private SnowField owner;
	private ResourceLoader loader;
	
	/**
	 * Создает новый пул для нужного эмиттера.
	 * @param emitter Эммитер, использующий данный пул.
	 */
	BirdPool(SnowField emitter, ResourceLoader loader) {
		super();
		owner = emitter;
		this.loader = loader;
	}
	@Override protected final Object newObject() {
		// Each pooled bird gets its own proxy of the owner's presets and starts at the owner's
		// scale.
		return new Bird(owner, owner.config.createRandomLayer(), 0, 0, owner.scale, loader);
	}

	
}
