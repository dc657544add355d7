/*
 * Settings schema whose createObject builds a new IntervalAnimationLayer from the parameter
 * strings and resource loader on each call, with the given parent schema.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class SceneFactory extends SettingsSchema
{
	SceneFactory(Class objectClass,SettingsSchema parentSchema, String description){
		super(objectClass,parentSchema,description);
	}
	@Override
	public final SceneObject createObject(String[] params, ResourceLoader resources)
	{
		return new IntervalAnimationLayer(params,resources);
	}
}
