/*
 * Holds a class's simple name and its sorted SettingItem list, and declares the factory that
 * builds a SceneObject from parsed parameters. The first constructor prepends three base settings
 * to a parsed item string. The second merges custom items over the items of an existing schema.
 */
package ru.dorveto.livewallpapers.scene.settings;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;

public abstract class SettingsSchema {

	private String name;
	private SettingItem[] items;

	public SettingsSchema(Class title, String items) {
		name = title.getSimpleName();
		// Items are split on semicolons, and split drops trailing empty strings, so an empty items
		// string yields just the three base settings with indexes 0, 2 and 6.
		this.items = parseItems("0, Включен, checkbox,; 2, Название, string,;" + "6, Порядок слоя, numeric, 0;" + items);
		Arrays.sort(this.items);
	}

	public SettingsSchema(Class title, SettingsSchema prior, String customItems) {
		name = title.getSimpleName();
		SettingItem[] others = prior.items;
		Array result = new Array();
		// A customItems string of length 0 or 1 adds nothing.
		if (customItems.length() > 1)
			result.addAll(parseItems(customItems));
		for (int i = 0; i < others.length; i++) {
			String title1 = others[i].getDescription();
			// A prior item with a description is dropped if any custom item has the same
			// description; one without a description is dropped if any custom item has the same
			// index.
			if (!title1.isEmpty()) {
				boolean exists = false;
				for (int j = 0; j < result.size; j++) {
					if (((SettingItem) result.get(j)).getDescription().equals(title1)) {
						exists = true;
						break;
					}
				}
				if (!exists)
					result.add(others[i]);
			} else {
				if (findItemById(others[i].getIndex(), result) == null)
					result.add(others[i]);
			}
		}
		items = new SettingItem[result.size];
		for (int i = 0; i < items.length; i++)
			items[i] = (SettingItem) result.get(i);
		Arrays.sort(items);
	}

	public abstract SceneObject createObject(String[] params, ResourceLoader resources);

	private static SettingItem[] parseItems(String items) {
		String[] elements = items.split(";");
		SettingItem[] result = new SettingItem[elements.length];
		for (int i = 0; i < elements.length; i++)
			result[i] = new SettingItem(elements[i]);
		return result;
	}

	/**
	 * Both index and description must match; the first hit in sorted order is returned, or null if
	 * none matches.
	 */
	public final SettingItem findItem(int index, String title) {
		for (int i = 0; i < items.length; i++) {
			// match both index and description
			if ((items[i].getIndex() == index) && items[i].getDescription().equals(title)) {
				return items[i];
			}
		}
		return null;
	}

	private static SettingItem findItemById(int index, Array list) {
		for (int i = 0; i < list.size; i++) {
			// search by index
			if (((SettingItem) list.get(i)).getIndex() == index)
				return (SettingItem) list.get(i);
		}
		return null;
	}
}
