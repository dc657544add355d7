/*
 * Declares an empty class whose private constructor blocks outside instantiation.
 */
package ru.dorveto.livewallpapers.statecore

class StateCoreSupport private constructor() {}
