/*
 * Registers LightRays with the settings system: the schema built in LightRays.FACTORY uses this
 * class to turn a parameter array into a LightRays object.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class LightRaysFactory extends SettingsSchema {
    /**
     * Passes the parent schema through so the inherited PositionedObject slots come before the ray
     * slots.
     */
    LightRaysFactory(Class type, SettingsSchema parentSchema, String params) {
        super(type, parentSchema, params);
    }

    @Override
    public SceneObject createObject(String[] params, ResourceLoader loader) {
        return new LightRays(params, loader);
    }
}
