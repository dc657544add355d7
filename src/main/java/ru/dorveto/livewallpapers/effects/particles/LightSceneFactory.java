/*
 * Settings schema for LightScene. It carries the option layout it is given, and createObject turns
 * a parsed option array and a resource loader into a new LightScene.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class LightSceneFactory extends SettingsSchema {

    LightSceneFactory(Class aClass, SettingsSchema schema, String options) {
        super(aClass, schema, options);
    }

    @Override
    public final SceneObject createObject(String[] options, ResourceLoader config) {
        return new LightScene(options, config);
    }
}
