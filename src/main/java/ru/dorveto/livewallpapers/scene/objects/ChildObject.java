/*
 * Abstract base for objects that a GroupObject owns and recycles through its pool. Each
 * constructor passes mass to PositionedObject twice, once for each of two float parameters.
 * GroupObject calls place on every update, calls activate or placeAt right after obtaining a
 * child, and calls isAlive after each draw to decide whether to free the child.
 */
package ru.dorveto.livewallpapers.scene.objects;

import ru.dorveto.livewallpapers.layers.IndexedPresetLayer;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;

public abstract class ChildObject extends PositionedObject {

	public ChildObject(ProxyLayer behavior, int blend, int z, float mass, ResourceLoader resources) {
		super(behavior, blend, z, mass, mass, resources);
	}

	public ChildObject(IndexedPresetLayer behavior, int blend, int z, float mass, ResourceLoader resources) {
		super(behavior, blend, z, mass, mass, resources);
	}

	public abstract void place(ParallaxController camera, State frame, RandomPresetLayer behavior);

	public abstract void placeAt(ParallaxController camera, State frame, float x, float y);

	public abstract void activate(ParallaxController camera, State frame);

	public abstract boolean isAlive();
}
