/*
 * Feeds an hourly forecast list. setData stores the states and time zone, derives the span from
 * the first to the last entry's time and the horizontal scroll range, then refreshes the list.
 * Position 0 is bound with the "now" label at baseWidth, and every other position with a formatted
 * hour at itemWidth. getTimeAt turns a scroll offset into a time from those two derived values.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class HourlyAdapter extends RecyclerView.Adapter {
    private ArrayList<State> states =  new ArrayList<>();
    Context context;
    private float density = 0;
    int itemWidth = 0;
    int baseWidth = 350;

    /**
     * One of these two patterns is chosen per item by AppSettings.use24HourFormat.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh");
    TimeZone timeZone;

    private long timeSpan;
    private int scrollRange;

    public HourlyAdapter(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // Forty density-independent units in pixels; at density 2.0 this is 80.
        itemWidth = (int) (40 * density);
    }

	/**
	 * Изменение данных.
	 * @param states изменения
	 * @param timeZone часовой пояс
	 */
    public final void setData(ArrayList<State> states, TimeZone timeZone) {
        // Keeps the caller's list itself, so later changes to it show through this adapter.
        this.states = states;
        this.timeZone = timeZone;
        if (this.states.size() > 0) {
            timeSpan = this.states.get(this.states.size() - 1).time - this.states.get(0).time;
            // Total row width minus the visible width, floored at 0. The first item is baseWidth
            // wide and each later item itemWidth wide. With 25 states, itemWidth 80 and
            // surfaceWidth 1080, this gives 350 + 24*80 - 1080 = 1190.
            scrollRange = Math.max(0, baseWidth +
                    (this.states.size() - 1) * itemWidth - AppSettings.surfaceWidth);
        } else {
            timeSpan = 0;
            scrollRange = 0;
        }
        notifyDataSetChanged();
    }

	/** {@inheritDoc} */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(context).inflate(R.layout.hourly_item, parent, false);
        return new HourlyViewHolder(this, base);
    }

	/** {@inheritDoc} */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourlyViewHolder hourlyViewHolder = (HourlyViewHolder) holder;
        if (position == 0) {
            hourlyViewHolder.bindNow(states.get(position));
        } else {
            hourlyViewHolder.bind(states.get(position));
        }
    }

	/**
	 * Количество записей.
	 * @return количество
	 */
    @Override
    public final int getItemCount() {
        return states.size();
    }

	/**
	 * Время, соответствующее смещению прокрутки.
	 * @param scrollX смещение
	 * @return время
	 */
    public final long getTimeAt(int scrollX) {
        // A list that is empty or fits on screen has range 0, so the time is 0 and the helper is
        // not called.
        if (scrollRange == 0) {
            return 0;
        } else {
            // Passes scrollX with the ranges 0..scrollRange and 0..timeSpan to
            // WallpaperUtils.lerpLongRange.
            return WallpaperUtils.lerpLongRange(0L, timeSpan, scrollX, 0L, scrollRange);
        }
    }
}
