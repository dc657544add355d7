/*
 * Settings schema whose createObject builds a new HorizonGlow from the parameter strings and
 * resource loader; HorizonGlow.factory holds an instance of it.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class HorizonGlowFactory extends SettingsSchema
{

	HorizonGlowFactory(Class objectClass,SettingsSchema parentSchema, String description){
		super(objectClass,parentSchema, description);
	}
	
	@Override
	public final SceneObject createObject(String[] params, ResourceLoader resources)
	{
		return new HorizonGlow(params,resources);
	}

}
