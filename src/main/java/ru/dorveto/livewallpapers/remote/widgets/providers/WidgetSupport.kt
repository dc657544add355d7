/*
 * Declares an empty class whose private constructor blocks outside instantiation.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

class WidgetSupport private constructor() {}
