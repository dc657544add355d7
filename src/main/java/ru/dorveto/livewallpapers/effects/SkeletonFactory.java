/*
 * Settings schema that builds unmirrored Skeleton objects on top of the SwayBranch settings.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class SkeletonFactory extends SettingsSchema {
    SkeletonFactory(Class type, SettingsSchema parentSchema, String params) {
        super(type, parentSchema, params);
    }

    @Override
    public SceneObject createObject(String[] params, ResourceLoader logger) {
        // The mirrored flag is always false for objects made by this schema.
        return new Skeleton(params, false, logger);
    }
}
