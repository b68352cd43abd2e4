/*
 * Base class for linear layouts. Subclasses must implement clear, and bindStatisticDataSet, which
 * takes a statistic data set. The three constructors pass straight through to LinearLayout, for
 * creation from code or from XML.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.quariria.gtr.model.StatisticDataSet;

public abstract class StatisticLayoutBase extends LinearLayout {
	protected StatisticLayoutBase(final Context context) {
		super(context);
	}

	protected StatisticLayoutBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	protected StatisticLayoutBase(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void clear();

	public abstract void bindStatisticDataSet(final StatisticDataSet set);
}
