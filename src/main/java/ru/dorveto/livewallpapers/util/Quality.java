/*
 * Resolution tiers, compared by their declaration order, lowest first.
 */
package ru.dorveto.livewallpapers.util;

public enum Quality {
  HD,
  FullHD,
  UHD
}
