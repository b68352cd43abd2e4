/*
 * Supplies graph colours from Android resources and creates asynchronous evaluators for terms. The
 * context is used only for the two resource lookups, and createEvaluator passes all its arguments
 * unchanged to a new AsyncTermEvaluator.
 */
package unnamed;

import android.content.Context;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.function.TermEvaluator.ITermCallback;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;

public final class ResourceTermEvaluatorFactory implements
		TermEvaluatorFactory {

	private final Context mContext;

	public ResourceTermEvaluatorFactory(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public final int[] getColorPalette() {
		return mContext.getResources().getIntArray(
				R.array.graphscreen_graphcolors);
	}

	@Override
	public final int getDefaultColor() {
		// The single-argument getColor resolves the colour without a theme.
		return mContext.getResources().getColor(R.color.gtr_black);
	}

	@Override
	public final TermEvaluator createEvaluator(Term term, boolean forceRecalc,
			ITermEvaluatorCallback callback, ITermCallback jsCallback,
			boolean isRadianMode) {
		return new AsyncTermEvaluator(term, forceRecalc, callback, jsCallback,
				isRadianMode);
	}
}
