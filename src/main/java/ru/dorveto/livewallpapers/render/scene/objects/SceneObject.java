/*
 * Base class for scene objects that begin as a raw string row of parameters. initialize runs
 * parseParams while the row exists and then drops it, so later reads use the defaults found
 * through ObjectRegistry for the concrete class. Numeric reads use a column's value when it is
 * numeric and otherwise that default. Column 16 holds a JSON object of keyed flags and values.
 * Subclasses provide the per-frame update, draw and paint steps.
 */
package ru.dorveto.livewallpapers.render.scene.objects;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.layers.BaseLayer;
import ru.dorveto.livewallpapers.scene.settings.ObjectRegistry;
import ru.dorveto.livewallpapers.scene.settings.SettingItem;
import ru.dorveto.livewallpapers.util.WallpaperUtils;
import ru.dorveto.livewallpapers.entities.State;

public abstract class SceneObject
{
	/**
	 * Read from column 6; ObjectComparator sorts by it, so it also sets drawing order.
	 */
	public float scale;

	protected String name;
	protected String[] params;

	/**
	 * False only when column 0 is exactly "!".
	 */
	private boolean enabled;
	private boolean initialized;

	public BaseLayer behavior;
	public ResourceLoader logger;

	public SceneObject(String[] p, BaseLayer b, ResourceLoader r)
	{
		this.params = p;
		this.behavior = b;
		this.logger = r;
		this.initialized = false;
	}

	/**
	 * Clearing params after parsing means later reads take schema defaults; setting initialized
	 * stops the missing-value error logs.
	 */
	public final void initialize()
	{
		boolean never_assert_a = AppSettings.debugMode;
		if (this.params != null)
		{
			parseParams();
		}

		boolean never_assert_b = AppSettings.debugMode;
		this.params = null;
		this.initialized = true;
	}

	public void parseParams()
	{
		this.enabled = !(this.params[0].equals("!"));
		this.name = this.params[2];
		this.scale = readFloat(6);
	}

	public final String getName()
	{
		return this.name;
	}

	public final float getScale()
	{
		return this.scale;
	}

	public final BaseLayer getBehavior()
	{
		return this.behavior;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	@Override
	public String toString()
	{
		// For example, a disabled object with scale 2 named sun gives "! - 2.0. sun
		// (PositionedObject)".
		return (this.enabled? "" : "! - ") + this.scale + ". " + this.name + " (" + this.getClass().getSimpleName() + ")";
	}

	public abstract void paint(ShaderBatch shaderBatch);

	public abstract void update(ParallaxController panningController, State state);

	public abstract void draw(ParallaxController panningController, State state);

	/**
	 * With a row longer than 16 columns, the flag is true only if the key exists in the JSON at
	 * column 16 and its value is not "!"; otherwise the schema default decides, true unless it is
	 * "!".
	 */
	protected final boolean checkFlag(String key)
	{
		String flags = "";
		if (this.params != null && this.params.length > 16)
		{
			boolean isJsonFlags;
			isJsonFlags = key != null && !key.isEmpty()
					&& ((JSONObject) JSONValue.parse(ensureJsonObject(this.params[16]))).get(key) != null;
			if (isJsonFlags) flags = readStringAt(16, key);
			return isJsonFlags && !flags.equals("!");

		} else
		{
			SettingItem descriptorItem = ObjectRegistry.findByType(this.getClass()).findItem(16, key);
			if (descriptorItem != null)
			{
				flags = descriptorItem.getUnit();
				if (! this.initialized) logger.logError(this.params, 16);
			} else
				logger.logParamError(this.params, 16, "Внутренняя ошибка класса");
		}
		return !flags.equals("!");
	}

	protected final float readFloatByKey(String key)
	{
		return this.readValue(16, key);
	}

	protected final float readFloat(int paramIndex)
	{
		return this.readValue(paramIndex, "");
	}

	/**
	 * A numeric column value is parsed directly, for example "2.5" gives 2.5; otherwise the schema
	 * default's unit text is parsed. Both parses pass 1.0f to parseFloatOr as the fallback.
	 */
	private float readValue(int paramIndex, String key)
	{
		String s = "";
		if (this.params != null && this.params.length > paramIndex
				&& hasValue(paramIndex, key))
		{
			if (key.isEmpty()) s = this.params[paramIndex];
			else s = readStringAt(paramIndex, key);
			return WallpaperUtils.parseFloatOr(s, 1.0f);
		}
		SettingItem descriptorItem = ObjectRegistry.findByType(this.getClass()).findItem(paramIndex, key);
		if (descriptorItem != null)
		{
			s = descriptorItem.getUnit();
			if (! this.initialized && key.isEmpty()) this.logger.logError(this.params, paramIndex);
		} else
			this.logger.logParamError(this.params, paramIndex, "Внутренняя ошибка класса");
		return WallpaperUtils.parseFloatOr(s, 1.0f);
	}

	public final float readFloatOr(int paramIndex, float defaultValue)
	{
		// Checks the raw column first, so a missing or non-numeric value returns the caller's
		// default rather than the schema default.
		if (this.params != null && this.params.length > paramIndex
				&& WallpaperUtils.isNumeric(this.params[paramIndex]))
		{
			return readValue(paramIndex, "");
		}
		return defaultValue;
	}

	public final String readString(String key)
	{
		return readStringAt(16, key);
	}

	private String readStringAt(int paramIndex, String key)
	{
		if (this.params == null || this.params.length <= paramIndex || this.params[paramIndex] == null)
			return "";

		if (key == null || key.isEmpty()) return this.params[paramIndex];

		// ensureJsonObject replaces non-object text with "{}", so the cast holds and an absent key
		// gives "".
		JSONObject json = (JSONObject) JSONValue.parse(ensureJsonObject(this.params[paramIndex]));
		if (json.get(key) != null)
			return json.get(key).toString();
		return "";
	}

	private boolean hasValue(int paramIndex, String key)
	{
		return WallpaperUtils.isNumeric(
				(key != null && !key.isEmpty()) ? readStringAt(paramIndex, key) : this.params[paramIndex]);
	}

	// Falls back to an empty JSON object when the raw value is not a JSON object
	private static String ensureJsonObject(String raw)
	{
		return (JSONValue.parse(raw) instanceof JSONObject)
				? raw : new JSONObject().toJSONString();
	}

	protected final int readInt(int paramIndex)
	{
		return (int)this.readValue(paramIndex, "");
	}

	protected final float readPositiveFloat(int paramIndex)
	{
		float val = this.readValue(paramIndex, "");
		// Zero or negative values become 0.001; for example, -3 gives 0.001.
		return val <= 0.0f ? 0.001f : val;
	}
}
