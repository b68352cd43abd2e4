/*
 * Supplies evaluators that compute a Term synchronously on the calling thread, and it has no color
 * palette.
 */
package unnamed;

import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.function.TermEvaluator.ITermCallback;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DefaultTermEvaluatorFactory implements TermEvaluatorFactory {

	static final Logger LOG = LoggerFactory.getLogger(DefaultTermEvaluatorFactory.class);

	/**
	 * Returns an empty array because this factory offers no palette colors; getDefaultColor
	 * likewise returns 0.
	 */
	@Override
	public final int[] getColorPalette() {
		return new int[0];
	}

	@Override
	public final int getDefaultColor() {
		return 0;
	}

	/**
	 * The constructor takes the arguments in a different order: quiet moves ahead of the
	 * callbacks, and the timer callback comes before the thread callback.
	 */
	@Override
	public final TermEvaluator createEvaluator(
			Term a_oTerm, boolean a_bSaveAns,
			ITermEvaluatorCallback a_oThreadCallback, ITermCallback a_oTimerCallback, boolean a_bQuiet
	) {
		return new SyncTermEvaluator(this, a_oTerm, a_bSaveAns, a_bQuiet, a_oTimerCallback, a_oThreadCallback);
	}

}
