/*
 * Settings schema that turns a parameter array into a Santa object.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class SantaFactory extends SettingsSchema {
    SantaFactory(Class type, String params) {
        // Unlike the other schemas here, it is built without a parent schema.
        super(type, params);
    }

    @Override
    public SceneObject createObject(String[] params, ResourceLoader assetLoader) {
        return new Santa(params, assetLoader);
    }
}
