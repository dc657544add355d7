/*
 * Owns the scene's object list and runs each frame. The constructor initializes every object and
 * then sorts the list by scale. Each frame, render sets the season, prepares times of day on the
 * first frame or when the state asks, and advances the noise sources. It then runs an update pass
 * over enabled objects, followed by a draw pass. findObject lets objects look up others by name
 * through the static list.
 */
package ru.dorveto.livewallpapers.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.effects.NoiseTable;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.TimeOfDay;

public final class SceneManager
{
	/**
	 * Static so findObject can reach it without an instance; each new manager replaces it.
	 */
	public static Array objects;

	private TimeOfDay[] timesOfDay;
	private boolean needsPreparation;

	public SceneManager(Array objects, TimeOfDay[] timesOfDay)
	{
		this.needsPreparation = true;
		this.objects = objects;
		this.timesOfDay = timesOfDay;

		for (int i = 0; i < objects.size; i++)
		{
			SceneObject obj = (SceneObject) objects.get(i);
			obj.initialize();
		}
		// Sorting comes after initialize because the scale key is only parsed there.
		objects.sort(new ObjectComparator());

		this.needsPreparation = true;
	}

	public final void render(ParallaxController pc, State state)
	{
		state.setLWPSeason();

		// The constructor sets needsPreparation, so preparation always runs on the first render.
		if (state.needPreparing || this.needsPreparation)
		{
			state.setClodly();
			TimeOfDay.preparingTimeOfDay(this.timesOfDay, state);
			this.needsPreparation = false;
		}

		WindNoise.advance(pc, state);
		NoiseTable.initNoise(pc);

		for (SceneObject o : (Iterable<SceneObject>) objects)
		{
			if (o.isEnabled()) o.update(pc, state);
		}

		// All updates finish before any draw, because draw reads the onScreen state that update
		// sets.
		for (SceneObject o : (Iterable<SceneObject>) objects)
		{
			if (o.isEnabled()) o.draw(pc, state);
		}
	}

	/**
	 * Only the first object with a matching name is checked; if it is not of wantedClass, the
	 * lookup logs and returns null.
	 */
	public static Object findObject(String name, Class wantedClass)
	{
		SceneObject referredBehavior = null;
		if (objects != null)
		{
			for (int i = 0; i < objects.size; i++)
			{
				if (((SceneObject) objects.get(i)).getName() != null && ((SceneObject) objects.get(i)).getName().equals(name))
				{
					referredBehavior = (SceneObject) objects.get(i);
					break;
				}
			}
		}

		if (referredBehavior != null && wantedClass.isInstance(referredBehavior))
		{
			return referredBehavior;
		}
		else
		{
			Gdx.app.log("", "findObject " + name + " class " + wantedClass.getSimpleName() + " Failed. ");
		}
		return null;
	}
}
