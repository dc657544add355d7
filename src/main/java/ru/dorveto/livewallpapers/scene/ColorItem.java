/*
 * Pairs two trimmed name strings with a ColorValue for one tile, and derives an emptiness flag and
 * a hash from the names when the item is built. It also republishes font and alpha attribute
 * identifiers from R.attr as static constants. copy builds an independent item with its own
 * ColorValue, while copyFrom overwrites this item's fields and its existing ColorValue in place.
 */
package ru.dorveto.livewallpapers.scene;

import ru.dorveto.livewallpapers.parislwp.R;

public class ColorItem {
    public static final int alpha;
    public static final int font = R.attr.font;
    public static final int fontProviderAuthority = R.attr.fontProviderAuthority;
    public static final int fontProviderCerts = R.attr.fontProviderCerts;
    public static final int fontProviderFetchStrategy = R.attr.fontProviderFetchStrategy;
    public static final int fontProviderFetchTimeout = R.attr.fontProviderFetchTimeout;
    public static final int fontProviderPackage = R.attr.fontProviderPackage;
    public static final int fontProviderQuery = R.attr.fontProviderQuery;
    public static final int fontStyle = R.attr.fontStyle;
    public static final int fontVariationSettings = R.attr.fontVariationSettings;
    public static final int fontWeight = R.attr.fontWeight;
    public static final int ttcIndex = R.attr.ttcIndex;

    private String first = "";
    private String second = "";
    private ColorValue colorValue;
    private int hash;
    private boolean empty;

    static {
        alpha = R.attr.alpha;
    }

    /**
     * Trimming a null name throws NullPointerException. Names are stored trimmed, so getFirst and
     * getSecond never return surrounding spaces.
     */
    public ColorItem(String first, String second, ColorValue colorValue) {
        this.first = first.trim();
        this.second = second.trim();
        this.colorValue = colorValue;

        if(this.first.equals("") && this.second.equals("")) {
            hash = 0;
            empty = true;
        } else {
            // Hashes the concatenation, so ("ab", "c") and ("a", "bc") get the same value; an
            // empty item keeps 0.
            hash = (this.first + this.second).hashCode();
            empty = false;
        }
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public ColorValue getColorValue() {
        return colorValue;
    }

    public float getAlpha() {
        return colorValue.getAlpha();
    }

    public int getHash() {return hash;}

    /**
     * Copies hash and empty directly instead of recomputing them. It keeps this item's own
     * ColorValue object and only overwrites its numbers.
     */
    public void copyFrom(ColorItem colorItem) {
        try {
            hash = colorItem.hash;
            first = colorItem.first;
            second = colorItem.second;
            empty = colorItem.empty;
            colorValue.copyFrom(colorItem.colorValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ColorItem copy() {
        return new ColorItem(first, second, new ColorValue().copyFrom(colorValue));
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public boolean isEmpty() {
        return empty;
    }
}
