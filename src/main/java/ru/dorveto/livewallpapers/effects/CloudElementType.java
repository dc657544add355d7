package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

/**
 * Дескриптор <code>CloudElement</code>
 */
final class CloudElementType extends SettingsSchema {
	/**
	 * Конструктор
	 * @param cls содаваемый по дескрипотру класс
	 * @param parent предок
	 * @param descriptor дескриптор
	 */
	CloudElementType(Class cls, SettingsSchema parent, String descriptor) {
		super(cls, parent, descriptor);
	}

	/**
	 * Создать экземпляр объекта по параметрам
	 */
	@Override
	public final SceneObject createObject(String[] fields, ResourceLoader resourceLoader) {
		// Factory step of this schema: every object parsed with it becomes a CloudElement, built
		// from the raw fields and the shared resource loader.
		return new CloudElement(fields, resourceLoader);
	}
}
