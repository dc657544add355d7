/*
 * Static helpers for the wallpaper. setApplicationSize writes the surface, view and texture sizes
 * into AppSettings' static fields, and getTileCount, extractFields and serverUrl read AppSettings.
 * The other methods depend only on their arguments and the one shared Random. They map values or
 * times across a range onto an output range, blend angles, clamp values, and parse comma-separated
 * text. They also XOR text with a repeating key and check or queue assets through ResourceLoader
 * and AssetManager.
 */
package ru.dorveto.livewallpapers.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ResourceLoader;

import java.util.Random;

public final class WallpaperUtils {
  /**
   * Shared by randomFloat, randomInt, randomGaussian and addGaussianNoise; it is not seeded, so
   * sequences differ between runs.
   */
  private static Random random = new Random();
  private static String logTag = "Utils log";

  public static void setApplicationSize(int width, int height) {
    AppSettings.surfaceWidth = width;
    AppSettings.surfaceHeight = height;
    float baseAspect = ((float) AppSettings.baseWidth) / ((float) AppSettings.baseHeight);
    float screenWidth = width;
    float screenHeight = height;
    float screenAspect = screenWidth / screenHeight;
    // Keeps the base rectangle's aspect: with base 1000x2000 and a 1080x2400 screen, 0.5 >= 0.45,
    // so viewWidth = 2000 * 1080 / 2400 = 900 and viewHeight = 2000.
    if (baseAspect >= screenAspect) {
      AppSettings.viewWidth = (int) ((AppSettings.baseHeight * width) / screenHeight);
      AppSettings.viewHeight = AppSettings.baseHeight;
      AppSettings.fitWidth = true;
    } else {
      AppSettings.viewWidth = AppSettings.baseWidth;
      AppSettings.viewHeight = (int) ((AppSettings.baseWidth * height) / screenWidth);
      AppSettings.fitWidth = false;
    }
    // The texture size is fitted to the screen aspect by the same rule.
    if (((float) AppSettings.textureWidth) / ((float) AppSettings.textureHeight) >= screenAspect) {
      AppSettings.scaledTextureWidth = (int) ((AppSettings.textureHeight * width) / screenHeight);
      AppSettings.scaledTextureHeight = AppSettings.textureHeight;
    } else {
      AppSettings.scaledTextureWidth = AppSettings.textureWidth;
      AppSettings.scaledTextureHeight = (int) ((AppSettings.textureWidth * height) / screenWidth);
    }
    com.badlogic.gdx.Gdx.app.log(logTag, "setApplicationSize width = " + width + ", height = " + height);
  }

  /**
   * Maps value's position between start and end to a progress in 0..1 and raises it to exponent
   * before interpolating. With start 10, end 0 and value 2.5, progress is 1 - 2.5/10 = 0.75, or
   * 0.5625 with exponent 2. When end equals start, the reversed branch returns an endpoint without
   * dividing.
   */
  public static float interpolateCurve(float from, float to, float value, float start, float end, float exponent) {
    float progress;
    if (end > start) {
      if (value <= start) {
        return from;
      }
      if (value >= end) {
        return to;
      }
      progress = (value - start) / (end - start);
    } else if (value >= start) {
      return from;
    } else {
      if (value <= end) {
        return to;
      }
      progress = 1.0f - ((value - end) / (start - end));
    }
    return lerp(from, to, (float) Math.pow(progress, exponent));
  }

  public static float lerpAngle(float from, float to, float delta, float t) {
    if (t > 1.0f) {
      t = 1.0f;
    }
    if (t < 0.0f) {
      t = 0.0f;
    }
    // A gap of 180 or more shifts the smaller angle up by 360, so the blend goes the short way:
    // 350 to 10 at t 0.5 becomes 350 to 370, giving 360 and then 0.
    if (Math.abs(to - from) >= 180.0f) {
      if (to - from > 0.0f) {
        from += 360.0f;
      } else {
        to += 360.0f;
      }
      float lerp = lerp(from, to, t);
      while (lerp < 0.0f) {
        lerp += 360.0f;
      }
      return lerp % 360.0f;
    }
    float lerp2 = lerp(from, to, t);
    while (lerp2 < 0.0f) {
      lerp2 += 360.0f;
    }
    return lerp2 % 360.0f;
  }

  /**
   * Bounds may come in either order; the result lies in [min, max) because nextFloat is in [0, 1).
   */
  public static float randomFloat(float min, float max) {
    if (min > max) {
      float swap = min;
      min = max;
      max = swap;
    }
    return (random.nextFloat() * (max - min)) + min;
  }

  /**
   * t outside [0, 1] returns an endpoint, so there is no extrapolation.
   */
  public static float lerp(float from, float to, float t) {
    if (t >= 1.0f) {
      return to;
    }
    if (t <= 0.0f) {
      return from;
    }
    return from + ((to - from) * t);
  }

  /**
   * The same range mapping as interpolateCurve, without easing.
   */
  public static float lerpWithRange(float from, float to, float value, float start, float end) {
    float progress;
    if (end > start) {
      if (value <= start) {
        return from;
      }
      if (value >= end) {
        return to;
      }
      progress = (value - start) / (end - start);
    } else if (value >= start) {
      return from;
    } else {
      if (value <= end) {
        return to;
      }
      progress = 1.0f - ((value - end) / (start - end));
    }
    return ((to - from) * progress) + from;
  }

  /**
   * Times stay long for the comparisons, and only the progress is computed in float.
   */
  public static float lerpByTime(float from, float to, long time, long start, long end) {
    float progress;
    if (end > start) {
      if (time <= start) {
        return from;
      }
      if (time >= end) {
        return to;
      }
      progress = ((float) (time - start)) / ((float) (end - start));
    } else if (time >= start) {
      return from;
    } else {
      if (time <= end) {
        return to;
      }
      progress = 1.0f - (((float) (time - end)) / ((float) (start - end)));
    }
    return ((to - from) * progress) + from;
  }

  /**
   * Adds the gap divided by divisor, e.g. 100 to 200 with divisor 4 gives 125.
   */
  public static long lerpLong(long from, long to, float divisor) {
    return ((long) ((to - from) / divisor)) + from;
  }

  /**
   * The range is start plus duration; a negative duration reverses the direction, as in the other
   * range maps.
   */
  public static long lerpLongRange(long from, long to, long elapsed, long start, long duration) {
    float progress;
    if (duration > 0) {
      if (elapsed <= start) {
        return from;
      }
      if (elapsed >= start + duration) {
        return to;
      }
      progress = ((float) (elapsed - start)) / ((float) duration);
    } else if (elapsed >= start) {
      return from;
    } else {
      if (elapsed <= start + duration) {
        return to;
      }
      progress = 1.0f - (((float) (elapsed - start - duration)) / ((float) (0 - duration)));
    }
    return ((long) (((float) (to - from)) * progress)) + from;
  }

  /**
   * The spread grows with value: value 50 with range 0.1 gives a standard deviation of 5.
   */
  public static float addGaussianNoise(float value, float range) {
    return randomGaussian(value * range) + value;
  }

  public static float randomGaussian(float scale) {
    return ((float) random.nextGaussian()) * scale;
  }

  public static float distance(float x1, float y1, float x2, float y2) {
    return (float) Math.pow(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)), 0.5d);
  }

  public static float clampUnit(float value) {
    if (value > 1.0f) {
      return 1.0f;
    }
    if (value < 0.0f) {
      return 0.0f;
    }
    return value;
  }

  /**
   * Both ends are inclusive, so (1, 6) gives nextInt(6) + 1, which is 1..6; Random.nextInt throws
   * when max < min.
   */
  public static int randomInt(int min, int max) {
    return random.nextInt((max - min) + 1) + min;
  }

  public static float clampRange(float value, float min, float max) {
    if (value > max) {
      return max;
    }
    return value < min ? min : value;
  }

  /**
   * True only for value in [limit - delta, limit].
   */
  public static boolean isWithinDelta(long value, long limit, long delta) {
    return value <= limit && value >= limit - delta;
  }

  /**
   * Bounds in either order, both inclusive.
   */
  public static boolean isInRange(long bound1, long bound2, long value) {
    if (bound1 <= bound2) {
      return value >= bound1 && value <= bound2;
    }
    return value >= bound2 && value <= bound1;
  }

  public static boolean isBetweenFloats(float bound1, float bound2, float value) {
    if (bound1 <= bound2) {
      return value >= bound1 && value <= bound2;
    }
    return value >= bound2 && value <= bound1;
  }

  // Great-circle distance in meters on a sphere with the Earth's mean radius
  public static float haversineDistance(float lat1, float lon1, float lat2, float lon2) {
    double deltaLat = Math.toRadians(lat2 - lat1);
    double deltaLon = Math.toRadians(lon2 - lon1);
    // Haversine of the central angle; atan2 below turns it into the angle, and multiplying by
    // 6371000 m gives the distance.
    double haversine = (Math.sin(deltaLat / 2.0d) * Math.sin(deltaLat / 2.0d)) + (Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(deltaLon / 2.0d) * Math.sin(deltaLon / 2.0d));
    return (float) (Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0d - haversine)) * 2.0d * 6371000.0d);
  }

  /**
   * Moves 1/steps of the gap, e.g. 0 toward 10 in 4 steps gives 2.5; steps below 1 are raised to 1
   * so the result never overshoots.
   */
  public static float stepTowards(float current, float target, float steps) {
    if (steps < 1.0f) {
      steps = 1.0f;
    }
    return current + ((target - current) / steps);
  }

  public static String firstNonEmpty(String value, String fallback) {
    if (value == null || value.equals("")) {
      return fallback;
    }
    return value;
  }

  /**
   * Closes a third of the gap per call, 0 toward 9 gives 3, then 5, and so on, and snaps to target
   * within 0.01.
   */
  public static float easeTowards(float current, float target, float ignored1, float ignored2) {
    if (Math.abs(current - target) <= 0.01f) {
      return target;
    }
    return current + ((target - current) / 3.0f);
  }

  public static float parseFloatOr(String text, float fallback) {
    // isNumeric checks with Double.parseDouble before Float.parseFloat is given the same text.
    if (text == null || text.equals("") || !isNumeric(text)) {
      return fallback;
    }
    return Float.parseFloat(text);
  }

  /**
   * Spaces are removed before splitting; empty text yields one empty part, which Integer.parseInt
   * rejects with NumberFormatException.
   */
  public static int[] parseIntList(String text) {
    String[] parts = text.replace(" ", "").split(",");
    int[] values = new int[parts.length];
    for (int i = 0; i < parts.length; i++) {
      values[i] = Integer.parseInt(parts[i]);
    }
    return values;
  }

  /**
   * 1 at the centre, falling linearly to 0 at radius and beyond.
   */
  public static float radialFalloff(float x, float y, float centerX, float centerY, float radius) {
    return 1.0f - clampUnit(((float) Math.sqrt(Math.pow(x - centerX, 2.0d) + Math.pow(y - centerY, 2.0d))) / radius);
  }

  public static boolean hasAsset(String file, String entry, ResourceLoader resourceLoader) {
    // With no file name, entry is checked as a path of its own; otherwise the file must exist and
    // its text must contain entry.
    if (file.equals("")) {
      return resourceLoader.loadPixmap(entry).exists();
    }
    return resourceLoader.loadPixmap(file).exists() && resourceLoader.loadPixmap(file).readString(null).contains(entry);
  }

  public static int getTileCount() {
    return AppSettings.tileColumns * AppSettings.tileRows * AppSettings.tileLayers;
  }

  public static boolean containsDigit(String text) {
    if (text.contains("0") || text.contains("1") || text.contains("2") || text.contains("3") || text.contains("4") || text.contains("5") || text.contains("6") || text.contains("7") || text.contains("8") || text.contains("9")) {
      return true;
    }
    return false;
  }

  public static boolean isNumeric(String text) {
    try {
      Double.parseDouble(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static boolean isInRect(float minX, float maxX, float minY, float maxY, float x, float y) {
    return x >= minX && x <= maxX && y >= minY && y <= maxY;
  }

  public static String joinNonEmpty(String first, String second, boolean ignored) {
    // Two non-empty parts are joined with a comma and space, otherwise the non-empty one is
    // returned, or an empty string.
    if (first.equals("") && second.equals("")) {
      return "";
    }
    if (!first.equals("") && !second.equals("")) {
      return first + ", " + second;
    } else if (!second.equals("")) {
      return second;
    } else {
      return first;
    }
  }

  public static float lerpBlend(float from1, float to1, float from2, float to2, float blend, float t) {
    // Interpolates both pairs by t, then blends the two results by blend.
    return lerp(lerp(from1, to1, t), lerp(from2, to2, t), blend);
  }

  public static byte[] xorBytes(String text, String key) {
    // Each byte is XORed with the key repeated cyclically, using the default charset;
    // xorBytesToString with the same key reverses it, and an empty key makes the modulo throw
    // ArithmeticException.
    byte[] bytes = text.getBytes();
    byte[] keyBytes = key.getBytes();
    byte[] result = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      result[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
    }
    return result;
  }

  public static String xorBytesToString(byte[] data, String key) {
    byte[] result = new byte[data.length];
    byte[] keyBytes = key.getBytes();
    for (int i = 0; i < data.length; i++) {
      result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
    }
    return new String(result);
  }

  public static String[] parseEditableFields(String text) {
    String trim = text.trim();
    String first = "";
    String second = "";
    String[] parts = trim.split(",");
    // Takes the first two comma fields, dropping numeric ones and ones containing editable. A lone
    // surviving name always lands in the second slot: "Moon, Sun" gives [Moon, Sun], while "Moon"
    // and "Moon, editable" both give ["", Moon].
    if (parts.length > 1 && !isNumeric(parts[0]) && !isNumeric(parts[1])) {
      if (!parts[0].contains("editable") && !parts[1].contains("editable")) {
        first = parts[0];
        second = parts[1];
      } else if (!parts[0].contains("editable")) {
        second = parts[0];
      }
    } else if (parts.length > 0 && !isNumeric(parts[0]) && !parts[0].contains("editable")) {
      second = parts[0];
    }
    return new String[]{first.trim(), second.trim()};
  }

  public static float roundToTenth(float value) {
    // Rounds to one decimal, e.g. 2.36 gives 23.6, then 24, then 2.4.
    return ((float) Math.round(value * 10.0f)) / 10.0f;
  }

  public static void loadFirstAsset(AssetManager loader, String primaryName, String fallbackName, String directory) {
    // Prefers an atlas, falls back to a plain texture and queues nothing when both names are
    // empty; the loading happens only when the AssetManager is updated.
    if (!primaryName.equals("")) {
      loader.load(directory + primaryName, TextureAtlas.class);
    } else if (!fallbackName.equals("")) {
      loader.load(directory + fallbackName, Texture.class);
    }
  }

  public static String[] extractFields(String[] fields, int ignored) {
    // One entry per tile, taken from fields starting at index 2; missing ones become empty strings
    // and extra fields are dropped.
    String[] result = new String[getTileCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = i + 2 < fields.length ? fields[i + 2].trim() : "";
    }
    return result;
  }

  public static float cosineBlend(float from, float to, float t) {
    // The cosine weight is 0 at t 0, 0.5 at t 0.5 and 1 at t 1; t is not clamped.
    float weight = 0.5f * (1.0f - MathUtils.cos(3.1415927f * t));
    return (from * (1.0f - weight)) + (to * weight);
  }

  /**
   * The address an outside request goes to: url itself, or, while AppSettings.serverBaseUrl is
   * set, that server followed by the path and query of url.
   */
  public static String serverUrl(String url) {
    String base = AppSettings.serverBaseUrl;
    if (base == null) return url;
    int scheme = url.indexOf("://");
    // The search for the path starts after the scheme separator when there is one; with no slash
    // after the host, rest is empty and any query written straight after the host is not kept.
    int start = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
    String rest = start < 0 ? "" : url.substring(start);
    // One of two touching slashes is removed, so the join never doubles them.
    if (base.endsWith("/") && rest.startsWith("/")) base = base.substring(0, base.length() - 1);
    return base + rest;
  }
}
