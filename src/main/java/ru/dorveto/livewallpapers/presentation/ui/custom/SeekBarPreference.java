/*
 * Settings row with a titled 0–100 slider whose value is stored as an int under the preference
 * key. Each time the view is built, onCreateView loads the stored value into a fresh slider. The
 * value is written back only when the user releases the thumb, so one drag produces one write
 * instead of one per step.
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
import android.widget.SeekBar;
import android.widget.TextView;

import ru.dorveto.livewallpapers.parislwp.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private SeekBar seekBar;
    private int savedProgress;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        ConstraintLayout view = (ConstraintLayout) mInflater.inflate(
                R.layout.seek_bar_preference_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);;
        title.setText(getTitle());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With no stored value, the slider starts at 50.
        savedProgress = sharedPreferences.getInt(getKey(), 50);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setProgress(savedProgress);
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // savedProgress keeps the released value, but onCreateView always reloads from
        // SharedPreferences, so a rebuilt view shows the stored int.
        savedProgress = seekBar.getProgress();
        int progress = savedProgress;
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        // commit writes synchronously, so the value is saved before notifyChanged runs.
        editor.commit();
        // notifyChanged tells the hosting list that this preference changed, so its row can be
        // refreshed.
        notifyChanged();
    }
}
