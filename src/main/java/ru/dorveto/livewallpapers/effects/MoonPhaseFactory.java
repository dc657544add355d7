/*
 * Registers MoonPhaseLayer with the settings system: createObject returns a new layer for each
 * parameter row.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Factory behind MoonPhaseLayer.factory; builds a MoonPhaseLayer from a parameter row.
 */
final class MoonPhaseFactory extends SettingsSchema
{
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader)
    {
        return new MoonPhaseLayer(params, loader);
    }

    /**
     * MoonPhaseLayer passes an empty description string here, so it declares no fields of its own.
     */
    MoonPhaseFactory(Class class1, SettingsSchema definition, String s)
    {
        super(class1, definition, s);
    }
}
