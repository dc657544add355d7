/*
 * Shows one hourly forecast cell. Each bind sets the weather icon, label and temperature from a
 * State, then resizes the cell using the adapter's context, time zone, formats and widths. bindNow
 * uses the "now" string and baseWidth. bind formats the hour in the adapter's time zone with a 24-
 * or 12-hour pattern and uses itemWidth.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.WeatherFormatter;
import ru.dorveto.livewallpapers.util.TimeUtils;

/**
 * Элемент почасового прогноза.
 */
public final class HourlyViewHolder extends RecyclerView.ViewHolder {
    private HourlyAdapter adapter;
    private long time;
    private TextView timeView;
    private TextView tempView;
    private ImageView imageView;
    private LinearLayout layout;

    public HourlyViewHolder(HourlyAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        tempView = (TextView) itemView.findViewById(R.id.tvTemp);
        imageView = (ImageView) itemView.findViewById(R.id.ivImage);
        layout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
    }


	/**
	 * Привязка данных на текущий час.
	 * @param state на данный час
	 */
    public final void bindNow(State state) {
        time = state.time;

        imageView.setImageResource(WeatherFormatter.Companion
                .getIconResId(adapter.context, state, 0));

        timeView.setText(adapter.context.getString(R.string.now));
        tempView.setText(WeatherFormatter.Companion.formatTemperature(state.temperature));

        // The width is set on every bind because a recycled holder can move between position 0 and
        // later positions. The cast needs mainLayout to carry RecyclerView layout parameters, as
        // the item's root view does.
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) this.layout.getLayoutParams();
        params.width = adapter.baseWidth;
        layout.setLayoutParams(params);
    }

	/**
	 * Привязка данных на указанный час.
	 * @param state на данный час
	 */
    public final void bind(State state) {
        time = state.time;
        imageView.setImageResource(WeatherFormatter.Companion
                .getIconResId(adapter.context, state, 0));
        // With use24HourFormat false, the "hh" pattern shows 1 to 12 without an AM/PM marker, so
        // 13:00 shows as 01.
        timeView.setText(TimeUtils.formatTime(time, adapter.timeZone, AppSettings.use24HourFormat ?
                adapter.hourFormat : adapter.twelveHourFormat));
        tempView.setText(WeatherFormatter.Companion.formatTemperature(state.temperature));

        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) this.layout.getLayoutParams();
        // itemWidth is density-scaled, while bindNow uses baseWidth as raw pixels.
        params.width = adapter.itemWidth;
        layout.setLayoutParams(params);
    }
}
