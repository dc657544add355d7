/*
 * Settings schema whose createObject builds a Bush from the parameter array and the resource
 * loader; Bush.SETTINGS holds an instance of it.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class BushFactory extends SettingsSchema {

    BushFactory(Class type, String params) {
        super(type, params);
    }

    // Создание экземпляра
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader) {
        return new Bush(params, loader);
    }
}
