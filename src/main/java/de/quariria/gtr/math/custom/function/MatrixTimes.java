/*
 * Evaluates MatrixTimes calls: a single operand is returned as is, two numeric operands go to the
 * inherited binary operator, two list operands are multiplied as matrices, and any other call is
 * rewritten to a plain Times by swapping its head. Matrix operands are converted to commons-math
 * field matrices, multiplied and converted back to nested lists. Calls with more than two operands
 * are folded from the left by feeding the product and the remaining operands back through
 * evaluate. A dimension mismatch yields the dimension error message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MatrixTimes[m1, m2]<br /> MatrixTimes[{ {a,b}, {c,d} },{ {x}, {y} }] <img
 * src="https://latex.codecogs.com/gif.latex?=\begin{pmatrix}%20a & b\\ c &
 * d\end{pmatrix}%20*\begin{pmatrix}%20x \\ y\end{pmatrix}%20=\begin{pmatrix}
 * a*x+b*y \\c*x+d*y\end{pmatrix}"> evaluates the multiplication between two
 * matrixes.
 *
 */
public final class MatrixTimes extends Times {

    /**
     * Shared instance of this evaluator.
     */
    public static final MatrixTimes CONST = new MatrixTimes();

    private static final Logger LOG = LoggerFactory.getLogger(MatrixTimes.class);

    public MatrixTimes() {
    }

    @Override
    public final void setUp(final ISymbol newSymbol) {
        newSymbol.setAttributes(1033);
    }

    @Override
    public final IExpr evaluate(final IAST ast) {
        IExpr result = ast;
        final int size = ast.size();
        // The size counts the head, so 2 means one operand, which is the result unchanged.
        if (size == 2) {
            return ast.arg1();
        } else if (size > 2) {
            if (size == 3 && ast.arg1().isNumeric() && ast.arg2().isNumeric()) {
                return binaryOperator(ast.arg1(), ast.arg2());
            } else if (ast.arg1().isList() && ast.arg2().isList()) {
                result = evaluateMatrix(ast);
            } else {
                // Changes the head of the given AST in place; result still holds that same AST, so
                // the rewritten Times call is what is returned.
                ast.set(0, F.Times_2);
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Performs a matrix multiplication
     *
     * @param ast the given MatrixTimes[matrix1, matrix2] function expression
     * @return the result
     */
    private IExpr evaluateMatrix(final IAST ast) {
        // if there are more than two arguments, calculate iteratively
        int n = ast.size();

        IAST multiplication = new AST(F.predefinedSymbol(MatrixTimes.class.getSimpleName()));
        IExpr m1 = ast.arg1();
        IExpr m2 = ast.arg2();

        // A flat first operand such as {a,b} is wrapped to {{a,b}}, a 1x2 row matrix.
        if (!m1.isListOfLists()) {
            m1 = F.List(m1);
        }
        FieldMatrix<ExprFieldElement> first = Convert.list2Matrix((IAST) m1);

        boolean isVector = !m2.isListOfLists();
        if (isVector) {
            m2 = F.List(m2);
        }
        FieldMatrix<ExprFieldElement> second = Convert.list2Matrix((IAST) m2);

        // transform a vector to single column matrix if necessary
        // [x, y] -> {{x},{y}}
        if (isVector) {
            // {x,y} was wrapped to the 1x2 matrix {{x,y}}; transposing gives a 2x1 column, so
            // {{a,b},{c,d}} times {x,y} yields {{a*x+b*y},{c*x+d*y}}.
            second = second.transpose();
        }
        IExpr result;
        try {
            FieldMatrix<ExprFieldElement> x = first.multiply(second);
            result = Convert.matrix2List(x);
            multiplication.add(result);

            // n includes the head, so anything but 3 means more operands: MatrixTimes[A,B,C]
            // becomes MatrixTimes[product of A and B, C] and is evaluated again.
            if (n != 3) {
                for (int i = 3; i < ast.size(); i++) {
                    multiplication.add(ast.get(i));
                }
                result = evaluate(multiplication);
            }
        } catch (DimensionMismatchException ex) {
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
        }
        return result;
    }
}
