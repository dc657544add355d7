/*
 * Orders scene objects by ascending scale, the key SceneManager sorts its list by after
 * initialization.
 */
package ru.dorveto.livewallpapers.scene;

import java.util.Comparator;

import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;

public final class ObjectComparator implements Comparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		SceneObject obj1 = (SceneObject) lhs;
		SceneObject obj2 = (SceneObject) rhs;
		return Float.compare(obj1.getScale(), obj2.getScale());
	}
}
