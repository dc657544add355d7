/*
 * Registers ZoneFadeLayer with the settings system: createObject returns a new layer for each
 * parameter row.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Factory behind ZoneFadeLayer.factory; builds a ZoneFadeLayer from a parameter row.
 */
final class ZoneFadeFactory extends SettingsSchema
{
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader)
    {
        return new ZoneFadeLayer(params, loader);
    }

    /**
     * ZoneFadeLayer passes a string declaring the main object name, the zone bounds and the
     * transition width.
     */
    ZoneFadeFactory(Class class1, SettingsSchema definition, String s)
    {
        super(class1, definition, s);
    }
}
