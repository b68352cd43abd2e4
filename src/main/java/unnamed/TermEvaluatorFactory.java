/*
 * Abstracts where graph colours come from and how term evaluators are built.
 * MathFunctionInitializer starts with DefaultTermEvaluatorFactory, and
 * ResourceTermEvaluatorFactory is an implementation backed by Android resources.
 */
package unnamed;

import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.function.TermEvaluator.ITermCallback;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;

public interface TermEvaluatorFactory {

    int[] getColorPalette();

    int getDefaultColor();

    TermEvaluator createEvaluator(Term term, boolean forceRecalc,
            ITermEvaluatorCallback callback, ITermCallback jsCallback,
            boolean isRadianMode);
}
