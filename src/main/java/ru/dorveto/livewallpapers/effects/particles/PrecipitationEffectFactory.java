/*
 * Settings schema for PrecipitationEffect that also builds the effect: createObject passes the
 * given config array and resource loader to a new PrecipitationEffect.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

final class PrecipitationEffectFactory extends SettingsSchema {
  PrecipitationEffectFactory(Class type, SettingsSchema parent, String description) {
    super(type, parent, description);
  }

  @Override
  public final SceneObject createObject(String[] config, ResourceLoader resLoader) {
    return new PrecipitationEffect(config, resLoader);
  }
}
