/*
 * Holds one named function of a single variable, such as "f(x)", as a symbolic Symja expression,
 * and answers numeric, sampling and analysis queries about it. The constructor splits the name
 * into short name and variable, and classifies the type from the head of the given expression. It
 * then calls update, which substitutes other functions, evaluates the body, collects free symbols
 * as parameters defaulting to 1 and builds a copy with those values filled in. Evaluation,
 * plotting and root or extremum searches work on that filled-in copy, and their results are
 * memoized in AppMath.cache under keys built from the expression. setParameter changes a value,
 * rebuilds the copy, passes the change on to the derivative and tangent, and can record a trace
 * snapshot.
 */
package de.quariria.gtr.math.function;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.custom.function.Derivative;
import de.quariria.gtr.math.custom.function.Piecewise;
import de.quariria.gtr.math.custom.function.TangentLine;
import de.quariria.gtr.math.function.interfaces.IFunction;
import de.quariria.gtr.math.function.interfaces.IListable;
import de.quariria.gtr.math.function.interfaces.IState;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.math.solver.AnalyticFunctionSolver;
import de.quariria.gtr.util.Constants;
import de.quariria.gtr.util.Pair;
import de.quariria.gtr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.matheclipse.core.convert.ExprVariables;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.core.reflection.system.D;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.ExpressionFormatter;

public class Function implements IFunction, IListable, IState {

    /**
     * Matches an n or N, optionally followed by digits, that is not preceded by a word character.
     * It is used to put an integer index into the period text of angle roots, so with index 0
     * "2*Pi*n1+Pi/2" becomes "2*Pi*0+Pi/2".
     */
    private static final String ANGLE_ROOT_RESULT_REGEX = "(?<!\\w)[nN][0-9]*";
    private static final Logger LOG = LoggerFactory.getLogger(Function.class);

    /**
     * Captures the letters inside a final pair of round or square brackets, so "f(t)" gives "t".
     * The whole string must end with ")" or "]" to match.
     */
    private static String PARAM_MATCHER = ".*[\\[\\(]([a-zA-Z]+)[\\]\\)]";
    /**
     * Captures everything before the first "(" or "[", so "f(t)" gives "f".
     */
    private static String NAME_MATCHER = "([^\\[\\(]+).*";
    /**
     * A short name ending in "_t" yields the part before it. A name without that ending passes
     * through replaceAll unchanged.
     */
    private static String FKT_OF_TAN_MATCHER = "(.*)_t";
    /**
     * Plain-text form of the original expression for DEFAULT functions, and of the evaluated body
     * otherwise. toExpressionRep emits this text.
     */
    private String mFunctionAsString;

    /**
     * Expression as given, after reSymbolise. update rebuilds every derived field from it, so it
     * is the single source for the body.
     */
    private final IExpr mOriginal;

    public ISymbol getVariable() {
        return mVariable;
    }

    /**
     * The one free variable, taken from the name. It is "x" when the name has no bracketed
     * letters.
     */
    private final ISymbol mVariable;

    /**
     * Built lazily by getDerivativeAsFunction and reset by update. Higher orders are cached along
     * the chain, each on its own derivative.
     */
    private Function mFirstDerivative = null;

    /**
     * Last tangent created by getTangentLine. Color, visibility and parameter changes are passed
     * on to it.
     */
    private Function mTangent = null;

    /**
     * mFunction with every parameter symbol replaced by its current numeric value. It is the
     * expression that is evaluated, sampled and analysed, and it is also the basis of most cache
     * keys.
     */
    private IExpr mCurrentParamFunction;

    /**
     * Evaluated and factorized body with references to other functions substituted; parameters
     * stay symbolic here.
     */
    private IExpr mFunction;

    /**
     * Full symbol such as "f(x)"; equals and hashCode rely only on its text.
     */
    private final ISymbol mName;

    private final String mShortName;

    /**
     * Free symbols other than the variable and x, y, z, each starting at 1.0. The map is cleared
     * and refilled by every update.
     */
    private Map<ISymbol, Double> mParameters = new HashMap<>();

    /**
     * Snapshot functions keyed by the parameter assignment that produced them; filled only by
     * setParameter.
     */
    private Map<ParamCollection, Function> mTraces = new HashMap<>();

    private final Type mType;

    /**
     * Package-private so copyDrawingProperties and ParamCollection.hashCode can read another
     * instance's properties directly.
     */
    Properties mProperties = new Properties();

    public String getShortName() {
        return mShortName;
    }

    /**
     * The order of steps matters. The name fields come first because update reads mShortName and
     * mVariable, and mType must be set before update because mFunctionAsString depends on it.
     * Registration with the function manager happens last, so only a fully built function is
     * added. For example, pSymbol "g(t)" gives mShortName "g", variable t and mName "g(t)".
     */
    public Function(ISymbol pSymbol, IExpr pExpression, boolean pAdd) {
        final Pair<String, String> function = extractFunction(pSymbol.toString());
        mShortName = function.first;
        mVariable = F.predefinedSymbol(function.second);
        mName = F.predefinedSymbol(mShortName + "(" + mVariable + ")");
        mOriginal = Utils.reSymbolise(pExpression);
        // Type is chosen by comparing the head's name with simple class names, so an expression
        // headed TangentLine becomes TANGENT.
        if (mOriginal.head().toString().equals(TangentLine.class.getSimpleName())) {
            mType = Type.TANGENT;
        } else if (mOriginal.head().toString().equals(Derivative.class.getSimpleName())) {
            mType = Type.DERIVATIVE;
        } else {
            mType = Type.DEFAULT;
        }
        // At this point mTangent is null and mTraces is empty, so only the visibility flag is set,
        // from the session setting that defaults to true.
        setVisible(AppMath.session.getBoolean("graph.show.input.function.in.graph", true));
        update();
        if (pAdd) {
            AppMath.instance.functionManager.addFunction(this);
        }
    }

    /**
     * @deprecated use {@link Function#Function(ISymbol, IExpr, boolean)} if possible
     */
    @Deprecated
    public Function(final String pExpressionRep, final String actualExpression, boolean pAdd) {
        // Parses the expression text in Ast2Expr mode and names the function from the
        // representation string.
        this(F.predefinedSymbol(pExpressionRep), Parser.parse(actualExpression, Parser.Mode.Ast2Expr),
                pAdd);
    }

    /**
     * If PARAM_MATCHER fails, the variable defaults to "x". Examples: "f(t)" gives ("f","t"); "h"
     * gives ("h","x"); "f(2)" gives ("f","x"), because digits are not letters.
     */
    public static Pair<String, String> extractFunction(final String pAST) {
        final String variableName = pAST.matches(PARAM_MATCHER) ? pAST.replaceAll(PARAM_MATCHER, "$1") : "x";
        final String functionName = pAST.replaceAll(NAME_MATCHER, "$1");
        return new Pair<>(functionName, variableName);
    }

    /**
     * Clears tangent, traces and derivative first, so nothing derived from the old body survives.
     * It then rebuilds the body, the parameter set and the substituted body in that order, since
     * each step uses the one before.
     */
    public Function update() {
        clearFunctionAdditionals();
        mFirstDerivative = null;
        // The manager substitutes other functions into the original, receiving the own short name
        // and null; the result is factorized and then evaluated.
        mFunction = F.eval(Utils.customFactorize(AppMath.instance.functionManager.substitute(mOriginal, mShortName, null)));
        mTraces.clear();
        mParameters.clear();
        // Collects every symbol in the body. x, y and z never become parameters, even when they
        // are not this function's variable; for "a*t^2+b" with variable t the parameters are a=1.0
        // and b=1.0.
        final ExprVariables functionVariables = new ExprVariables(mFunction);
        final String variableAst = mVariable.toString();
        for (final IExpr element : functionVariables.getVarList()) {
            final String elementAST = element.toString();
            if (!variableAst.equals(elementAST) &&
                    !"x".equals(elementAST) &&
                    !"y".equals(elementAST) &&
                    !"z".equals(elementAST)) {
                mParameters.put(F.predefinedSymbol(element.toString()), 1D);
            }
        }
        mFunctionAsString = ExpressionFormatter.toPlainString(mType == Type.DEFAULT ? mOriginal : mFunction);
        // The ParamCollection wraps the live mParameters map, so every parameter is filled in with
        // its current value.
        mCurrentParamFunction = replaceParameters(new ParamCollection(this, mParameters));
        return this;
    }

    /**
     * Drops the tangent and all traces but keeps the body and parameters.
     */
    public void clearFunctionAdditionals() {
        mTangent = null;
        mTraces.clear();
    }

    /**
     * Uses the parameter-substituted body, so the result reflects current parameter values.
     */
    @Override
    public synchronized Double getValue(final double x) {
        return getValue(x, mCurrentParamFunction);
    }

    /**
     * A new evaluator is created for each call, and the variable is bound to x before evaluation.
     */
    private synchronized Double getValue(final double x, IExpr function) {
        final GTREvalDouble eval = new GTREvalDouble();
        eval.defineVariable(mVariable, x);
        return eval.evaluate(function);
    }

    public Set<ISymbol> getParameters() {
        return mParameters.keySet();
    }

    /**
     * For f(x), appendName("", "'") gives "f'(x)"; the text goes between the short name and the
     * variable.
     */
    private ISymbol appendName(String pBefore, String pAfter) {
        return F.predefinedSymbol(pBefore + mShortName + pAfter + "(" + mVariable.toString() + ")");
    }


    /**
     * Runs evaln, then Simplify, then eval, then customFactorize, and logs the input and output at
     * trace level.
     */
    private static IExpr wrapSimplify(IExpr pExpression) {
        final IExpr temp = Utils.customFactorize(F.eval(F.Simplify(F.evaln(pExpression))));
        LOG.trace("wrapSimplify {} -> {}", pExpression, temp);
        return temp;
    }

    /**
     * Returns the body with parameter values filled in; despite the name, parameters are replaced
     * rather than removed.
     */
    public IExpr getParameterLessBody() {
        return mCurrentParamFunction;
    }

    public IExpr getBody() {
        return mFunction;
    }

    /**
     * Differentiates the symbolic body n times, simplifies, substitutes the text value x and
     * evaluates only if the result is calculable. On success the second field of the result is
     * null. Otherwise both fields are NaN. The result is cached as a one-element list under a key
     * from this function, x and n, and n=0 evaluates the simplified function itself.
     */
    public AnalyticResult getDerivativeNthOrder(String x, int n) {
        String cacheKey = AppMath.cache.getKey(this, "nth_derivative", x, n);
        List<AnalyticResult> cached = AppMath.cache.getAnalysis(cacheKey);
        AnalyticResult result;
        if (cached != null) {
            result = cached.get(0);
        } else {
            final List<AnalyticResult> res = new ArrayList<>();
            IExpr f = mFunction;
            for (int i = 0; i < n; i++) {
                f = F.D(f, mVariable);
            }
            IExpr wrapped = wrapSimplify(f);
            // Evaluates the substituted form symbolically to test calculability; only then does
            // the numeric evaluator run on the simplified derivative.
            if (MathDataHelper.isCalculableExpression(F.evaln(F.ReplaceAll(wrapped, F.Rule(mVariable, F.num(x)))))) {
                final GTREvalDouble evaler = new GTREvalDouble();
                evaler.defineVariable(mVariable, Double.valueOf(x));
                result = new AnalyticResult(evaler.evaluate(wrapped), null);
            } else {
                result = new AnalyticResult(Double.NaN, Double.NaN);
            }
            res.add(result);
            AppMath.cache.putAnalysis(cacheKey, res);
        }
        return result;
    }

    /**
     * n must be zero or greater, because the recursion stops only at 0. For n=2 on f, f' is built
     * and cached, then f'.getDerivativeAsFunction(1) builds f''.
     */
    public synchronized Function getDerivativeAsFunction(int n) {
        if (n == 0) {
            return this;
        }
        if (mFirstDerivative == null) {
            // ExpandAll runs before differentiation, so the derivative is taken of the expanded
            // body.
            IAST f = F.D(F.ExpandAll(mFunction), mVariable);

            final ISymbol newName = appendName("", "'");

            IExpr simplify = wrapSimplify(f);
            // If simplification yields null, the plainly evaluated derivative is used instead.
            if (simplify == null) {
                simplify = F.eval(f);
            }
            // pAdd is false, so the derivative is not registered with the function manager.
            mFirstDerivative = new Function(newName, Utils.reSymbolise(simplify), false);
            LOG.trace("Create {} derivative of {} delivers {}", n, this, mFirstDerivative);
        } else {
            LOG.trace("Reuse {} derivative of {} delivers {}", n, this, mFirstDerivative);
        }
        return mFirstDerivative.getDerivativeAsFunction(n - 1);
    }

    /**
     * Returns sampled points from pFrom to pTo by pStep, taken from the cache or from
     * fullEvaluation. If the thread is not interrupted, undefined points are appended with y =
     * Double.MAX_VALUE, each with two neighbours clamped to ±1e10. The list is then sorted by x.
     * If the thread is interrupted, only the sampled points are returned, unsorted.
     */
    @Override
    public synchronized List<DoublePointForFunction> getValue(final double pFrom, final double pTo,
                                                              final double pStep) {
        final IExpr function = F.evaln(mCurrentParamFunction);
        final long start = System.currentTimeMillis();
        LOG.trace("Get Values I");
        // The key is built from the substituted expression, not from this object, so functions
        // with the same substituted body share cached samples.
        String cacheKey = AppMath.cache.getKey(mCurrentParamFunction,
                "values", pFrom, pTo, pStep);
        List<DoublePointForFunction> result = AppMath.cache.getValues(cacheKey);
        if (result == null) {
            result = AppMath.cache.putValues(cacheKey,
                    new GTREvalDouble().fullEvaluation(function, mVariable, pFrom, pStep, pTo));
        }
        final long second = System.currentTimeMillis();
        LOG.trace("Get Values II {} ms", (second - start));
        if (!Thread.currentThread().isInterrupted()) {
            final List<DoublePointForFunction> undefinedFunctionPoints = getUndefinedFunctionPoints(function,
                    pFrom, pTo);
            LOG.trace("Undefined Points {}", Arrays.deepToString(undefinedFunctionPoints.toArray()));
            if (result == null) {
                result = undefinedFunctionPoints;
            } else {
                result.addAll(undefinedFunctionPoints);
            }
            // For 1/x with an undefined point at 0, this adds (-1e-10, -1e10) and (1e-10, 1e10).
            // The graph then approaches the gap from both sides.
            for (DoublePointForFunction point : undefinedFunctionPoints) {
                final double eps = 1e-10;
                final double x1 = point.getX() - eps;
                final double x2 = point.getX() + eps;
                final double y1 = getBorderedValue(getValue(x1, function));
                final double y2 = getBorderedValue(getValue(x2, function));
                result.add(new DoublePointForFunction(x1, y1));
                result.add(new DoublePointForFunction(x2, y2));
            }
            // In x order: the chart keeps only points that follow the previous one closely.
            result.sort(Comparator.comparingDouble(DoublePointForFunction::getX));
        }
        long third = System.currentTimeMillis();
        LOG.trace("Get Values III {} ms", (third - second));
        return result;
    }


    /**
     * Non-Piecewise functions are searched part by part for roots where the whole expression
     * becomes infinite or NaN. Piecewise functions take their undefined positions from Piecewise
     * directly. Either result is cached under a key from the substituted body and the range.
     */
    private List<DoublePointForFunction> getUndefinedFunctionPoints(IExpr pTargetFunction, final double pFrom, final double pTo) {
        String cacheKey = AppMath.cache.getKey(mCurrentParamFunction, "undefined", pFrom, pTo);
        List<DoublePointForFunction> cached = AppMath.cache.getValues(cacheKey);
        if (cached == null) {
            final List<DoublePointForFunction> undefinedPoints = new ArrayList<>();
            if (!pTargetFunction.head().toString().equals(Piecewise.class.getSimpleName())) {
                final List<IExpr> undefinableFunctionPart = MathDataHelper.getUndefinableFunctionPart(pTargetFunction);
                for (final IExpr element : undefinableFunctionPart) {
                    // Each part becomes a temporary, unregistered function named "tmp(variable)"
                    // so the root solver can work on it.
                    Function partOfF = new Function(F.predefinedSymbol("tmp(" + mVariable + ")"), element, false);
                    List<AnalyticResult> rootsF2 = partOfF.getRootsForUndefinedPoints(pFrom, pTo);
                    // Putting the roots into a HashSet means equal results are checked once.
                    for (AnalyticResult root : new HashSet<>(rootsF2)) {
                        if (root.containsDoubleValue()) {
                            double doubleValue = root.getDouble();
                            Double valueF = partOfF.getValue(doubleValue, pTargetFunction);
                            if (doubleValue >= pFrom && doubleValue <= pTo) {
                                // A root is kept only if it lies in [pFrom, pTo] and the full
                                // target expression is infinite or NaN there.
                                if (valueF.isInfinite() || valueF.isNaN()) {
                                    undefinedPoints.add(new DoublePointForFunction(root.getDouble(), Double.MAX_VALUE));
                                }
                            }
                        } else {
                            // A root without a plain double carries a period text with an index
                            // symbol, which is expanded for every period that overlaps the range.
                            GTREvalDouble eval = new GTREvalDouble();
                            // period of the angle roots: 2*Pi in radians, otherwise 360 degrees
                            double angleIntervalStart = 360D;
                            if (root.getPeriod().contains("Pi")) {
                                angleIntervalStart = Math.PI * 2;
                            }
                            // Computes the range of period indices. For pFrom=-10, pTo=10 and a
                            // period containing "Pi" (2π≈6.283), d2g = floor(-1.59) = -2 and g2d =
                            // ceil(1.59) = 2, so indices -2 to 2 are tried.
                            double d2g = Math.floor(Math.floor(pFrom) / angleIntervalStart);
                            double g2d = Math.ceil(Math.ceil(pTo) / angleIntervalStart);
                            for (double i = d2g; i <= g2d; i += 1) {
                                double doubleVal = eval.evaluate(root.getPeriod().replaceAll(ANGLE_ROOT_RESULT_REGEX, String.valueOf(i)));
                                Double valueF = partOfF.getValue(doubleVal, pTargetFunction);
                                if (doubleVal >= pFrom && doubleVal <= pTo) {
                                    if (valueF.isInfinite() || valueF.isNaN()) {
                                        undefinedPoints.add(new DoublePointForFunction(doubleVal, Double.MAX_VALUE));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // In the Piecewise branch, each undefined part is evaluated numerically and kept
                // when the value is not NaN.
                double notDefinedFunctionParts;
                final GTREvalDouble eval = new GTREvalDouble();
                final List<IExpr> rootedWithPiecewise = Piecewise.getNotDefinedFunctionParts((IAST) pTargetFunction);
                for (final IExpr element : rootedWithPiecewise) {
                    notDefinedFunctionParts = eval.evaluate(element);
                    Double valueF = notDefinedFunctionParts;
                    if (!valueF.isNaN()) {
                        undefinedPoints.add(new DoublePointForFunction(notDefinedFunctionParts, Double.MAX_VALUE));
                    }
                }
            }
            // The third argument true is passed only here, where undefined points are stored.
            cached = AppMath.cache.putValues(cacheKey, undefinedPoints, true);
        }
        return cached;
    }

    /**
     * SADDLE and WP both use getSaddle, so they give the same results, although their cache keys
     * differ by flag name.
     */
    public synchronized List<AnalyticResult> analyseFunction(final double pFrom,
                                                             final double pTo,
                                                             final AnalysisFlag pFlag) {
        String cacheKey = AppMath.cache.getPolyOrNotKey(mCurrentParamFunction, "analysis", pFrom, pTo, pFlag.name());
        List<AnalyticResult> result = AppMath.cache.getAnalysis(cacheKey);
        if (result == null) {
            List<AnalyticResult> solved = null;
            switch (pFlag) {
                case EXTREMA_MINIMA:
                    solved = AnalyticFunctionSolver.getMinima(this, pFrom, pTo);
                    break;
                case EXTREMA_MAXIMA:
                    solved = AnalyticFunctionSolver.getMaxima(this, pFrom, pTo);
                    break;
                case SADDLE:
                case WP:
                    solved = AnalyticFunctionSolver.getSaddle(this, pFrom, pTo);
                    break;
            }
            result = AppMath.cache.putAnalysis(cacheKey, solved);
        }
        return result;
    }

    /**
     * The result is cached per substituted body and range. Repeated calls return the stored list.
     */
    public synchronized List<AnalyticResult> getRoots(final double pFrom,
                                                      final double pTo) {
        LOG.trace("getRoots {} - {} - {}", this, pFrom, pTo);
        String cacheKey = AppMath.cache.getPolyOrNotKey(mCurrentParamFunction, "roots", pFrom, pTo);
        List<AnalyticResult> result = AppMath.cache.getAnalysis(cacheKey);
        if (result == null) {
            result = AnalyticFunctionSolver.getRoots(this, pFrom, pTo);
            result = AppMath.cache.putAnalysis(cacheKey, result);
        }
        return result;
    }

    /**
     * Passes this function twice and false as the last argument, whereas getIntersection passes
     * true. The result is not cached here; getUndefinedFunctionPoints caches its own outcome.
     */
    private synchronized List<AnalyticResult> getRootsForUndefinedPoints(final double pFrom,
                                                                         final double pTo) {
        return AnalyticFunctionSolver.getRoots(this, this, pFrom, pTo, false);
    }


    /**
     * Does a substring test on the lowercased body text, so names such as "sinh" or "arcsin" also
     * count as trigonometric.
     */
    public boolean isTrigonometricFunction() {
        final String lowerCase = mFunction.toString().toLowerCase();
        return isTrigonometric(lowerCase);
    }

    public static boolean isTrigonometric(String pExpression) {
        return
                pExpression.contains("sin") ||
                        pExpression.contains("cos") ||
                        pExpression.contains("tan") ||
                        pExpression.contains("cot") ||
                        pExpression.contains("csc") ||
                        pExpression.contains("sec");
    }

    public static boolean isSpecial(String pExpression) {
        return
                pExpression.contains("binomial") ||
                        pExpression.contains("normal");
    }

    /**
     * Returns true whenever none of the trigonometric or special substrings occur. It rules out
     * those forms but does not prove the expression is a polynomial.
     */
    public static boolean mayBeAPolynom(final IExpr pExpression) {
        final String lowerCase = pExpression.toString().toLowerCase();
        return !isTrigonometric(lowerCase) && !isSpecial(lowerCase);
    }

    /**
     * Intersections are found as roots of the difference of the two symbolic bodies, in this
     * function's variable. The difference is named, for example, "f-g(x)". The key is built from
     * the difference, and the solver receives this function together with the difference function.
     */
    public List<AnalyticResult> getIntersection(Function pOther, double pFrom, double pTo) {
        final IExpr temp = F.eval(F.Subtract(getBody(), pOther.getBody()));
        final ISymbol name =
                F.predefinedSymbol(mShortName + "-" + pOther.mShortName + "(" + mVariable.toString() + ")");
        final Function functionOfIntersection = new Function(name, temp, false);
        LOG.trace("Get Intersection by finding roots of {} in Range {}-{}", temp, pFrom, pTo);
        String cacheKey = AppMath.cache.getPolyOrNotKey(temp, "intersection", pFrom, pTo);
        List<AnalyticResult> cached = AppMath.cache.getAnalysis(cacheKey);
        if (cached == null) {
            final boolean votingMinimum = true;
            cached = AnalyticFunctionSolver.getRoots(this, functionOfIntersection, pFrom, pTo, votingMinimum);

            cached = AppMath.cache.putAnalysis(cacheKey, cached);
        }
        return cached;
    }

    /**
     * Tests whether the evaluated body still has a D or Derivative head, that is, a derivative
     * that did not evaluate.
     */
    public boolean isDerivative() {
        return mFunction.head().toString().equals(D.class.getSimpleName()) ||
                mFunction.head().toString().equals(org.matheclipse.core.reflection.system.Derivative.class.getSimpleName());
    }

    /**
     * Equality rests on the full name only, so two "f(x)" with different bodies are equal. Objects
     * of other types are compared by Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Function ? ((Function) obj).getName().equals(getName()) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public String toString() {
        return mName + "=" + mFunction + " { Params:" + stringParams() + ", Properties: " + mProperties + "}";
    }

    /**
     * Joins the parameter names as "(a, b)", in HashMap iteration order.
     */
    private String stringParams() {
        StringBuilder builder = new StringBuilder();
        Set<ISymbol> params = mParameters.keySet();
        int limit = params.size();
        builder.append("(");
        int i = 0;
        for (ISymbol param : params) {
            builder.append(param.toString());
            if (++i < limit) {
                builder.append(", ");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    @Override
    public String getDefinition() {
        return mName.toString() + "=" + mFunction.toString();
    }

    /**
     * In CAS mode, or for names without an apostrophe, this returns for example "Set[f(x),x^2]".
     * Otherwise derivative names come back bare.
     */
    @Override
    public String toExpressionRep() {
        String name = mName.toString();
        if (AppMath.isCAS() || !name.contains("'")) {
            return "Set[" + name + "," + mFunctionAsString + "]";
        } else {
            return name;
        }
    }

    @Override
    public String getName() {
        return mName.toString();
    }

    public String getVariableName() {
        return mVariable.toString();
    }

    /**
     * The pattern made from the variable lets f applied to any argument be rewritten to the body.
     */
    @Override
    public IAST getReplacementRule() {
        return F.Rule(new AST(F.predefinedSymbol(mShortName), F.$p(mVariable)), mFunction);
    }

    /**
     * Tangents are edited through their point value; other functions through their original text.
     */
    public String getBodyForEditFragment() {
        if (!isTangentLine()) {
            return ExpressionFormatter.toPlainString(mOriginal);
        }
        return String.valueOf(getTangentPointDefinition());
    }

    public boolean hasTraces() {
        return mTraces.size() > 0;
    }

    public List<Function> getTraces() {
        return new ArrayList<>(mTraces.values());
    }

    public void clearTraces() {
        mTraces.clear();
    }

    /**
     * Returns false and changes nothing if pName is not a parameter of this body. Otherwise it
     * updates the value, passes it on to the cached derivative and tangent, and rebuilds the
     * substituted body. When tracing is enabled, it also stores a snapshot function named like
     * "f_{a=2.0}(x)".
     */
    public boolean setParameter(ISymbol pName, Double pValue) {
        final Object[] debug = {getBody(), pName, pValue};
        if (mParameters.keySet().contains(pName)) {
            mParameters.put(pName, pValue);
            if (mFirstDerivative != null) {
                mFirstDerivative.setParameter(pName, pValue);
            }
            if (mTangent != null) {
                mTangent.setParameter(pName, pValue);
            }
            final ParamCollection traceIdentifier =
                    new ParamCollection(this, mParameters);
            mCurrentParamFunction = replaceParameters(traceIdentifier);
            if (AppMath.instance.functionManager.isTraceActivityEnabled()) {
                final Function traceOfFunction =
                        new Function(
                                appendName("", traceIdentifier.toString()),
                                mCurrentParamFunction,
                                false);
                traceOfFunction.copyDrawingProperties(this);
                mTraces.put(traceIdentifier, traceOfFunction);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Substitutes each parameter in turn; a null from replaceAll leaves the expression as it was.
     * For "a*x+b" with a=2 and b=1 the result is 2.0*x+1.0.
     */
    private IExpr replaceParameters(final ParamCollection pTraceAndReplace) {
        IExpr temp = mFunction;
        for (Map.Entry<ISymbol, Double> element : pTraceAndReplace.mTuples.entrySet()) {
            final IExpr newExpr =
                    temp.replaceAll(
                            F.Rule(element.getKey(), F.num((element.getValue()))));
            temp = newExpr == null ? temp : newExpr;
        }
        return temp;
    }

    /**
     * Only the tangent counts as a special function.
     */
    public boolean hasSpecialFunctions() {
        return mTangent != null;
    }

    public List<Function> getSpecialFunctions() {
        final List<Function> result = new ArrayList<>();
        if (mTangent != null) {
            result.add(mTangent);
        }
        return result;
    }

    public void clearSpecialFunctions() {
        mTangent = null;
    }

    /**
     * The point is the third argument of TangentLine[original, variable, point], as built by
     * getTangentLine. Non-tangents return null.
     */
    public Double getTangentPointDefinition() {
        final Double result;
        if (isTangentLine()) {
            final GTREvalDouble eval = new GTREvalDouble();
            final IExpr at = mOriginal.getAt(3);
            result = eval.evaluate(at);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Gives the short name of the function this tangent depends on, plus the variable, or "" for
     * non-tangents.
     */
    public String getTangentFunctionDependency() {
        if (isTangentLine()) {
            final String dependency = mShortName.replaceAll(FKT_OF_TAN_MATCHER, "$1") + "(" + mVariable + ")";
            return dependency;
        }
        return "";
    }

    /**
     * The name shows the point with one decimal, using the default locale, so points 2.31 and 2.34
     * both give "f_{t=2.3}(x)". Such tangents then compare equal by name.
     */
    public Function getTangentLine(double pPoint, boolean pAdd) {
        final IAST rule = new AST(F.predefinedSymbol(TangentLine.class.getSimpleName()), mOriginal, mVariable, F.num(pPoint));
        final ISymbol name = appendName("", String.format("_{t=%.1f}", pPoint));
        final Function result = new Function(name, rule, pAdd);
        result.copyDrawingProperties(this);
        // Deactivated after the properties are copied, so the source's active flag is not carried
        // over.
        result.setActive(false);
        // Replaces any earlier tangent. Later color, visibility and parameter changes reach only
        // this one.
        mTangent = result;
        return result;
    }

    public IExpr getTangentPoint() {
        if (isTangentLine()) {
            try {
                final IExpr iExpr = mOriginal.getAt(3);
                return iExpr;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isTangentLine() {
        return mType == Type.TANGENT;
    }

    public Type getType() {
        return mType;
    }


    /**
     * Copies the property values into a new object and shares the source's tangent reference, if
     * it has one.
     */
    public void copyDrawingProperties(Function pFunction) {
        mProperties = new Properties(pFunction.mProperties);
        if (pFunction.mTangent != null) {
            mTangent = pFunction.mTangent;
        }
    }

    public int getColor() {
        return mProperties.mColor;
    }

    /**
     * Passes the color on to the tangent but not to traces.
     */
    public void setColor(int pColor) {
        mProperties.mColor = pColor;
        if (mTangent != null) {
            mTangent.setColor(pColor);
        }
    }

    /**
     * Clamps to [-1e10, 1e10]. NaN passes through unchanged, because both comparisons are false
     * for it.
     */
    private Double getBorderedValue(final Double pValue) {
        Double result = pValue;
        if (result > 1E10) {
            result = 1E10;
        }
        double v = result;
        if (v < -1E10) {
            result = -1E10;
        }
        return result;
    }

    /**
     * Formats with Constants.DECIMAL_FORMAT and parses the text back, so that format's output must
     * be readable by parseDouble.
     */
    public Double getRoundedValue(double pX) {
        final double value = getValue(pX);
        String value1 = Constants.DECIMAL_FORMAT.format(value);
        return Double.parseDouble(value1);
    }


    public PointList.Linetype getLinetype() {
        return mProperties.mLinetype;
    }

    public void setLinetype(PointList.Linetype pLinetype) {
        mProperties.mLinetype = pLinetype;
    }

    @Override
    public boolean isActive() {
        return mProperties.mIsActive;
    }

    @Override
    public void setActive(boolean pIsActive) {
        mProperties.mIsActive = pIsActive;
    }

    @Override
    public boolean isVisible() {
        return mProperties.mIsVisible;
    }

    /**
     * Visibility is passed on to the tangent and every trace before the own flag is set.
     */
    @Override
    public void setVisible(boolean pIsVisible) {
        if (mTangent != null) {
            mTangent.setVisible(pIsVisible);
        }
        final Collection<Function> tempTraces = mTraces.values();
        for (final Function element : tempTraces) {
            element.setVisible(pIsVisible);
        }
        mProperties.mIsVisible = pIsVisible;
    }

    /**
     * Matches functions whose short name equals this one once apostrophes are removed, but that
     * are not this one. For "f" that means "f'" or "f''". Results are keyed by index in the list.
     */
    public Map<Integer, Function> getDependent(List<Function> pAllFunctions) {
        final String name = getShortName();
        final int noOfAllFunctions = pAllFunctions.size();
        final Map<Integer, Function> tuples = new HashMap<>();
        for (int i = 0; i < noOfAllFunctions; i++) {
            final Function element = pAllFunctions.get(i);
            final String elementName = element.getShortName();
            if (name.equals(elementName.replaceAll("'", ""))
                    && !name.equals(elementName)) {
                tuples.put(i, element);
            }
        }
        return tuples;
    }

    public enum AnalysisFlag {
        EXTREMA_MINIMA,
        EXTREMA_MAXIMA,
        SADDLE,
        WP
    }

    /**
     * Set once in the constructor from the head of the original expression.
     */
    public enum Type {
        DEFAULT,
        DERIVATIVE,
        TANGENT
    }

    /**
     * Identifies a parameter assignment. It holds the passed map itself, not a copy. equals checks
     * each entry of this side against the other. hashCode also mixes in the owner's Properties
     * hash.
     */
    static class ParamCollection {

        final Function function;
        final Map<ISymbol, Double> mTuples;

        ParamCollection(Function pFunction, final Map pTuples) {
            function = pFunction;
            mTuples = pTuples;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final ParamCollection that = (ParamCollection) o;

            for (Map.Entry<ISymbol, Double> element : mTuples.entrySet()) {
                if (!element.getValue()
                        .equals(that.mTuples.get(element.getKey()))) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Starting from the owner's Properties hash means a change of color, line type or
            // flags changes the hash.
            int result = function.mProperties.hashCode();
            for (Map.Entry<ISymbol, Double> element : mTuples.entrySet()) {
                result = 3 * element.getValue()
                        .hashCode() + element.getKey()
                        .hashCode() + 7 * result;
            }

            return result;
        }

        /**
         * Renders, for example, "_{a=2.0, b=1.0}", used as the suffix of trace names.
         */
        @Override
        public String toString() {
            final Set<Map.Entry<ISymbol, Double>> set = mTuples.entrySet();
            final StringBuilder builder = new StringBuilder();
            builder.append("_{");
            int iterator = set.size();
            for (Map.Entry<ISymbol, Double> element : set) {
                builder.append(element.getKey());
                builder.append("=");
                builder.append(element.getValue());
                if (--iterator != 0) {
                    builder.append(", ");
                }
            }
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Color -1 means no color has been assigned. New functions start inactive, visible and solid.
     */
    static class Properties {


        int mColor = -1;
        boolean mIsActive = false;
        boolean mIsVisible = true;
        PointList.Linetype mLinetype = PointList.Linetype.SOLID;

        Properties() {
        }

        Properties(final Properties pProperties) {
            mColor = pProperties.mColor;
            mIsActive = pProperties.mIsActive;
            mLinetype = pProperties.mLinetype;
            mIsVisible = pProperties.mIsVisible;
        }

        @Override
        public String toString() {
            return "Visible : " + mIsVisible + " Active: " + mIsActive;
        }

        @Override
        public int hashCode() {
            // For an inactive, visible function with color 2 the sum is 16 + 0 + 64 = 80, plus the
            // line type ordinal.
            return (mIsActive ? 0 : 1) * 2 * 8 +
                    (mIsVisible ? 0 : 1) * 8 +
                    mLinetype.ordinal() + 32 * mColor;
        }
    }
}
