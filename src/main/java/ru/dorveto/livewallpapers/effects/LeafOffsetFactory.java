/*
 * Settings schema built on a base schema whose createObject returns a new LeafOffset for the given
 * parameters and loader, used by LeafOffset.SETTINGS.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class LeafOffsetFactory extends SettingsSchema {

    LeafOffsetFactory(Class type, SettingsSchema base, String params) {
        super(type, base, params);
    }

    // Создание экземпляра
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader) {
        return new LeafOffset(params, loader);
    }
}
