/*
 * Settings schema layered on a base schema; createObject returns a new RightZOffset built from the
 * parameter array and loader, used by RightZOffset.SETTINGS.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class RightZOffsetFactory extends SettingsSchema {

    RightZOffsetFactory(Class type, SettingsSchema base, String params) {
        super(type, base, params);
    }

    // Создание экземпляра
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader) {
        return new RightZOffset(params, loader);
    }
}
