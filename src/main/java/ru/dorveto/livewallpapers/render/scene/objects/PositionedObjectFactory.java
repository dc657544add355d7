/*
 * Ties the PositionedObject column schema to construction, creating each object from its raw
 * parameter row.
 */
package ru.dorveto.livewallpapers.render.scene.objects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class PositionedObjectFactory extends SettingsSchema
{
	PositionedObjectFactory(Class clazz, String descString)
	{
		super(clazz, descString);
	}

	@Override
	public final SceneObject createObject(String[] params, ResourceLoader r)
	{
		return new PositionedObject(params, r);
	}
}
