/*
 * Solves a linear system: it builds an augmented matrix from the equations, row-reduces it
 * exactly, and reads each variable's value off the reduced rows. Coefficients come from
 * differentiating each expanded equation, which also detects non-linear terms. An inconsistent row
 * gives RESULT_EXCEPTION_NO_RESULT.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.commons.math.linear.FieldReducedRowEchelonForm;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * LinSolve[{eq1, eq2, ...}, {x, y, ...}], the solution of a system of linear equations as the
 * list of the variables' values; a variable the system leaves free stays in the values. An
 * equation is lhs == rhs or an expression equal to zero.
 */
public class LinSolve extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // A single equation or variable not given as a list is wrapped in a one-element list.
        IAST equations = ast.arg1().isList() ? (IAST) ast.arg1() : F.List(ast.arg1());
        IAST variables = ast.arg2().isList() ? (IAST) ast.arg2() : F.List(ast.arg2());
        int n = variables.size() - 1;
        for (int j = 1; j <= n; j++) {
            if (!variables.get(j).isSymbol()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
        // augmented matrix: coefficients, then the right-hand side
        IAST matrix = F.List();
        for (int i = 1; i < equations.size(); i++) {
            IExpr equation = equations.get(i);
            IExpr expr = F.Equal.equals(equation.head()) ? F.Subtract(equation.getAt(1), equation.getAt(2)) : equation;
            expr = F.evalExpandAll(expr);
            IAST row = F.List();
            IExpr constant = expr;
            for (int j = 1; j <= n; j++) {
                // The derivative by a variable is its coefficient; if it still contains any of the
                // variables, the equation is not linear. Example: x*y by x gives y, and sin(x)
                // gives cos(x); both are rejected.
                IExpr coefficient = F.eval(F.D(expr, variables.get(j)));
                for (int k = 1; k <= n; k++) {
                    if (!coefficient.isFree(variables.get(k), true)) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_LINEAR);
                    }
                }
                row.add(coefficient);
                // With every variable set to 0, the constant term c remains; the row stores -c, so
                // it reads coefficients then right-hand side. Example: x + 2y == 5 becomes x + 2y
                // - 5, and the row is {1, 2, 5}.
                constant = F.ReplaceAll(constant, F.Rule(variables.get(j), F.C0));
            }
            row.add(F.eval(F.Times(F.CN1, constant)));
            matrix.add(row);
        }
        FieldMatrix<ExprFieldElement> reduced =
                new FieldReducedRowEchelonForm<ExprFieldElement>(Convert.list2Matrix(matrix)).getRowReducedMatrix();
        IAST rows = Convert.matrix2List(reduced);
        IExpr[] values = new IExpr[n];
        for (int r = 1; r < rows.size(); r++) {
            IAST row = (IAST) rows.get(r);
            int pivot = -1;
            // In reduced row echelon form the first non-zero entry of a row is its pivot. Any
            // non-zero column after it belongs to a variable without a pivot, which stays symbolic
            // in the value.
            for (int j = 1; j <= n; j++) {
                if (!F.eval(row.get(j)).isZero()) {
                    pivot = j;
                    break;
                }
            }
            if (pivot < 0) {
                if (!F.eval(row.get(n + 1)).isZero()) {
                    // 0 = c with c != 0: no solution
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
                }
                continue;
            }
            IExpr value = row.get(n + 1);
            for (int j = pivot + 1; j <= n; j++) {
                value = F.Subtract(value, F.Times(row.get(j), variables.get(j)));
            }
            values[pivot - 1] = F.eval(F.Divide(value, row.get(pivot)));
        }
        IAST result = F.List();
        for (int j = 0; j < n; j++) {
            // A variable no row pivots on is free and is returned as itself.
            result.add(values[j] != null ? values[j] : variables.get(j + 1));
        }
        return result;
    }
}
