/*
 * Schema entry that links ParticleField's settings description to its class and builds a
 * ParticleField from a parsed params array and a resource loader.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class ParticleFieldFactory extends SettingsSchema {

    ParticleFieldFactory(Class clazz, SettingsSchema baseSchema, String descr) {
        super(clazz, baseSchema, descr);
    }

    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader) {
        return new ParticleField(params, loader);
    }
}
