/*
 * Settings schema for StreakField: createObject builds a StreakField from the argument strings and
 * loader, while class, constraint schema and scope go to SettingsSchema.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class StreakFieldType extends SettingsSchema {

    StreakFieldType(Class cls, SettingsSchema constraints, String scope) {
        super(cls, constraints, scope);
    }

    @Override
    public final SceneObject createObject(String[] args, ResourceLoader res) {
        return new StreakField(args, res);
    }

}
