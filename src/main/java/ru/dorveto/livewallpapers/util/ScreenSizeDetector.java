/*
 * Picks a Quality tier from the Android API level and the default display's pixel size.
 */
package ru.dorveto.livewallpapers.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenSizeDetector {
  public static Quality detectScreenSize(Context context) {
    Quality quality = Quality.FullHD;
    if (Build.VERSION.SDK_INT > 26) {
      quality = Quality.UHD;
    }
    if (Build.VERSION.SDK_INT < 21) {
      quality = Quality.HD;
    }
    Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    defaultDisplay.getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    // Only API levels below 21 return early, with HD; otherwise the API-based choice is dropped
    // and pixel size alone decides between FullHD and UHD.
    if (quality.ordinal() < Quality.FullHD.ordinal()) {
      return quality;
    }
    // Either orientation qualifies, but both sides must pass strictly: 1440x3040 gives UHD, while
    // 1080x2340 gives FullHD.
    return (width > 1080 && height > 2040) || (height > 1080 && width > 2040) ? Quality.UHD : Quality.FullHD;
  }
}
