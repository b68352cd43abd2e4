/*
 * Brings a matrix over any commons-math3 field into row echelon form. The constructor copies the
 * input, so the caller's matrix is left unchanged, then eliminates on the copy, which the getter
 * hands out.
 */
package de.quariria.gtr.math.helper;

import org.apache.commons.math3.FieldElement;
import org.apache.commons.math3.linear.FieldMatrix;

/**
 * Row echelon form by Gaussian elimination: each pivot is scaled to 1 and the entries below it
 * are cleared; the entries above stay (unlike the reduced form).
 */
public class FieldRowEchelonForm<T extends FieldElement<T>> {

    private final FieldMatrix<T> matrix;



    public FieldRowEchelonForm(FieldMatrix<T> matrix) {
        this.matrix = matrix.copy();
        eliminate();
    }

    private void eliminate() {
        final int rows = matrix.getRowDimension();
        final int cols = matrix.getColumnDimension();
        final T zero = matrix.getField().getZero();
        // pivotRow is the next row to get a pivot; a column without a nonzero entry at or below it
        // is skipped, so pivots can move right by several columns.
        int pivotRow = 0;
        for (int col = 0; col < cols && pivotRow < rows; col++) {
            int found = -1;
            for (int r = pivotRow; r < rows; r++) {
                // The first nonzero entry is taken, not the largest; zero is recognised only by
                // equals with the field's zero.
                if (!zero.equals(matrix.getEntry(r, col))) {
                    found = r;
                    break;
                }
            }
            if (found < 0) {
                continue;
            }
            // The swap moves the pivot row up so that the rows already holding pivots stay above
            // it.
            if (found != pivotRow) {
                T[] tmp = matrix.getRow(found);
                matrix.setRow(found, matrix.getRow(pivotRow));
                matrix.setRow(pivotRow, tmp);
            }
            T pivot = matrix.getEntry(pivotRow, col);
            // Scaling starts at col because this row's entries left of col are already zero.
            for (int c = col; c < cols; c++) {
                matrix.setEntry(pivotRow, c, matrix.getEntry(pivotRow, c).divide(pivot));
            }
            // Each lower row subtracts factor times the normalised pivot row. For [[2,4],[1,3]],
            // the pivot row becomes [1,2] and the second row [1,3] - 1*[1,2] = [0,1].
            for (int r = pivotRow + 1; r < rows; r++) {
                T factor = matrix.getEntry(r, col);
                if (zero.equals(factor)) {
                    continue;
                }
                for (int c = col; c < cols; c++) {
                    matrix.setEntry(r, c, matrix.getEntry(r, c).subtract(factor.multiply(matrix.getEntry(pivotRow, c))));
                }
            }
            pivotRow++;
        }

    }

    /**
     * Returns the internal copy itself, so changing it changes what this object returns later.
     */
    public FieldMatrix<T> getRowReducedMatrix() {
        return matrix;
    }

}
