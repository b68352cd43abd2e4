/*
 * Fits an ordinary least-squares line to two lists and stores the fit as the workspace statistics,
 * replacing the previous map. evaluateLists converts both lists to doubles, passes them through
 * the transformX and transformY hooks, fits with SimpleRegression, and fills the result map
 * through put. Subclasses change labels, coefficient names and the equation's form through
 * getTitle, putCoefficients and equation.
 */
package de.quariria.gtr.math.custom.function;

import java.util.HashMap;

import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

/**
 * LinRegBx[X, Y(, Freq)]: the least-squares line y = a + b*x. The results go to the statistics of
 * the workspace (RegEqn, stat.a, stat.b, stat.r, stat.r^2, stat.XReg, stat.YReg, stat.FreqReg,
 * stat.Resid, Title).
 */
public class LinRegBx extends RegressionEvaluator {

    protected static final ISymbol X = F.predefinedSymbol("x");

    /**
     * Recreated in each evaluateLists call before the first put; put relies on it having been set.
     */
    private HashMap<String, IExpr> results;

    @Override
    public void evaluateLists(IAST x, IAST y, IAST weights) {
        double[] xs = toDoubles(x);
        double[] ys = toDoubles(y);
        double[] fitX = transformX(xs);
        double[] fitY = transformY(ys);
        SimpleRegression regression = new SimpleRegression();
        // The loop runs over X's length, so Y needs at least as many elements as X.
        for (int i = 0; i < xs.length; i++) {
            regression.addData(fitX[i], fitY[i]);
        }
        results = new HashMap<>();
        double intercept = regression.getIntercept();
        double slope = regression.getSlope();
        IExpr equation = equation(intercept, slope);
        put(TITLE_STRING, F.stringx(getTitle()));
        put(EQUATION_STRING, equation);
        putCoefficients(intercept, slope);
        put(R_STRING, F.num(regression.getR()));
        put(R2_STRING, F.num(regression.getRSquare()));
        put(X_REGRESSION_STRING, x);
        put(Y_REGRESSION_STRING, y);
        put(FREQUENCE_REGRESSION_STRING, weights != null ? weights : F.List());
        // Residuals use the untransformed data: the measured y minus the equation at the original
        // x. Example: X = {1,2,3} and Y = {2,4,6} give a = 0, b = 2, r = 1 and residuals of about
        // 0.
        IAST residuals = F.List();
        for (int i = 0; i < xs.length; i++) {
            residuals.add(F.num(ys[i] - value(equation, xs[i])));
        }
        put(RESIDUUM_STRING, residuals);
        AppMath.instance.functionManager.statistics = results;
    }

    protected String getTitle() {
        return "Linear Regression (a+bx)";
    }

    protected void putCoefficients(double intercept, double slope) {
        put("stat.a", F.num(intercept));
        put("stat.b", F.num(slope));
    }

    protected IExpr equation(double intercept, double slope) {
        return F.Plus(F.num(intercept), F.Times(F.num(slope), X));
    }

    protected double[] transformX(double[] xs) {
        return xs;
    }

    protected double[] transformY(double[] ys) {
        return ys;
    }

    protected final void put(String key, IExpr value) {
        results.put(key, value);
    }

    private static double value(IExpr equation, double x) {
        return ((INumber) F.evaln(F.ReplaceAll(equation, F.Rule(X, F.num(x))))).getRe().doubleValue();
    }

    /**
     * The list's elements as doubles; a non-numeric element is an argument error.
     */
    private static double[] toDoubles(IAST list) {
        double[] values = new double[list.size() - 1];
        for (int i = 1; i < list.size(); i++) {
            IExpr value = F.evaln(list.get(i));
            if (!(value instanceof INumber) || value.isComplex() || value.isComplexNumeric()) {
                // MessageExpression.raise(Exception) maps this IllegalArgumentException to
                // RESULT_EXCEPTION_ARGUMENTS.
                throw new IllegalArgumentException("not a real number: " + list.get(i));
            }
            values[i - 1] = ((INumber) value).getRe().doubleValue();
        }
        return values;
    }
}
