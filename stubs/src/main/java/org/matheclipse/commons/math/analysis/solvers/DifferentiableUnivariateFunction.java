// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.commons.math.analysis.solvers;

import org.apache.commons.math3.analysis.UnivariateFunction;

public interface DifferentiableUnivariateFunction extends UnivariateFunction {
	UnivariateFunction derivative();
}
