/*
 * Settings schema that turns a parameter array into an unmirrored SkeletonSway.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class SkeletonSwayFactory extends SettingsSchema {

    /**
     * The parent is Skeleton.factory, so the inherited slots include the JSON path and size.
     */
    SkeletonSwayFactory(Class type, SettingsSchema parentSchema, String params) {
        super(type, parentSchema, params);
    }

    @Override
    public SceneObject createObject(String[] params, ResourceLoader assetLoader) {
        // The mirrored flag is always passed as false.
        return new SkeletonSway(params, false, assetLoader);
    }

}
