/*
 * Computes the row echelon form of the matrix given as the single argument. It converts the list
 * of rows to a commons-math FieldMatrix, reduces it with FieldRowEchelonForm's getRowReducedMatrix
 * and converts the result back to a list of lists; numericEval takes the same path.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.helper.FieldRowEchelonForm;

import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.eval.exception.Validate;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Ref extends org.matheclipse.core.reflection.system.RowReduce {

    @Override
    public IExpr evaluate(IAST ast) {
        IAST result;
        try {
            Validate.checkSize(ast, 2);
            FieldMatrix matrix = Convert.list2Matrix((IAST) ast.get(1));
            result = Convert.matrix2List(new FieldRowEchelonForm<>(matrix).getRowReducedMatrix());
        } catch (ClassCastException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public IExpr numericEval(final IAST inputExpression) {
        // Numeric evaluation runs the same exact reduction.
        return evaluate(inputExpression);
    }
}
