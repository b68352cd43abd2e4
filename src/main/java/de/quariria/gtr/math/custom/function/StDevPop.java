/*
 * Computes the population standard deviation of one list, or of each column of a matrix,
 * optionally weighted by a second list or matrix of the same shape. evaluate validates the
 * arguments and shape, converts matrices with Convert.list2Matrix and calls calculateSingleList
 * once per column, collecting the results in a list. calculateSingleList checks the values and
 * returns the formula as a Sqrt expression built on Sum. StDevSamp overrides only
 * calculateSingleList, so every shape check here also applies to it.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.core.basic.Config;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

public class StDevPop extends AbstractFunctionEvaluator {

    /**
     * Head used to build the sums in the returned formula.
     */
    public static final ISymbol Sum = F.predefinedSymbol(Config.PARSER_USE_LOWERCASE_SYMBOLS ? "sum" : "Sum");

    @Override
    public IExpr evaluate(IAST ast) {
        // Accepts one or two arguments; size() counts the head.
        if (ast.size() > 1 && ast.size() < 4) {
            IExpr x = ast.arg1();
            IExpr xp1 = null;

            if (ast.size() == 3) {
                xp1 = ast.arg2();
            }

            // If either argument is not a list of lists, both are handled as flat lists; a data
            // list needs at least two entries, since size() below 3 means fewer.
            if (!x.isListOfLists() || (xp1 != null && !xp1.isListOfLists())) {

                if (!x.isList() || (xp1 != null && !xp1.isList())) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }

                return ((IAST) x).size() < 3 ?
                        MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR) :
                        calculateSingleList(x, xp1);
            }

            // Matrices must have the same number of rows here; columns are compared after
            // conversion.
            if (xp1 != null && ((IAST) x).size() != ((IAST) xp1).size()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }

            FieldMatrix<ExprFieldElement> x_;
            FieldMatrix<ExprFieldElement> xp1_ = null;

            // A ragged matrix makes the conversion fail with IndexOutOfBoundsException, which is
            // reported as an argument error.
            try {
                x_ = Convert.list2Matrix((IAST) x);

                if (xp1 != null) {
                    xp1_ = Convert.list2Matrix((IAST) xp1);
                }
            } catch (IndexOutOfBoundsException e) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }

            // Weight and data matrices must have the same number of columns.
            if (xp1_ != null && xp1_.getColumnDimension() != x_.getColumnDimension()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }

            // A matrix with fewer than two rows is rejected as a dimension error.
            if (x_.getRowDimension() < 2) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
            }

            IAST result = F.List();

            // Each column is one data set, paired with the matching weight column; the output
            // holds one deviation per column, e.g. {{1, 2}, {3, 6}} gives {1, 2}.
            for (int i = 0; i < x_.getColumnDimension(); i++) {
                IExpr singleStDevPop;

                if (xp1_ != null) {
                    singleStDevPop = calculateSingleList(
                            Convert.vector2List(x_.getColumnVector(i)),
                            Convert.vector2List(xp1_.getColumnVector(i)));
                } else {
                    singleStDevPop = calculateSingleList(
                            Convert.vector2List(x_.getColumnVector(i)),
                            null);
                }

                // calculateSingleList here never returns null, but the StDevSamp override can, so
                // the shared loop handles it.
                if (singleStDevPop == null) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }

                result.add(singleStDevPop);
            }

            return result;
        }

        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    /**
     * n is the total weight, or the entry count when no weights are given (size() minus the head).
     */
    protected IExpr calculateSingleList(IExpr x, IExpr xp1) {
        IExpr n = F.C0;
        IAST v = null;
        IAST p = null;

        // Weighted case: v holds the values and p the weights, which must have equal length.
        if (x.isList() && xp1 != null && xp1.isList()) {
            if (((IAST) x).size() != ((IAST) xp1).size()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
            }

            v = (IAST) x;
            p = (IAST) xp1;

            for (int i = 1; i < p.size(); i++) {
                n = n.plus(p.get(i));
            }
        } else if (x.isList()) {
            v = (IAST) x;
            n = n.plus(F.integer(v.size() - 1));
        }

        if (null == v) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }

        // Non-constant symbols and entries whose numeric value is not calculable are rejected
        // before the formula is built.
        for (IExpr e : v) {
            if ((e.isSymbol() && !e.isConstant()) || !MathDataHelper.isCalculableExpression(F.evaln(e))) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }

        IAST mean;

        // The weighted mean is Sum(v*p)/n and the result Sqrt(Sum((v-mean)^2*p)/n). Example:
        // values {1, 3} with weights {1, 3} give n = 4, mean 10/4 = 2.5, squared deviations 2.25*1
        // + 0.25*3 = 3, so sqrt(3/4) ≈ 0.866.
        if (p != null) {
            mean = F.Divide(new AST(Sum, F.Times(v, p)), n);

            return F.Sqrt(F.Divide(new AST(Sum, F.Times(F.Sqr(F.Subtract(v, mean)), p)), n));
        } else {
            // Unweighted: {2, 4, 4, 4, 5, 5, 7, 9} gives n = 8, mean 5 and squared deviations
            // summing to 32, so sqrt(32/8) = 2.
            mean = F.Divide(new AST(Sum, v), n);

            return F.Sqrt(F.Divide(new AST(Sum, F.Sqr(F.Subtract(v, mean))), n));
        }
    }
}
