/*
 * A Runnable posted to the seek bar that reapplies the bar's enabled state from the preference's
 * current auto flag.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom;

final class ProgressEnabler implements Runnable {
    private AutoSeekBarPreference preference;

    ProgressEnabler(AutoSeekBarPreference preference) {
        this.preference = preference;
    }

    public final void run() {
        preference.seekBar.setEnabled(!preference.autoEnabled);

    }
}
