package de.quariria.gtr.math.solver;

import org.apache.commons.math3.analysis.solvers.UnivariateSolverUtils;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.util.FastMath;
import org.matheclipse.commons.math.analysis.solvers.AbstractDifferentiableUnivariateSolver;
import org.matheclipse.commons.math.analysis.solvers.DifferentiableUnivariateFunction;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

/**
 * Newton iteration on a symbolic expression: function and derivative are evaluated numerically at
 * each step by substituting the current x for the variable. A solver built without an expression
 * iterates on the function passed to solve and its derivative.
 */
public class NewtonSolver extends AbstractDifferentiableUnivariateSolver {

    private static final double DEFAULT_ABSOLUTE_ACCURACY = 1E-6;

    private IExpr mFunction;
    private IExpr mVariable;

    /**
     * first derivative of mFunction
     */
    private IExpr mDerivative;

    /**
     * the function passed to solve, used when the solver was built without mFunction
     */
    private DifferentiableUnivariateFunction mSolveFunction;

    /**
     * maximum number of iterations
     */
    private int mMaxEvaluations;

    /**
     * {@inheritDoc}
     */
    public NewtonSolver() {
        this(DEFAULT_ABSOLUTE_ACCURACY);
    }

    /**
     * {@inheritDoc}
     */
    public NewtonSolver(final double absoluteAccuracy) {
        super(absoluteAccuracy);
    }

    public NewtonSolver(IExpr function, IExpr variable) {
        super(DEFAULT_ABSOLUTE_ACCURACY);
        this.mFunction = function;
        this.mVariable = variable;
        // The derivative is built symbolically once here, so each step only substitutes a value
        // instead of differentiating again.
        mDerivative = F.evaln(F.D(function, variable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double solve(int maxEval, final DifferentiableUnivariateFunction f, final double min, final double max) {
        this.mMaxEvaluations = maxEval;
        this.mSolveFunction = f;
        // The bracket is only used to pick the start value, its midpoint; for example min 0 and
        // max 4 start the iteration at 2. The count is kept because doSolve counts its own steps.
        return super.solve(maxEval, f, UnivariateSolverUtils.midpoint(min, max));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected double doSolve() {
        double x0 = getStartValue();
        final double absoluteAccuracy = getAbsoluteAccuracy();
        int i = 0;
        while (true) {
            final double y0 = getFunctionValue(x0);
            final double yPrime0 = getDerivativeValue(x0);
            final double delta = y0 / yPrime0;
            final double x1 = x0 - delta;
            // Stops on step size, not on the function value, and returns the newer point. A zero
            // derivative gives an infinite or NaN step, which never passes this test, so iteration
            // runs on until the limit.
            if (FastMath.abs(x1 - x0) <= absoluteAccuracy) {
                return x1;
            }
            i++;
            // Counts Newton steps; each step evaluates both function and derivative once.
            if (i >= mMaxEvaluations) {
                throw new TooManyEvaluationsException(mMaxEvaluations);
            }
            x0 = x1;
        }
    }

    private double getFunctionValue(final double x) {
        if (mFunction == null) {
            return computeObjectiveValue(x);
        }
        final IExpr resultExpr = F.evaln(F.ReplaceAll(mFunction, F.Rule(mVariable, F.num(x))));
        // Only the real part of the evaluated number is used, and the cast needs the substituted
        // expression to evaluate to a number.
        return ((INumber) resultExpr).getRe().doubleValue();
    }

    private double getDerivativeValue(final double x) {
        if (mDerivative == null) {
            return mSolveFunction.derivative().value(x);
        }
        final IExpr resultExpr = F.evaln(F.ReplaceAll(mDerivative, F.Rule(mVariable, F.num(x))));
        return ((INumber) resultExpr).getRe().doubleValue();
    }

}
