// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.apache.commons.math3.linear.NonSquareMatrixException;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Inverse by Symja 3.0.0; a non-square matrix throws NonSquareMatrixException. */
public class Inverse extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 2 && ast.arg1().isListOfLists()) {
			int[] dim = ast.arg1().isMatrix();
			IAST m = (IAST) ast.arg1();
			int rows = m.size() - 1;
			int cols = dim != null ? dim[1] : ((IAST) m.arg1()).size() - 1;
			if (rows != cols || dim == null) throw new NonSquareMatrixException(rows, cols);
		}
		return super.evaluate(ast);
	}
}
