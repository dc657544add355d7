/*
 * Shows one wallpaper in the shop. bind stores the item, cancels any earlier progress timer and
 * calls updateView, which fills the name and slider once per bind and sets every button from the
 * item's flags. Starting a download posts its callback results to the main thread, while a
 * ProgressTimerTask polls the progress each second. The adapter's listener receives selections
 * from the pro button and buy dialog, and receives onItemBuy when the download reports progress 2.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.Timer;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.SessionState;

/**
 * Элемент списка ЖО в магазине.
 */
public final class ShopViewHolder extends RecyclerView.ViewHolder {
	final ShopAdapter adapter;
    private SliderLayout slider;
    private TextView nameView;
    private ImageView proImageView;
    private Button proButton;
    private ImageButton proFeaturesButton;
    private ImageButton deleteButton;
    Button selectButton;

	/**
	 * Reset on each bind, so the next updateView rebuilds the name and slider for the new item.
	 */
	private boolean initialized;
	ProgressBar progressBar;
	View progressBackground;

	LWPInfo info;

	/**
	 * Bound to the main looper so timer ticks and download callbacks update views on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A cancelled java.util.Timer accepts no new tasks, so startProgressTimer creates a new one
	 * instead of reusing it.
	 */
	Timer timer = new Timer();

	public ShopViewHolder(ShopAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
		this.nameView = (TextView) itemView.findViewById(R.id.nameTextView);

		this.proButton = (Button) itemView.findViewById(R.id.proButton);
        this.proFeaturesButton = (ImageButton) itemView.findViewById(R.id.proFeauturesButton);
        this.deleteButton = (ImageButton) itemView.findViewById(R.id.deleteButton);
		this.selectButton = (Button) itemView.findViewById(R.id.selectButton);
		this.proImageView = (ImageView) itemView.findViewById(R.id.proImageView);

		this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
		this.progressBackground = itemView.findViewById(R.id.progressBarBackground);

        final int PROGRESS_COLOR = Color.WHITE;
        progressBar.getProgressDrawable().setColorFilter(PROGRESS_COLOR, PorterDuff.Mode.SRC_IN);

        this.slider = (SliderLayout) itemView.findViewById(R.id.slider);
        this.slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // Calc slider image height, depend on screen width
		android.support.constraint.ConstraintLayout.LayoutParams params =
                (android.support.constraint.ConstraintLayout.LayoutParams) slider.getLayoutParams();
        final int BASE_SLIDER_IMAGE_WIDTH = 720;
        final int BASE_SLIDER_IMAGE_HEIGHT = 400;
        // Keeps the 720:400 image ratio at the surface width: at 1080 pixels the height is 1080 /
        // 720 * 400 = 600.
        params.height = (int) ((float) AppSettings.surfaceWidth / (float) BASE_SLIDER_IMAGE_WIDTH *
                (float) BASE_SLIDER_IMAGE_HEIGHT);
        slider.setLayoutParams(params);

        setClickListeners();
    }

	/**
	 * Берём представителей ЖО и заполняем ими вьюшку.
	 * @param info представитель ЖО
	 */
    public final void bind(LWPInfo info) {
		// A recycled holder may still own a timer from its previous item; cancelling it and
		// resetting the bar keeps stale progress off the new item.
		this.timer.cancel();
        progressBar.setVisibility(View.INVISIBLE);
		progressBackground.setVisibility(View.INVISIBLE);
		selectButton.setEnabled(true);

        this.info = info;
        this.initialized = false;
        setClickListeners();
        updateView();
        // Runs after updateView; polling starts only if the new item reports nonzero progress or
        // downloadNow.
        startProgressTimer();
    }

	/** The click-listeners of holder */
	private void setClickListeners() {
        // The pro button goes through onSelectClick and reports a selection; the select button
        // starts a download.
        proButton.setOnClickListener(view -> onSelectClick(view));
        proFeaturesButton.setOnClickListener(view -> onProClick(view));
        deleteButton.setOnClickListener(view -> onDeleteClick(view));
        selectButton.setOnClickListener(view -> onDownloadClick(view));
    }

	/**
	 * Клик приобретения.
	 * @param view {@link View} кнопка нажатия
	 */
	private void onSelectClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(info);
        }
        adapter.pause();
    }

	/**
	 * Удаляем ЖО.
	 * @param view удаление
	 */
    private void onDeleteClick(View view) {
        info.delete(true);
        updateView();
    }

	/**
	 * Выбираем ЖО.
	 * @param view выбор
	 */
	private void onDownloadClick(View view) {
        // onDownloadProgress touches no views itself and only posts work to the main-looper
        // handler.
        info.download((progress, info) -> {
            onDownloadProgress(progress, info);
        });
        // updateView and the timer both read downloadNow, which decides whether selecting is
        // disabled and whether polling starts.
        updateView();
        startProgressTimer();
    }

	/**
	 * Обработка после завершения загрузки.
	 */
	private void onBuyCallback(LWPInfo info) {
		if (adapter.listener != null) {
			adapter.listener.onItemBuy(info);
		}
	}

	/**
	 * Ошибка загрузки.
	 */
	private void showDownloadError() {
		// A generic error is shown when online and a no-internet message when offline.
		if (SessionState.AppUtils.isOnline(adapter.context)) {
			Toast.makeText(adapter.context, R.string.error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(adapter.context, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * В процессе загрузки.
	 * @param progress стадии
	 * @param info выбор
	 */
	private void onDownloadProgress(float progress, LWPInfo info) {
        // Progress 2 posts the buy callback and then a refresh of all holders, which the handler
        // runs in that order. Progress -1 posts the error toast, and other values do nothing here.
        if (progress == 2.0F) {
            handler.post(() -> onBuyCallback(info));
            handler.post(() -> adapter.pause());
        } else if (progress == -1.0F) {
            handler.post(() -> showDownloadError());
        }
	}

	/**
	 * Запускает периодическое обновление прогресса загрузки.
	 */
	private void startProgressTimer() {
		// The first tick runs at once, then one runs every 1000 ms.
		if (info.getDownloadProgress() != 0 || info.downloadNow) {
			timer = new Timer();
            timer.scheduleAtFixedRate(new ProgressTimerTask(this), 0, 1000);
		} else {
			timer.cancel();
		}
	}

	/**
	 * Обновляет элементы по данным ЖО.
	 */
    public final void updateView() {
        if (!this.initialized) {
            // Slider views are built once per pack and shared through the static cache with every
            // holder that later shows the same pack.
            if (!ShopAdapter.imageCache.containsKey(info.getPack())) {
                // Cache image dependencies
                int[] imageNames = info.getImageNames();
                DefaultSliderView[] sliderImages = new DefaultSliderView[imageNames.length];
                for (int i = 0; i < imageNames.length; i++) {
                    DefaultSliderView image = new DefaultSliderView(adapter.context);
                    image.image(imageNames[i]);
                    sliderImages[i] = image;
                    ShopAdapter.imageCache.put(info.getPack(), sliderImages);
                }
            }

			// Название ЖО.
            nameView.setText(adapter.context.getResources().
                    getIdentifier(info.getFullName() + "_title",
                            "string", adapter.context.getPackageName()));

			// Заполняем слайдер.
            this.slider.removeAllSliders();
            DefaultSliderView[] sliderImages = (DefaultSliderView[]) ShopAdapter.imageCache.get(info.getPack());
            for (int i = 0; i < sliderImages.length; i++) {
                slider.addSlider(sliderImages[i]);
            }

            this.initialized = true;
        }

        // Установить вьюшки на созданные данные.

        boolean showPro = !info.isBoughtPro();
        this.proButton.setVisibility(showPro ? View.VISIBLE : View.GONE);
        this.proFeaturesButton.setVisibility(showPro ? View.VISIBLE : View.GONE);
        this.proButton.setText(info.isSale() ? R.string.buy : R.string.get_pro_version);

        this.proImageView.setVisibility(info.isBoughtPro() ? View.VISIBLE : View.GONE);

        // Label order is active first, then pro-only when there is no free version and no pro
        // purchase, else select.
        if (info.isActive()) {
            this.selectButton.setText(adapter.context.getString(R.string.selected_button));
        } else if (!info.hasFree() && !info.isBoughtPro()) {
            this.selectButton.setText(adapter.context.getString(R.string.pro_only_button));
        } else {
            this.selectButton.setText(adapter.context.getString(R.string.select_button));
        }

        // Example: an unbought pro-only item shows the pro-only label and stays disabled, and any
        // item with a download running is disabled too.
        this.selectButton.setEnabled(!info.isActive() && !info.downloadNow &&
                (info.hasFree() || info.isBoughtPro()));

        this.selectButton.setVisibility(info.isSale() ?
                View.GONE : View.VISIBLE);

        // Delete shows only for downloaded, non-internal items that are neither active nor on
        // sale; INVISIBLE keeps its layout space.
        this.deleteButton.setVisibility((info.isActive() || info.isSale() || info.isInternal() || !info.isDownload()) ? View.INVISIBLE : View.VISIBLE);

        if (info.getImageNames().length > 1) {
            this.slider.startAutoCycle();
        } else {
            this.slider.stopAutoCycle();
        }
    }

	protected final void stopSlider() {
        this.slider.stopAutoCycle();
    }

	/**
	 * Описание Pro версии.
	 * @param view нажатие на кнопку
	 */
	private void onProClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		// The title is the item title plus " PRO", with the price in brackets when non-empty, for
		// example "Title PRO (99)".
		builder.setTitle(adapter.context.getString(info.getTitle()) + " PRO" +
				((info.getPrice() != null && info.getPrice().length() > 0) ? (" (" + info.getPrice() + ")" ) : "") )
				.setCancelable(true)
				.setNegativeButton(adapter.context.getString(R.string.cancel_button),
						new CancelClickListener(this))
				.setPositiveButton(adapter.context.getString(R.string.buy),
						new BuyClickListener(this));
		// Each description resource becomes a dashed line, so two entries give "- a\n- b".
		String description = "";
        int[] descriptions = this.info.getDescription();
		for (int i = 0; i < descriptions.length; i++) {
			description = description + "- " +
                    adapter.context.getString(descriptions[i]) + "\n";
		}

		// Drops the trailing newline. It is skipped for an empty list, because the string is then
		// empty and substring would throw.
		if (descriptions.length > 0) {
			description = description.substring(0, description.length() - 1);
		}


		builder.setMessage(description);

        AlertDialog alertDialog = builder.create();
        try {
            alertDialog.show();
        } catch (Exception exception) {
        }
	}
}
