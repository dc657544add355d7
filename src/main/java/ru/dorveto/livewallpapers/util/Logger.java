/*
 * Static wrappers that send debug messages to Timber.d; the private constructor leaves the class
 * usable only through them.
 */
package ru.dorveto.livewallpapers.util;

import timber.log.Timber;

/**
 * The app's debug log; everything goes through Timber.
 */
public final class Logger {

  private Logger() {
  }

  /** Logs message, formatted with args when there are any. */
  public static void log(String message, Object... args) {
    Timber.d(message, args);
  }

  public static void d(String message) {
    Timber.d(message);
  }
}
