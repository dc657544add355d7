/*
 * Settings schema whose createObject builds a SwayBranch through the standalone constructor. These
 * objects therefore start unlinked, and parseParams decides whether they follow a parent.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class SwayBranchFactory extends SettingsSchema {

    SwayBranchFactory(Class type, SettingsSchema base, String params) {
        super(type, base, params);
    }

    // Создание экземпляра
    @Override
    public final SceneObject createObject(String[] params, ResourceLoader loader) {
        return new SwayBranch(params, loader);
    }
}
