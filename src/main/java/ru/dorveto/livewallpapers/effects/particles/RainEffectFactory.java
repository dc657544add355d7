/*
 * A settings schema under GroupObject.schema whose createObject builds a RainEffect from raw
 * string parameters. RainEffect's static initializer stores an instance in its descriptor field.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class RainEffectFactory extends SettingsSchema {

    RainEffectFactory(Class factoryClass, SettingsSchema parentDescriptor, String declaration) {
        super(factoryClass, parentDescriptor, declaration);
    }

    @Override
    public final SceneObject createObject(String[] params, ResourceLoader context) {
        return new RainEffect(params, context);
    }
}
