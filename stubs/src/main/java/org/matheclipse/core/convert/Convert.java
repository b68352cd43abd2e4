// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.convert;

import org.apache.commons.math3.linear.Array2DRowFieldMatrix;
import org.apache.commons.math3.linear.FieldMatrix;
import org.apache.commons.math3.linear.FieldVector;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;

/** Lists of lists &lt;-&gt; commons-math3 field matrices of expressions. */
public class Convert {
	public static FieldMatrix<ExprFieldElement> list2Matrix(IAST list) {
		int rows = list.size() - 1;
		int cols = ((IAST) list.get(1)).size() - 1;
		FieldMatrix<ExprFieldElement> m = new Array2DRowFieldMatrix<>(ExprFieldElement.FIELD, rows, cols);
		for (int i = 0; i < rows; i++) {
			IAST row = (IAST) list.get(i + 1);
			for (int j = 0; j < cols; j++) m.setEntry(i, j, new ExprFieldElement(row.get(j + 1)));
		}
		return m;
	}

	public static IAST matrix2List(FieldMatrix<ExprFieldElement> m) {
		IAST list = F.List();
		for (int i = 0; i < m.getRowDimension(); i++) {
			IAST row = F.List();
			for (int j = 0; j < m.getColumnDimension(); j++) row.add(m.getEntry(i, j).getExpr());
			list.add(row);
		}
		return list;
	}

	public static IAST vector2List(FieldVector<ExprFieldElement> v) {
		IAST list = F.List();
		for (int i = 0; i < v.getDimension(); i++) list.add(v.getEntry(i).getExpr());
		return list;
	}
}
