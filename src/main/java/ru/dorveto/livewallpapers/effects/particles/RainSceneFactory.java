/*
 * Settings schema for RainScene that keeps the given class, parent schema and option layout, and
 * builds a new RainScene from an option array and a resource loader in createObject.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class RainSceneFactory extends SettingsSchema {

    RainSceneFactory(Class aClass, SettingsSchema schema, String options) {
        super(aClass, schema, options);
    }

    @Override
    public final SceneObject createObject(String[] options, ResourceLoader config) {
        return new RainScene(options, config);
    }
}
