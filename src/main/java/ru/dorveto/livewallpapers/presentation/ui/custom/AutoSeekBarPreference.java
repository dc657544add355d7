/*
 * Renders a settings row with a 0–100 slider and an auto check box, and stores both values: the
 * slider value goes under the preference key and the check box state under the key plus "_auto".
 * onCreateView builds the view from the stored values, and the listeners write back after each
 * change. The slider is enabled exactly when auto is off. That rule is applied when the view is
 * built, on each toggle, after each drag, and once more by a posted ProgressEnabler.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.dorveto.livewallpapers.parislwp.R;

public class AutoSeekBarPreference extends Preference implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    SeekBar seekBar;
    private int savedProgress;
    /**
     * Package-private like seekBar, so that ProgressEnabler can read it after the view is posted.
     */
    boolean autoEnabled;
    private CheckBox autoCheckBox;

    public AutoSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        ConstraintLayout view = (ConstraintLayout) mInflater.inflate(
                R.layout.auto_seek_bar_preference_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);;
        title.setText(getTitle());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With nothing stored yet, the slider starts at 50, the midpoint of the range set just
        // below.
        savedProgress = sharedPreferences.getInt(getKey(), 50);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setProgress(savedProgress);
        seekBar.setOnSeekBarChangeListener(this);
        autoCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Auto defaults to on when no flag is stored, so on first use the slider shows disabled.
        autoEnabled = sharedPreferences.getBoolean(getKey() + "_auto", true);
        autoCheckBox.setChecked(autoEnabled);
        autoCheckBox.setOnCheckedChangeListener(this);
        seekBar.setEnabled(!autoEnabled);

        // Re-apply the enabled state once the view has been posted
        seekBar.post(new ProgressEnabler(this));
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Touch only reaches an enabled slider, which means auto is off, so the release stores the
        // new value with the flag set to false.
        savedProgress = seekBar.getProgress();
        saveAutoState(false, savedProgress);
        this.seekBar.setEnabled(!autoEnabled);
        notifyChanged();
    }

    private void saveAutoState(boolean autoState, int progress) {
        seekBar.setEnabled(!autoState);
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.putBoolean(getKey() + "_auto", autoState);
        // commit writes synchronously, so both values are saved before the listener returns.
        editor.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.autoEnabled = b;
        seekBar.setEnabled(!autoEnabled);
        // savedProgress holds the last loaded or dragged value, so toggling auto leaves the stored
        // progress as it was and only flips the flag.
        saveAutoState(autoEnabled, savedProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }
}
