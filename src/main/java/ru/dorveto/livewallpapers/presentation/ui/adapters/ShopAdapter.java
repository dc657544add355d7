/*
 * Binds the shop's wallpaper list to ShopViewHolders and keeps each bound holder in a per-position
 * array. pause uses that array to refresh every holder through updateView, and resume uses it to
 * stop each slider's auto-cycling. The static image cache is created by the first adapter and then
 * shared by all adapters and holders in the process.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.parislwp.R;

public final class ShopAdapter extends RecyclerView.Adapter {

    /**
     * Sized once from the item count at construction, so the list must not grow afterwards or
     * onBindViewHolder writes past the end.
     */
    private ShopViewHolder[] holders;
    
    /**
     * Maps each pack to its DefaultSliderView array; ShopViewHolder.updateView fills it.
     */
    static HashMap imageCache;

    Context context;
    ShopItemListener listener;

    private ArrayList<LWPInfo> items;

    public ShopAdapter(Context context, ShopItemListener listener, ArrayList<LWPInfo> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.holders = new ShopViewHolder[this.getItemCount()];

        if (imageCache == null) {
            imageCache = new HashMap();
        }
    }

	/** {@inheritDoc} */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(context).inflate(R.layout.shop_item, parent, false);
        return new ShopViewHolder(this, base);
    }

	/** {@inheritDoc} */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        // A recycled holder also stays in its earlier slot, so the loops below may reach it more
        // than once.
        holders[position] = shopViewHolder;
        shopViewHolder.bind(items.get(position));
    }

	/** {@inheritDoc} */
    @Override
    public final int getItemCount() {
        return items.size();
    }

	/**
	 * Обновляет все привязанные элементы.
	 */
    public final void pause() {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null) {
                holders[i].updateView();
            }
        }
    }

	/**
	 * Останавливает слайдеры всех привязанных элементов.
	 */
    public final void resume() {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null) {
                holders[i].stopSlider();
            }
        }
    }

}
