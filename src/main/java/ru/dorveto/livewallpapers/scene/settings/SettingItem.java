/*
 * Parses one comma-separated setting description and orders settings by index, then by a secondary
 * order value.
 */
package ru.dorveto.livewallpapers.scene.settings;

public final class SettingItem implements Comparable {
	private int index, controlType;
	private float minValue, maxValue, defaultValue;
	private String label, description = "", unit;
	private int order = 0;

	public SettingItem(String metadata) {
		// Fields come in the order index, label, control keyword, unit, min, max, description,
		// order; fewer than three fields throws ArrayIndexOutOfBoundsException.
		String[] units = metadata.split(",");
		for (int i = 0; i < units.length; i++)
			units[i] = units[i].trim();
		index = Integer.parseInt(units[0]);
		label = units[1];
		// Unknown control keywords fall back to 100.
		if (units[2].equals("numeric"))
			controlType = 101;
		else if (units[2].equals("slider"))
			controlType = 102;
		else if (units[2].equals("switchNumeric"))
			controlType = 103;
		else if (units[2].equals("switchNumericReset"))
			controlType = 106;
		else if (units[2].equals("switchSlider"))
			controlType = 104;
		else if (units[2].equals("checkbox"))
			controlType = 105;
		else
			controlType = 100;
		if (units.length > 3)
			unit = units[3];
		else
			unit = "";
		minValue = parseFloatAt(units, 4, 0);
		maxValue = parseFloatAt(units, 5, 1);
		// The unit field doubles as the default: if it parses as a number, that value is used,
		// otherwise the midpoint of the range, so min 0, max 1 and unit "px" give 0.5.
		defaultValue = parseFloatOr(unit, (minValue + maxValue) / 2f);
		if (units.length > 6)
			description = units[6];
		if (units.length > 7)
			order = Integer.parseInt(units[7]);
	}

	public final String getUnit() {
		return unit;
	}

	public final int getIndex() {
		return index;
	}

	/**
	 * Index 2 with order 5 gives 205; an order of 100 or more would sort among the items of the
	 * next index.
	 */
	private int sortKey() {
		return index * 100 + order;
	}

	public final String getDescription() {
		return description;
	}

	@Override
	public final int compareTo(Object other) {
		return Integer.compare(sortKey(), ((SettingItem) other).sortKey());
	}

	/**
	 * Out-of-range indexes are caught here, so a missing min or max falls back to 0 and 1.
	 */
	private float parseFloatAt(String[] units, int index, float defaultValue) {
		try {
			return parseFloatOr(units[index], defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	private static float parseFloatOr(String s, float defaultValue) {
		try {
			defaultValue = Float.parseFloat(s);
		} catch (Exception e) {
		}
		return defaultValue;
	}
}
