/*
 * Settings schema for StarField: createObject builds a StarField from the argument strings and
 * loader, passing class, constraint schema and scope to SettingsSchema.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class StarFieldType extends SettingsSchema {

    StarFieldType(Class cls, SettingsSchema constraints, String scope) {
        super(cls, constraints, scope);
    }

    @Override
    public final SceneObject createObject(String[] args, ResourceLoader res) {
        return new StarField(args, res);
    }

}
