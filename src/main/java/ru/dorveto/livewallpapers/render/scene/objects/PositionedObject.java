/*
 * Places a parameter-driven scene object at a 3D position and draws it through a layer built for
 * it from a Scene. The layer type is picked from what that Scene reports about itself. parseParams
 * reads position, size, scale and shader columns from the raw row. Each frame runs update, then
 * draw, then paint: update stores the layer's visibility answer in onScreen, draw applies the
 * pending scale once and computes parallax screen coordinates, and paint applies the tint, records
 * the frame in rendered and clears onScreen.
 */
package ru.dorveto.livewallpapers.render.scene.objects;

import ru.dorveto.livewallpapers.scene.Scene;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.layers.BaseLayer;
import ru.dorveto.livewallpapers.layers.BlendLayer;
import ru.dorveto.livewallpapers.layers.FadeLayer;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.StaticLayer;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;
import ru.dorveto.livewallpapers.entities.State;

public class PositionedObject extends SceneObject
{
	/**
	 * Column schema and factory shared by every instance, built once in the static block at the
	 * end of the class.
	 */
	public static SettingsSchema descriptor;

	public float posX;
	public float posY;
	public float posZ;

	public float screenX;
	public float screenY;

	public float baseScale = 1.0f;
	public boolean rendered;
	public boolean onScreen;
	protected boolean scaleApplied = false;

	private boolean flipped;

	public PositionedObject(BaseLayer layer, int x, int y, float z, float scale, ResourceLoader r)
	{
		super(null, layer, r);
		this.posX = (float) x;
		this.posY = (float) y;
		this.posZ = z;
		this.scale = scale;
		this.rendered = false;
	}

	public PositionedObject(String[] params, BaseLayer layer, ResourceLoader r)
	{
		super(params, layer, r);
	}

	public PositionedObject(String[] params, ResourceLoader r)
	{
		this(params, createBehavior(params, r), r);
	}

	/**
	 * Picks the layer: a varying Scene gets a BlendLayer; otherwise, without colour changes, a
	 * static Scene gets a ProxyLayer and a non-static one a FadeLayer; any Scene with colour
	 * changes gets a StaticLayer.
	 */
	private static BaseLayer createBehavior(String[] params, ResourceLoader r)
	{
		BaseLayer layer;
		Scene s = new Scene(params, r);
		if (! s.isVarying())
		{
			boolean never_assert = AppSettings.debugMode;
			layer = !(s.hasColorChanges()) && s.isStatic() ? new ProxyLayer(s, r)
						: !(s.hasColorChanges()) ? new FadeLayer(s, r) : new StaticLayer(s, r);

		} else layer = new BlendLayer(s, r);

		return layer;
	}

	@Override
	public void parseParams()
	{
		super.parseParams();
		// Columns 3 to 5 fall back to 0 when missing or not numeric, so an absent coordinate puts
		// the object at the origin on that axis.
		this.posX = readFloatOr(3, 0.0f);
		this.posY = readFloatOr(4, 0.0f);
		this.posZ = readFloatOr(5, 0.0f);

		boolean userSize = false;
		boolean userScale = false;
		// A custom size is set only when both width (18) and height (19) are filled in; a single
		// value is ignored.
		if (!params[18].equals("") && !params[19].equals(""))
		{
			float w = readFloat(18);
			float h = readFloat(19);
			behavior.setCustomSize(w, h);
			userSize = true;
		}

		if (!params[17].equals(""))
		{
			baseScale = readFloat(17);
			// Clearing the flag makes the next draw apply baseScale again through applyScale.
			scaleApplied = false;
			userScale = true;
		}
		// With neither size nor scale given, the layer is reset to scale 1.
		if (!userScale && !userSize)
		{
			behavior.setUniformScale(1.0f);
		}

		String flagValue = WallpaperUtils.firstNonEmpty(this.params[20], "");
		this.flipped = flagValue.contains("");
		this.rendered = false;
	}

	@Override
	public void paint(ShaderBatch batch)
	{
		if (onScreen)
		{
			if (AppSettings.shadersEnabled)
			{
				if (flipped) batch.beginReflection();
				else batch.endReflection();
			}
			behavior.applyTint(batch);

			// onScreen is consumed here, so the object is painted again only after a later update
			// reports it visible.
			onScreen = false;
			rendered = true;

		} else rendered = false;
	}

	public float getCenterX()
	{
		// Position plus half the scaled width; for example, posX 100, width 50 and scaleX 2 give
		// 100 + 50 = 150.
		return posX + getBehavior().getWidth() * getBehavior().getScaleX() / 2.0f;
	}

	public float getCenterY()
	{
		return posY + getBehavior().getHeight() * getBehavior().getScaleY() / 2.0f;
	}

	public void applyScale(ParallaxController pc, State state)
	{
		// Runs once per reset of scaleApplied. Centred layers shift by half their growth: width 40
		// at scale 1.5 moves posX by 40 * 0.5 / 2 = 10.
		if (!scaleApplied)
		{
			scaleApplied = true;
			behavior.setUniformScale(baseScale);
			if (behavior.isCentered())
			{
				posX += behavior.getWidth() * (behavior.getScaleX() - 1.0f) / 2.0f;
				posY += behavior.getHeight() * (behavior.getScaleY() - 1.0f) / 2.0f;
			}
		}
	}

	@Override
	public void update(ParallaxController pc, State state)
	{
		this.onScreen = this.behavior.update(state, pc);
		if (this.params != null)
		{
			// While the raw row is still held, an empty or "0" size is filled with the layer's
			// base size as integer text.
			if (params[18].isEmpty() || params[18].equals("0")) params[18] = "" + (int)behavior.getBaseWidth();
			if (params[19].isEmpty() || params[19].equals("0")) params[19] = "" + (int)behavior.getBaseHeight();
		}
	}

	@Override
	public void draw(ParallaxController pc, State state)
	{
		// Drawing relies on the visibility that update computed in this frame.
		if (!this.onScreen)
		{
			return;
		}
		applyScale(pc, state);
		screenX = pc.transformX(this.posX, this.posZ);
		// Y is flipped using the unscaled layer height, while X goes through the parallax
		// transform with depth posZ.
		screenY = ParallaxController.flipY(this.posY, behavior.getHeight());
		behavior.setOffset(screenX, screenY);
	}

	static {
		// Each semicolon-separated entry gives a column index, a label, an editor type and an
		// optional default; readValue falls back to these defaults.
		descriptor = new PositionedObjectFactory(PositionedObject.class,
				"3, x, numeric, 0;4, y, numeric, 0;5, z, slider, 1;17, Масштаб, switchSlider,;18, Ширина, switchNumericReset,;19, Высота, switchNumericReset,;20, Шейдер, string,");
	}
}
