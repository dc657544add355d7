/*
 * A class with no members that no code outside it can instantiate.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

class ActivityConstants private constructor()
