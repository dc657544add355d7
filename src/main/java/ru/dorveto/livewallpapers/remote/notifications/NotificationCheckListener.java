/*
 * Keeps the blackout slider enabled only while the activity's enable check box is checked. It
 * reads the box directly, which gives the same value as isChecked because this listener is
 * attached to that box.
 */
package ru.dorveto.livewallpapers.remote.notifications;

import android.widget.CompoundButton;

final class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    private NotificationConfigActivity activity;

    NotificationCheckListener(NotificationConfigActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.blackoutSeekBar.setEnabled(activity.enabledCheckBox.isChecked());
    }
}
