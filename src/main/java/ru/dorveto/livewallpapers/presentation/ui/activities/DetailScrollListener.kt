/*
 * Scroll listener for DetailActivity's list. It turns pull-to-refresh off while the user drags. It
 * also keeps a running horizontal offset stored in the activity and converts that offset into a
 * time value for the presenter. The offset lives in DetailActivity and is reached through its
 * companion accessors, so this listener and the activity share one value.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import ru.dorveto.livewallpapers.ViewIds

class DetailScrollListener internal constructor(private val activity: DetailActivity, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        run {
            val swipeRefreshLayout = activity.findViewById<SwipeRefreshLayout>(ViewIds.refresh)
            // Refresh is disabled only during a drag, unless a refresh is already running. For
            // example, DRAGGING with no refresh gives false, and IDLE or SETTLING gives true.
            swipeRefreshLayout.isEnabled = newState != RecyclerView.SCROLL_STATE_DRAGGING || activity.findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing
        }
        // Both the first visible and the first fully visible positions must be 0, which means the
        // list rests exactly at its start. The accumulated offset is then reset to 0 at that
        // point.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            DetailActivity.setHourlyScrollOffset(activity, 0)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only dx is summed, so vertical movement leaves the offset unchanged. The running total
        // can go below zero if the list scrolls back past where counting began.
        DetailActivity.setHourlyScrollOffset(activity, DetailActivity.getHourlyScrollOffset(activity) + dx)

        // The offset is stored before it is read back here, so the adapter maps the updated value
        // to a time. If there is no presenter, nothing is sent.
        DetailActivity.getPresenter(activity)?.addTimeOffset(DetailActivity.getHourlyListAdapter(activity).getTimeAt(DetailActivity.getHourlyScrollOffset(activity)))
    }
}
