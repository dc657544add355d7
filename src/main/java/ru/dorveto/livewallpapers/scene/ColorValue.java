/*
 * Stores one color sample as red, green, blue and alpha plus an offset and a scale, defaulting to
 * opaque white with offset 0 and scale 1. Values come from a comma-separated string through
 * parseColor, from another instance through copyFrom, or from blending two or four samples with
 * WallpaperUtils in interpolate and interpolateGrid. Both blend methods write into this instance
 * and return it, so one target object can be refilled repeatedly.
 */
package ru.dorveto.livewallpapers.scene;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.effects.FogLayer;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class ColorValue {
    private float offset = 0.0F;
    private float scale = 1.0F;
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    private float alpha = 1.0F;
    private String label = null;

    private void setValues(float red, float green, float blue, float alpha, float offset, float scale) {
        this.offset = offset;
        this.scale = scale;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Parses the string into the fields; a string with no numeric field gives the defaults, and a
     * null string throws NullPointerException in split.
     */
    public ColorValue(String colorString) {
        parseColor(colorString); // r,g,b,a,o,s
        if(AppSettings.initFlag) return;
    }

    public ColorValue() {
        if(AppSettings.initFlag) return;
    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Multiplies rather than replaces, so alpha 0.8 scaled by 0.5 becomes 0.4, and repeated calls
     * compound.
     */
    public void scaleAlpha(float scale) {
        this.alpha *= scale;
    }

    /**
     * Copies the six numeric fields but not label, and returns this so the call can be chained, as
     * ColorItem.copy does with a fresh instance.
     */
    public ColorValue copyFrom(ColorValue colorValue) {
        this.offset = colorValue.offset;
        this.scale = colorValue.scale;
        this.red = colorValue.red;
        this.green = colorValue.green;
        this.blue = colorValue.blue;
        this.alpha = colorValue.alpha;
        return this;
    }

    /**
     * Alpha is blended first because a zero result, while FogLayer.isUpdating is false, returns
     * early. In that case offset, scale and the color channels keep whatever values this instance
     * held before.
     */
    public ColorValue interpolate(float percentTime, ColorValue color1, ColorValue color2) {
        alpha = WallpaperUtils.lerp(color1.alpha, color2.alpha, percentTime);

        if (alpha == 0 && !FogLayer.isUpdating) {
            return this;
        }

        offset = WallpaperUtils.lerp(color1.offset, color2.offset, percentTime);
        scale = WallpaperUtils.lerp(color1.scale, color2.scale, percentTime);
        red = WallpaperUtils.lerp(color1.red, color2.red, percentTime);
        green = WallpaperUtils.lerp(color1.green, color2.green, percentTime);
        blue = WallpaperUtils.lerp(color1.blue, color2.blue, percentTime);

        return this;
    }

    /**
     * Follows the same early-exit rule as interpolate, but blends each field from four corner
     * samples with WallpaperUtils.lerpBlend, using the time and cloudiness fractions; Scene.apply
     * supplies the corners in this order.
     */
    public ColorValue interpolateGrid(float percentTime, float percentCloudly, ColorValue color1, ColorValue color2, ColorValue color3, ColorValue color4) {
        alpha = WallpaperUtils.lerpBlend(color1.alpha, color2.alpha, color3.alpha, color4.alpha, percentTime, percentCloudly);

        if (alpha == 0 && !FogLayer.isUpdating) {
            return this;
        }

        offset = WallpaperUtils.lerpBlend(color1.offset, color2.offset, color3.offset, color4.offset, percentTime, percentCloudly);
        scale = WallpaperUtils.lerpBlend(color1.scale, color2.scale, color3.scale, color4.scale, percentTime, percentCloudly);
        red = WallpaperUtils.lerpBlend(color1.red, color2.red, color3.red, color4.red, percentTime, percentCloudly);
        green = WallpaperUtils.lerpBlend(color1.green, color2.green, color3.green, color4.green, percentTime, percentCloudly);
        blue = WallpaperUtils.lerpBlend(color1.blue, color2.blue, color3.blue, color4.blue, percentTime, percentCloudly);

        return this;
    }

    public float getOffset() {
        return offset;
    }

    public float getBlue() {
        return blue;
    }

    public float getGreen() {
        return green;
    }

    public float getRed() {
        return red;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getScale() {
        return scale;
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Uses only the first run of consecutive numeric comma-separated fields; the first non-numeric
     * field after that run ends it. The run length picks the layout: 1 alpha, 2 offset and scale,
     * 3 rgb, 4 rgba, 5 rgb plus offset and scale, 6 rgba plus offset and scale, with color and
     * alpha divided by 255. For example "255,128,0" gives red 1.0, green 128/255, blue 0, alpha 1,
     * offset 0 and scale 1. A run longer than six matches no branch and leaves the defaults.
     */
    private void parseColor(String value) {
        String[] debugColorData = value.split(",");

        int firstNumeric = -1;
        int lastNumeric = -1;
        for(int i = 0; i < debugColorData.length; i++) {
            if(WallpaperUtils.isNumeric(debugColorData[i])) {
                if(firstNumeric == -1) firstNumeric = i;
                lastNumeric = i;
            } else {
                if(firstNumeric != -1) break;
            }
        }

        if(firstNumeric >= 0) {
            int count = lastNumeric - firstNumeric + 1;
             if(count == 1) {
                setValues(1,1,1, Float.parseFloat(debugColorData[firstNumeric]) / 255f,0,1);
             } else if(count == 2) {
                 setValues(1,1,1, 1,Float.parseFloat(debugColorData[firstNumeric]), Float.parseFloat(debugColorData[firstNumeric + 1]));
             }
             else if(count == 3) {
                 setValues(Float.parseFloat(debugColorData[firstNumeric]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 1]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 2]) / 255f, 1, 0, 1);
             } else if(count == 4) {
                setValues(Float.parseFloat(debugColorData[firstNumeric]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 1]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 2]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 3]) / 255f,0,1);
            } else if(count == 5) {
                setValues(Float.parseFloat(debugColorData[firstNumeric]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 1]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 2]) / 255f, 1, Float.parseFloat(debugColorData[firstNumeric + 3]), Float.parseFloat(debugColorData[firstNumeric + 4]));
            } else if(count == 6) {
                setValues(Float.parseFloat(debugColorData[firstNumeric]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 1]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 2]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 3]) / 255f, Float.parseFloat(debugColorData[firstNumeric + 4]), Float.parseFloat(debugColorData[firstNumeric + 5]));
            }
        } else {
            setValues(1,1,1,1,0,1);
        }
    }

    @Override
    public String toString() {
        // Truncates rather than rounds: 1.0 prints as 255 and 0.5 as 127.
        return "r = " + (int)(red * 255) + " g = " + (int)(green * 255) + " b = " + (int)(blue * 255) + " a = " + (int)(alpha * 255);
    }
}
