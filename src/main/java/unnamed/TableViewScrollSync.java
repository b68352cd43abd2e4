/*
 * Keeps the table's list columns aligned. When a column stops scrolling, every other visible
 * column is moved to the same first row and the same pixel offset.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import de.quariria.gtr.view.template.SynchronizedListview;
import de.quariria.gtr.view.template.TableView;

import java.util.List;

public final class TableViewScrollSync implements AbsListView.OnScrollListener {
	final TableView table;

	public TableViewScrollSync(final TableView view) {
		table = view;
	}

	@Override
	public final void onScroll(final AbsListView view1, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// Do nothing
	}

	@Override
	public final void onScrollStateChanged(final AbsListView listView, final int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The reference row and height come from the table's first list view, which need not
			// be the one that scrolled.
			final int firstVisibleItem = ((SynchronizedListview) TableView.getListViews(table).get(0)).getFirstVisiblePosition();
			final int itemHeight = ((SynchronizedListview) TableView.getListViews(table).get(0)).getChildAt(0).getHeight();
			// align every other visible column with the scrolled one
			for (final ListView listView1 : (List<? extends ListView>) TableView.getListViews(table)) {
				// A column is moved only if its first row or its top row height differs from the
				// reference. Columns that already match are left as they are.
				if (listView1 != listView && listView1.getVisibility() == View.VISIBLE && (listView1.getFirstVisiblePosition() != firstVisibleItem || listView1.getChildAt(0) != null && listView1.getChildAt(0).getHeight() != itemHeight)) {
					// The top offset comes from the scrolled list's first child, so a partly
					// scrolled row carries over.
					listView1.setSelectionFromTop(firstVisibleItem, listView.getChildAt(0).getTop());
				}
			}
		}
	}
}
