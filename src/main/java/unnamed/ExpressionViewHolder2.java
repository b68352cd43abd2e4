/*
 * Caches one history row's child views. ExpressionListAdapter.getView then finds them once per
 * inflated row and gets them back later through the row's tag, with no repeat lookups.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.quariria.gtr.view.template.ExpressionView;

final class ExpressionViewHolder2 implements ViewHolder {
	private ExpressionViewHolder2(final ExpressionListAdapter adapter) {
		this.adapter = adapter;
	}

	// Package-visible entry point to the private constructor.
	ExpressionViewHolder2(final ExpressionListAdapter adapter, final byte marker) {
		this(adapter);
	}

	final ExpressionListAdapter adapter;
	FrameLayout container;
	ExpressionView inputView;
	ExpressionView resultView;
	ProgressBar progressBar;
	View separator;
}
