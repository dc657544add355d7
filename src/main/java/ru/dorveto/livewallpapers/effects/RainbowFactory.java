package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Schema for Thunder. It adds no settings beyond PositionedObject's.
 */
final class RainbowFactory extends SettingsSchema {
    RainbowFactory(Class type, SettingsSchema parentSchema, String params) {
        super(type, parentSchema, params);
    }

    @Override
    public SceneObject createObject(String[] params, ResourceLoader logger) {
        return new Thunder(params, logger);
    }
}
