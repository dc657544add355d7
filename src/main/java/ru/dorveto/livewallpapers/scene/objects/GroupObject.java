/*
 * Scene object that owns a pooled, changing set of ChildObject instances and drives them from one
 * RandomPresetLayer. update asks the layer whether the group is visible, places each child
 * relative to it and stores its transform as bounds. draw then draws the children and returns dead
 * ones to the pool, and paint applies bounds as shared brightness, contrast and color before
 * painting each child. This class never assigns children or pool itself.
 */
package ru.dorveto.livewallpapers.scene.objects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;

public abstract class GroupObject extends SceneObject {

	protected Array children;
	protected Pool pool;
	public static SettingsSchema schema = new DefaultObject(GroupObject.class, "");
	public ColorValue bounds;
	protected boolean visible = true;
	/**
	 * Field initializers run after the super call, so this cast reads behavior only once the
	 * superclass constructor has finished.
	 */
	public RandomPresetLayer config = (RandomPresetLayer) behavior;

	public GroupObject(String[] prematurelyParsedParameters, ResourceLoader resources) {
		super(prematurelyParsedParameters, new RandomPresetLayer(new Scene(prematurelyParsedParameters, resources), resources), resources);
	}

	@Override
	public void parseParams() {
		super.parseParams();

		// Reparsing drops every live child and every pooled instance; the null check skips this
		// while children has not yet been assigned.
		if (children != null) {
			synchronized (children) {
				children.clear();
				pool.clear();
			}
		}
	}

	@Override
	public void update(ParallaxController camera, State frame) {
		visible = config.update(frame, camera);
		if (visible) {
			for (ChildObject child : (Iterable<ChildObject>) children) {
				child.place(camera, frame, config);
			}
			// paint reads bounds, so paint depends on update having run while the group was
			// visible.
			bounds = config.getTransform();

		}
	}

	@Override
	public void draw(ParallaxController camera, State frame) {
		if (visible) {
			updateState(camera, frame);
			synchronized (children) {
				for (Iterator<ChildObject> iterator = children.iterator(); iterator.hasNext();) {
					ChildObject child = iterator.next();
					child.draw(camera, frame);
					// Dead children go back to the pool and leave the list through the iterator,
					// which keeps the loop valid; the lock keeps the spawn methods from adding
					// children meanwhile.
					if (!child.isAlive()) {
						pool.free(child);
						iterator.remove();
					}
				}
			}
		}
	}

	@Override
	public void paint(ShaderBatch paint) {
		if (visible) {
			paint.setBrightnessContrast(bounds.getOffset(), bounds.getScale());
			paint.setColor(bounds.getRed(), bounds.getGreen(), bounds.getBlue(), bounds.getAlpha());
			for (ChildObject child : (Iterable<ChildObject>) children) {
				child.paint(paint);
			}
		}
	}

	public final void spawnObjects(ParallaxController camera, State frame, int amount) {
		synchronized (children) {
			// Each child is obtained, updated, then activated before it joins the list; an amount
			// of zero or less spawns nothing.
			for (int i = 0; i < amount; i++) {
				ChildObject spawned = (ChildObject) pool.obtain();
				spawned.update(camera, frame);
				spawned.activate(camera, frame);
				children.add(spawned);
			}
		}
	}

	public abstract void updateState(ParallaxController camera, State frame);

	public final void spawnObjectsAt(ParallaxController camera, State frame, float x, float y, int amount) {
		synchronized (children) {
			for (int i = 0; i < amount; i++) {
				ChildObject spawned = (ChildObject) pool.obtain();
				spawned.update(camera, frame);
				spawned.placeAt(camera, frame, x, y);
				children.add(spawned);
			}
		}
	}
}
