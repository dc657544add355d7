/*
 * Settings schema for the BirdFlock effect: createObject builds a BirdFlock from the argument
 * strings and resource loader, while the class, constraint schema and scope go to SettingsSchema.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class ParticleEmitterType extends SettingsSchema {

    ParticleEmitterType(Class cls, SettingsSchema constraints, String scope) {
        super(cls, constraints, scope);
    }

    @Override
    public final SceneObject createObject(String[] args, ResourceLoader res) {
        return new BirdFlock (args, res);
    }

}
