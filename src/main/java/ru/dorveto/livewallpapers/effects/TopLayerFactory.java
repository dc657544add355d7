package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Фабрика для создания слоев TopLayer. 
 */
final class TopLayerFactory extends SettingsSchema {

	/**
	 * Создает новую фабрику на основе базового описания настроек. 
	 * @param type Порождаемый фабрикой тип
	 * @param descriptor Базовые настройки типа
	 * @param spec Смещения, типы и описания перезаписываемых настроек.
	 */
	TopLayerFactory(Class type, SettingsSchema descriptor, String spec) {
		super(type, descriptor, spec);
	}

	/**
	 * Every layer built from this schema is a new TopLayer with its own parameter array and
	 * loader.
	 */
	@Override public final SceneObject createObject(String[] params, ResourceLoader loader) {
		return new TopLayer(params, loader);
	}

}
