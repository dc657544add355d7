/*
 * Registers SunLayer with the settings system: createObject returns a new layer for each parameter
 * row.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Factory behind SunLayer.factory; builds a SunLayer from a parameter row.
 */
final class SunLayerFactory extends SettingsSchema
{
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader)
    {
        return new SunLayer(params, loader);
    }

    /**
     * SunLayer passes a string declaring position, clear and cloudy scales, alpha multipliers and
     * a shader field.
     */
    SunLayerFactory(Class class1, SettingsSchema definition, String s)
    {
        super(class1, definition, s);
    }
}
