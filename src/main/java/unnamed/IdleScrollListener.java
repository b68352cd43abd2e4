/*
 * Scroll listener that reduces scroll events to one hook. Subclasses implement onScrollIdle, which
 * is called each time the list's scroll state becomes idle.
 */
package unnamed;

import android.widget.AbsListView;

public abstract class IdleScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Called when the list has stopped scrolling.
     */
    public abstract void onScrollIdle();
}
