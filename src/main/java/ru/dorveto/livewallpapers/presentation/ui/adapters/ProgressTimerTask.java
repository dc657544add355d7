/*
 * Polls a shop item's download progress once per timer tick and applies it to the holder's views.
 * run executes on the Timer's thread and posts the work to the holder's main-looper handler.
 * There, updateProgress either cancels the holder's timer or shows the bar.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.os.Handler;
import android.view.View;

import java.util.TimerTask;

import ru.dorveto.livewallpapers.util.WallpaperUtils;

/** Periodically updates the download progress of a shop item. */
final class ProgressTimerTask extends TimerTask {
	private ShopViewHolder holder;

	ProgressTimerTask(ShopViewHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void run() {

		Handler handler = holder.handler;
		ShopViewHolder target = holder;
		handler.post(() -> updateProgress(target));
	}

	private static void updateProgress(ShopViewHolder holder) {

		float progress = holder.info.getDownloadProgress();
		// Zero progress with no download running stops polling and leaves the views as they are.
		if (progress == 0 && !holder.info.downloadNow) {
			// Cancels whichever timer the holder holds when this post runs.
			holder.timer.cancel();
			return;
		}

		// The two values 2 and -1 both hide the bar, re-enable selection and stop the timer.
		if (progress == 2.0F) {
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.progressBackground.setVisibility(View.INVISIBLE);
			holder.selectButton.setEnabled(true);
			holder.timer.cancel();
			return;
		} else if (progress == -1.0F) {
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.progressBackground.setVisibility(View.INVISIBLE);
			holder.selectButton.setEnabled(true);
			holder.timer.cancel();
			return;
		}

		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressBackground.setVisibility(View.VISIBLE);
		// Scaled to percent and truncated: 0.375 becomes 37 if clampUnit passes it through
		// unchanged.
		int convertedProgress = (int) (WallpaperUtils.clampUnit(progress) * 100f);
		holder.progressBar.setProgress(convertedProgress);
	}
}
