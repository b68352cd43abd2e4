// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.commons.math.linear;

import org.apache.commons.math3.FieldElement;
import org.apache.commons.math3.linear.FieldMatrix;

/** Reduced row echelon form by Gauss-Jordan elimination over a field. */
public class FieldReducedRowEchelonForm<T extends FieldElement<T>> {
	private final FieldMatrix<T> reduced;

	public FieldReducedRowEchelonForm(FieldMatrix<T> m) {
		FieldMatrix<T> a = m.copy();
		T zero = a.getField().getZero();
		int rows = a.getRowDimension(), cols = a.getColumnDimension();
		int lead = 0;
		for (int c = 0; c < cols && lead < rows; c++) {
			int pivot = -1;
			for (int r = lead; r < rows; r++) {
				if (!a.getEntry(r, c).equals(zero)) {
					pivot = r;
					break;
				}
			}
			if (pivot < 0) continue;
			T[] tmp = a.getRow(pivot);
			a.setRow(pivot, a.getRow(lead));
			a.setRow(lead, tmp);
			T p = a.getEntry(lead, c);
			for (int j = 0; j < cols; j++) a.setEntry(lead, j, a.getEntry(lead, j).divide(p));
			for (int r = 0; r < rows; r++) {
				if (r == lead) continue;
				T f = a.getEntry(r, c);
				if (f.equals(zero)) continue;
				for (int j = 0; j < cols; j++) a.setEntry(r, j, a.getEntry(r, j).subtract(f.multiply(a.getEntry(lead, j))));
			}
			lead++;
		}
		reduced = a;
	}

	public FieldMatrix<T> getRowReducedMatrix() {
		return reduced;
	}
}
