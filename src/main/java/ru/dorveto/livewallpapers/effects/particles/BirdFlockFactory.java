package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Фабрика для создания эмиттеров SnowField. 
 */
final class BirdFlockFactory extends SettingsSchema {

	/**
	 * Создает новую фабрику на основе базового описания настроек. 
	 * @param type Порождаемый фабрикой тип
	 * @param descriptor Базовые настройки типа
	 * @param spec Смещения, типы и описания перезаписываемых настроек.
	 */
	BirdFlockFactory(Class type, SettingsSchema descriptor, String spec) {
		super(type, descriptor, spec);
	}

	/**
	 * Builds a SnowField from the parameter array and loader.
	 */
	@Override public final SceneObject createObject(String[] params, ResourceLoader loader) {
		return new SnowField(params, loader);
	}

}
