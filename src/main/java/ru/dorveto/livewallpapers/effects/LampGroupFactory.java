package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Factory behind LampGroupLayer.factory; each call builds a new LampGroupLayer from a
 * parameter row.
 */
final class LampGroupFactory extends SettingsSchema
{
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader)
    {
        return new LampGroupLayer(params, loader);
    }

    LampGroupFactory(Class class1, SettingsSchema definition, String s)
    {
        super(class1, definition, s);
    }
}
