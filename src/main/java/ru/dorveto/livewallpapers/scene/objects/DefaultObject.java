/*
 * Settings schema that builds nothing: createObject always returns null, so an instance only
 * carries the class's simple name and its parsed setting items, as GroupObject.schema does.
 */
package ru.dorveto.livewallpapers.scene.objects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;

final class DefaultObject extends SettingsSchema {

	DefaultObject(Class c, String parameters) {
		super(c, parameters);
	}

	@Override
	public final SceneObject createObject(String[] prematurelyParsed, ResourceLoader resources) {
		return null;
	}

}
