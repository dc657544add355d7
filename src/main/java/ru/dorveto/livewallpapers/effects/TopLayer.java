/*
 * Draws its sprites normally, then overwrites entries 5 and 10 of the first sprite's vertex array.
 * Entry 5 becomes posX passed through the parallax transform at the depth read from setting 7, and
 * entry 10 becomes that value plus the sprite width. Every other sprite then gets these same two
 * values, so all of them share one horizontal placement.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

/**
 * Слой, выравнивающий спрайты по X с учетом параллакса для заданной z. 
 */
public class TopLayer extends PositionedObject {
    /**
     * Фабрика для создания слоев. 
     */
    public static SettingsSchema FACTORY = new TopLayerFactory(TopLayer.class, 
    		PositionedObject.descriptor, 
    		"7, Верхнее z, slider, 0;");

	/**
	 * Параметры слоя
	 */
	private float height;
	
	/**
	 * Создает новый слой.
	 * @param params Массив параметров слоя
	 */
	public TopLayer(String[] params, ResourceLoader loader) {
		super(params, loader);
	}
	
	@Override public final void parseParams() {
		super.parseParams();
		// This value is used as the depth argument of parallax.transformX, not as a vertical size.
		height = readFloat(7);
	}
	
	@Override public final void draw(ParallaxController parallax, State state) {
		super.draw(parallax, state);
		Array layers = behavior.getLayers();
		
		// With no sprites in the layer, the draw is left as super.draw produced it.
		if (layers.size > 0) {
			SceneSprite sprite = (SceneSprite) layers.get(0);
			float[] vertices = sprite.getVertices();
			vertices[5] = parallax.transformX(posX, height);
			// For example, with entry 5 at 120 and a sprite width of 64, entry 10 becomes 184.
			vertices[10] = vertices[5] + sprite.getWidth();
			// остальные спрайты выравниваются по первому
			for (int i = 1; i < layers.size; ++i) {
				float[] subVertices = ((SceneSprite) layers.get(i)).getVertices();
				subVertices[5] = vertices[5];
				subVertices[10] = vertices[10];
			}
		}
	}
}
