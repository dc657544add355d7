/*
 * Registers ThunderLayer with the settings system: createObject returns a new layer for each
 * parameter row.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Factory behind ThunderLayer.factory; builds a ThunderLayer from a parameter row.
 */
final class ThunderFactory extends SettingsSchema
{
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader)
    {
        return new ThunderLayer(params, loader);
    }

    /**
     * ThunderLayer passes a string declaring the start x, the end x and the frequency of flashes.
     */
    ThunderFactory(Class class1, SettingsSchema definition, String s)
    {
        super(class1, definition, s);
    }
}
