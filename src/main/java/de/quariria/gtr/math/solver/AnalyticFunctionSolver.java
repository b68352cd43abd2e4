/*
 * Finds roots, extrema, saddle or inflection points and domain-edge extrema of a one-variable
 * Function inside [nStart, nEnd], using Symja for symbolic work and a shared double evaluator for
 * sampling. Root finding first tries a symbolic Solve, and adds or falls back to a numeric search
 * that samples the body, brackets sign changes or close approaches to zero, and refines each
 * bracket with FindRoot. The extremum methods take roots of a derivative from that search and
 * classify them by the sign of the next derivative, and recurse into higher derivatives when that
 * sign is exactly zero. Minima and maxima with no interior hit fall back to the edges of the
 * function's domain. getExtrema is a separate symbolic path that returns expressions instead of
 * numbers.
 */
package de.quariria.gtr.math.solver;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.custom.function.AbstractSolve;
import de.quariria.gtr.math.custom.function.Domain;
import de.quariria.gtr.math.custom.function.Piecewise;
import de.quariria.gtr.math.exceptions.ValidationException;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.util.Pair;
import de.quariria.gtr.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Einfacher analytischer Solver.
 */
public class AnalyticFunctionSolver {
    private static final Logger LOG = LoggerFactory.getLogger(AnalyticFunctionSolver.class);
    /**
     * Matches an n or N, optionally followed by digits, that does not follow a letter, digit or
     * underscore. checkExtrema can thus replace a period variable such as n1 while the n inside
     * sin stays intact.
     */
    private static final String ANGLE_ROOT_RESULT_REGEX = "(?<!\\w)[nN][0-9]*";
    private static final int DECIMALPOINTS = 3;
    /**
     * With three decimal places PRECISION is 1000, the factor round works with.
     */
    private static final double PRECISION = Math.pow(10.0, DECIMALPOINTS);
    /**
     * Shared by every caller. getValue binds the variable on it before evaluating, so a value
     * stays bound until the next defineVariable call; getValue and the root searches are
     * synchronized on the class while they use it.
     */
    private static final GTREvalDouble doubleEvaluator = new GTREvalDouble();
    /**
     * Bounds the period substitution in checkExtrema, which tries n = N_MAX - 10 up to below N_MAX
     * in steps of 2: 20, 22, 24, 26 and 28.
     */
    private static final int N_MAX = 30;

    /**
     * Only static members; the private constructor blocks instantiation.
     */
    private AnalyticFunctionSolver() {
    }

    /**
     * Wrap Derivative.
     *
     * @param f          the function as derivation source
     * @param start      start value
     * @param end        end value
     * @return list of extrema
     */
    public static List<NewAnalyticResult> getExtrema(final Function f, final double start, final double end) {
        // Works on the equation f' = 0, solved symbolically for the derivative's variable.
        final Function fx = f.getDerivativeAsFunction(1);
        final IAST actualEquation = F.Equal(fx.getParameterLessBody(), F.C0);
        final ISymbol x = F.predefinedSymbol(fx.getVariableName());
        IExpr Solve = F.eval(
                new AST(F.Solve, actualEquation, x)
        );
        if (Solve == null) {
            // Runs only when the symbolic solve yields no expression; NSolve gets (end - start) /
            // 2 as its numeric argument, e.g. 5.0 for the interval [0, 10].
            Solve = F.evaln(new AST(F.NSolve, actualEquation, x, F.num((end-start)/2)));
        }
        // The solve output, a rule or a nested list of rules, is flattened into results, with f
        // giving the y value and f' the second derivative used for classification.
        List<NewAnalyticResult> result = getAnalyticResults(f, fx, Solve);
        return result;
    }

    /**
     * Walks a Solve result recursively: a Rule yields one result, a List recurses into each
     * element, and null or any other shape adds nothing. For a rule it evaluates f'' at the
     * numeric value of the right side and substitutes that value into f for y. For f = x^2 the
     * solve gives a rule x -> 0 inside lists, the recursion reaches it, f'' is 2 there and the
     * result is a MINIMUM at x = 0.
     */
    private static List<NewAnalyticResult> getAnalyticResults(final Function f, final Function fx, IExpr Solve) {
        List<NewAnalyticResult> result = new ArrayList<>();
        if (Solve != null) {
            if (F.Rule.equals(Solve.topHead())) {
                // getAt(2) is the rule's right side; it is kept unevaluated as the result's x,
                // while its numeric form xe is what gets substituted below.
                final IExpr replacement = Solve.getAt(2);
                final IExpr xe = F.evaln(replacement);
                final Function fxx = fx.getDerivativeAsFunction(1);
                final ISymbol symbolX = F.predefinedSymbol(fxx.getVariableName());
                final IAST fxxReplaced = F.Rule(symbolX, xe);
                final IExpr fxxStuff = F.evaln(fxx.getParameterLessBody().replaceAll(fxxReplaced));

                final IAST yReplaced = F.Rule(symbolX, xe);
                // ye is substituted but not evaluated, so it can stay a symbolic expression.
                final IExpr ye = f.getParameterLessBody().replaceAll(yReplaced);

                // Only a Num value of f'' classifies the point; any other expression leaves the
                // type null.
                if (fxxStuff instanceof Num) {
                    Num num = (Num) fxxStuff;
                    result.add(new NewAnalyticResult(replacement, ye, getType(num.doubleValue())));
                } else {
                    result.add(new NewAnalyticResult(replacement, ye));
                }
            } else if (Solve.isList()) {
                for (IExpr solveNested: Solve.leaves()) {
                    result.addAll(getAnalyticResults(f, fx, solveNested));
                }
            }
        }
        return result;
    }

    /**
     * Second-derivative test: positive means MINIMUM, negative MAXIMUM, exactly 0 SATTLEPOINT. NaN
     * fails both comparisons and so also gives SATTLEPOINT.
     */
    public static TYPE getType(final double d) {
        return d > 0 ? TYPE.MINIMUM : d < 0 ? TYPE.MAXIMUM : TYPE.SATTLEPOINT;
    }


    /**
     * Berechnet alle Nullstellen.
     * @param f       function to check
     * @param nStart  startpoint
     * @param nEnd    endpoint
     * @return list of roots
     */
    public static synchronized List<AnalyticResult> getRoots(final Function f, final double nStart, final double nEnd) {
        // f is both the function searched and the source of y values, and checkKonstante is true,
        // so a constant f yields an empty list.
        return getRoots(f, f, nStart, nEnd, true);
    }

    /**
     * Berechnet alle Minimumwerte.
     * @param f       function to check
     * @param nStart  startpoint
     * @param nEnd    endpoint
     * @return list of minimum values
     */
    
    public static List<AnalyticResult> getMinima(final Function f, final double nStart, final double nEnd) {
        // Passes f twice: the derivatives come from the second argument, while y values and the
        // recursion in checkExtrema use the first.
        return getMinima(f, f, nStart, nEnd);
    }

    /**
     * Berechnet alle Maximumwerte.
     * @param f       function to check
     * @param nStart  startpoint
     * @param nEnd    endpoint
     * @return list of maximum values
     */
    
    public static List<AnalyticResult> getMaxima(final Function f, final double nStart, final double nEnd) {
        return getMaxima(f, f, nStart, nEnd);
    }

    /**
     * Berechnet alle Sattelpunkte.
     * @param f       function to check
     * @param nStart  startpoint
     * @param nEnd    endpoint
     * @return list of saddle points
     */
    public static List<AnalyticResult> getSaddle(final Function f, final double nStart, final double nEnd) {
        return getSaddle(f, f, nStart, nEnd);
    }

    //--------------------------------------------------------------------------------------------------

    private static List<AnalyticResult> getMinima(final Function f, final Function function, final double nStart, final double nEnd) {
        List<AnalyticResult> reti = new ArrayList<>();

        // Derivatives are taken from function, while y values of the candidates come from f, so
        // each root of f' is reported with its f value.
        final Function fx = function.getDerivativeAsFunction(1);
        final Function fxx = function.getDerivativeAsFunction(2);
        // Nullstellen von f' ermitteln 
        final List<AnalyticResult> results = getRoots(f, fx, nStart, nEnd, true);

        // in results stehen nun alle Nullstellen der Ableitung
        for (AnalyticResult result : results) {
            // mayBeAPolynom sets checkZeroResults: only for a body it accepts does an f'' of
            // exactly 0 lead to the higher-derivative check instead of a rejection.
            boolean b = checkExtrema(result, f, fxx, null, Function.AnalysisFlag.EXTREMA_MINIMA, nStart, nEnd, Function.mayBeAPolynom(function.getParameterLessBody()));
            if (b) {
                reti.add(result);
            }
        }
        // 2. Schritt: jetzt noch die restiktion funktion beachten
        if (reti.isEmpty()) {
            // Edge points are only added when no interior minimum qualified, so they never appear
            // together with interior minima.
            reti.addAll(getRestrictionFunctionMinMax(f, function, Function.AnalysisFlag.EXTREMA_MINIMA, nStart, nEnd));
        }
        return reti;
    } 

    /**
     * Same steps as getMinima, but a candidate needs a negative f'' and the larger edge value wins
     * in the fallback.
     */
    private static List<AnalyticResult> getMaxima(final Function f, final Function function, final double nStart, final double nEnd) {
        List<AnalyticResult> reti = new ArrayList<>();

        final Function fx = function.getDerivativeAsFunction(1);
        final Function fxx = function.getDerivativeAsFunction(2);
        // Nullstellen von f' ermitteln
        final List<AnalyticResult> results = getRoots(f, fx, nStart, nEnd, true);

        // in results stehen nun alle Nullstellen der Ableitung
        for (AnalyticResult result : results) {
            boolean b = checkExtrema(result, f, fxx, null, Function.AnalysisFlag.EXTREMA_MAXIMA, nStart, nEnd,  Function.mayBeAPolynom(function.getParameterLessBody()));
            if (b) {
                reti.add(result) ;
            }
        }
        // 2. Schritt: jetzt noch die restiktion funktion beachten
        if (reti.isEmpty()) {
            reti.addAll(getRestrictionFunctionMinMax(f, function, Function.AnalysisFlag.EXTREMA_MAXIMA, nStart, nEnd));
        }
               
        return reti;
    }

    /**
     * Candidates are roots of f''; there is no domain-edge fallback, so an empty list stays empty.
     */
    private static List<AnalyticResult> getSaddle(final Function f, final Function function, final double nStart, final double nEnd) {
        List<AnalyticResult> reti = new ArrayList<>();

        final Function fxx = function.getDerivativeAsFunction(2);
        final Function fxxx = fxx.getDerivativeAsFunction(1);
        // Nullstellen von f'' ermitteln
        final List<AnalyticResult> results = getRoots(f, fxx, nStart, nEnd, true);

        // in results stehen nun alle Nullstellen der Ableitung
        for (AnalyticResult result : results) {
            // WP makes checkExtrema test f''': any nonzero value keeps the root, and exactly 0
            // leads to the higher-derivative recursion.
            boolean b = checkExtrema(result, f, fxx, fxxx, Function.AnalysisFlag.WP, nStart, nEnd,  Function.mayBeAPolynom(function.getParameterLessBody()));
            if (b) {
                reti.add(result) ;
            }
        }

        return reti;
     }

    /**
     * This runs only when no interior extremum was found, and checks the domain boundary inside
     * [nStart, nEnd]. An x > a or x >= a bound replaces the lower end only when nStart itself
     * fails it; upper bounds work the same way with nEnd, but an infinite one is no edge point:
     * Domain gives a function defined everywhere as Less(Less(-Infinity, x), Infinity), whose test
     * stays Less(True, Infinity), never True. Limit is used because the function may be undefined
     * at an open bound.
     */
    private static List<AnalyticResult> getRestrictionFunctionMinMax(final Function f, final Function function, final Function.AnalysisFlag flag, double nStart, double nEnd) {
        // At most two entries are added, one per interval edge.
        List<AnalyticResult> l = new ArrayList<>(1);

        // Denn Definitionsbereich ermitteln für die parameterlosen function.
        IExpr expr = function.getParameterLessBody();
        final ISymbol x = F.predefinedSymbol(function.getVariableName());

        IExpr lb = F.num(nStart);
        IExpr ub = F.num(nEnd);
        boolean foundTrueLB = false;
        boolean foundTrueUB = false;
        boolean foundMinMaxValues = false;

        IExpr act = F.eval(new AST(Domain.DOMAIN, expr, x));
        if (null != act && act.isList()) {
            for (IExpr next : (IAST) act) {
                // Parameter und 0-Werte sind enthalten:
                // {{ParameterNames->{tanwertparameter}},{tanwertparameter>0},Reals}
                if (next.isAST() && ((IAST) next).size() == 3) {
                    // A size of 3 means a head with two arguments, so getAt(2) below is the
                    // relation's right side, taken as the bound.
                    IExpr head = next.head();
                    if (head.isSame(F.Greater) || head.isSame(F.GreaterEqual)) {
                        foundMinMaxValues = true;
                        // Holds whether the last lower bound seen is inclusive; later it forces an
                        // edge evaluation even if lb stayed at nStart.
                        foundTrueLB = head.isSame(F.GreaterEqual);
                        IAST lbrepl = F.Rule(x, lb);
                        // X > 0 -> false
                        // und Startunktion is nicht mit replacement zu bearbeiten.
                        boolean onVal = F.evalTrue(next.replaceAll(lbrepl));
                        // Example: for an entry x > 0 and nStart = -5 the test -5 > 0 is false, so
                        // lb becomes 0; with nStart = 1 the test holds and lb stays 1.0.
                        if (!onVal) {
                            lb = next.getAt(2);
                        }

                        LOG.debug("LB test {} crit={} on val={} rv={}", next, lbrepl, onVal, lb);
                    }
                    if (head.isSame(F.Less) || head.isSame(F.LessEqual)) {
                        // Mirrors the lower-bound handling with nEnd and ub.
                        foundTrueUB = head.isSame(F.LessEqual);
                        IAST ubrepl = F.Rule(x, ub);

                        boolean onVal = F.evalTrue(next.replaceAll(F.Rule(x, ub)));
                        if (!onVal && !next.getAt(2).isInfinity()) {
                            ub = (next.getAt(2));
                        }

                        LOG.debug("UB test {} crit={} on val={} rv={}", next, ubrepl, onVal, ub);
                        foundMinMaxValues = true;
                    }

                }
            }
        }       

        if (foundMinMaxValues) {
            IExpr lv;
            IExpr uv;
            IExpr fx;

            // An edge gets a value when its bound moved off the interval end or is inclusive; an
            // edge left at nStart with no inclusive bound is skipped.
            if (lb.isSame(F.num(nStart)) && !foundTrueLB) {
                // nichts ausrechnen wenn kein punkt gefunden wurde
                lv = null;
            } else {
                // Limit instead of plain substitution gives a value even where the body is
                // undefined at an open bound.
                lv = F.evaln(F.Limit(expr, F.Rule(x, lb)));                
            }
            
            if (ub.isSame(F.num(nEnd)) && !foundTrueUB) {
                // nichts ausrechnen wenn kein punkt gefunden wurde
                uv = null;
            } else {
                uv = F.evaln(F.Limit(expr, F.Rule(x, ub)));                
            }
           
            // welcher Wert muss groesser sein
            if (lv == null) {
                if (uv == null) {
                    fx = null;
                } else {
                    fx = uv;
                }
            } else if (uv == null) {
                fx = lv;
            } else {
                // With both edges present, maxima keep the larger and minima the smaller edge
                // value.
                if (flag == Function.AnalysisFlag.EXTREMA_MAXIMA) {
                    fx = F.evaln(F.Max(lv, uv));
                } else {
                    fx = F.evaln(F.Min(lv, uv));
                }                
            }

            if (fx != null) {
                try {
                    // Wert ist da, test auf rand:
                    LOG.debug("\t{}, {}, {}, {}, {}", lb, ub, lv, uv, fx);
                    // isSame compares structurally, so when both edges have the same value, both
                    // are added.
                    if (lv != null && lv.isSame(fx)) {
                        LOG.debug("\t{} es scheint als hätten wir einen Randwert:{}", flag.name(), lb, lv);
                        // getNumberOrCrash throws ValidationException for a non-numeric bound or
                        // value; the catch below keeps an edge added before the failure.
                        l.add(new AnalyticResult(Utils.getNumberOrCrash(lb), Utils.getNumberOrCrash(lv)));
                    }
                    if (uv != null && uv.isSame(fx)) {
                        LOG.debug("\t{} es scheint als hätten wir einen Randwert: {}", flag.name(), ub, uv);
                        l.add(new AnalyticResult(Utils.getNumberOrCrash(ub), Utils.getNumberOrCrash(uv)));                        
                    }
                } catch (ValidationException e) {
                    LOG.error("Not a number", e);
                }
            }
        }
        return l;
    }

    /**
     * Decides whether a root of a derivative is the point kind named by flag: f'' is tested for
     * extrema and fxxx for WP or SADDLE. function is the original f, used when a zero test forces
     * a search on higher derivatives.
     */
    private static boolean checkExtrema(final AnalyticResult result,
                                        final Function function, final Function fxx, final Function fxxx,
                                        final Function.AnalysisFlag flag,
                                        final double nStart, final double nEnd,
                                        final boolean checkZeroResults) {
        boolean reti = false;

        Function fcheck = fxx;
        if (flag == Function.AnalysisFlag.SADDLE || flag == Function.AnalysisFlag.WP) {
            fcheck = fxxx;
        }

        Double fxs;
        // A result without a double value is periodic and is resolved through its period string.
        if (result.containsDoubleValue()) {
            fxs = fcheck.getValue(result.getDouble());
        } else {
            // periodisches Ergebnis: n durch konkrete Werte ersetzen, bis ein Wert berechenbar ist
            fxs = Double.NaN;
            // Double.equals treats every NaN as equal to Double.NaN, so the loop runs while no
            // number was found, at most five times. If all tries give NaN, the checks below reject
            // minima and maxima but accept WP and SADDLE, since NaN == 0 is false.
            int i = N_MAX - 10;
            while (i < N_MAX && fxs.equals(Double.NaN)) {
                String tmp = result.getPeriod().replaceAll(ANGLE_ROOT_RESULT_REGEX, String.valueOf(i));
                double tmpResult = doubleEvaluator.evaluate(tmp);
                fxs = fcheck.getValue(tmpResult);
                i += 2;
            }
        }

        switch (flag) {
            case EXTREMA_MINIMA:
                // Example f = x^4: at x = 0, f'' is 0, so getMinima runs on f'' = 12x^2; its
                // derivative 24x has root 0 and 24 > 0, so 0 is found and the point is accepted.
                // The comparison is exact double equality.
                if (fxs == 0 && checkZeroResults) {
                    double tmp = result.getDouble();
                    List<AnalyticResult> rs = getMinima(function, fxx, nStart, nEnd);
                    for (AnalyticResult r : rs) {
                        if (r.getDouble() == tmp) {
                            reti = true;
                            break;
                        }
                    }
                } else {
                    // NaN fails fxs > 0, so an undeterminable value rejects the candidate.
                    reti = fxs > 0;
                }
                break;
            case EXTREMA_MAXIMA:
                if (fxs == 0 && checkZeroResults) {
                    double tmp = result.getDouble();
                    List<AnalyticResult> rs = getMaxima(function, fxx, nStart, nEnd);
                    for (AnalyticResult r : rs) {
                        if (r.getDouble() == tmp) {
                            reti = true;
                            break;
                        }
                    }
                } else {
                    reti = fxs < 0;
                }
                break;
            case WP:
            case SADDLE:
                // Any nonzero third derivative accepts the point; only exactly 0 triggers
                // getSaddle on f'', i.e. roots of the fourth derivative.
                if (fxs == 0 && checkZeroResults) {
                    double tmp = result.getDouble();
                    List<AnalyticResult> rs = getSaddle(function, fxx, nStart, nEnd);
                    for (AnalyticResult r : rs) {
                        if (r.getDouble() == tmp) {
                            reti = true;
                            break;
                        }
                    }
                } else {
                    reti = true;
                }
                break;
        }

        return reti;
    }

    public static synchronized List<AnalyticResult> getRoots(final Function f,
                                                             final Function function, final double nStart, final double nEnd, final boolean checkKonstante) {

        List<AnalyticResult> reti;

        IExpr functionParameterLessBody = F.eval(function.getParameterLessBody());
        final ISymbol x = function.getVariable();

        // For a Piecewise body each part's roots are sought over the whole interval, and a root is
        // kept only where that part's condition evaluates True at its x, so a root in another
        // part's region is dropped.
        if (F.Piecewise.equals(functionParameterLessBody.head())) {
            reti = new ArrayList<>();
            for (IExpr next : Piecewise.getFunctionParts((IAST) functionParameterLessBody)) {
                Function nf = new Function(F.predefinedSymbol("tmp"), next, false);
                IExpr condition = Piecewise.getConditionForFunctionalPart(functionParameterLessBody, next);

                List<AnalyticResult> results = getRoots(f, nf, nStart, nEnd, checkKonstante);

                for (AnalyticResult result : results) {
                    boolean onCond = F.evaln(F.ReplaceAll(condition, F.Rule(x, F.num(result.getDouble())))).isTrue();
                    if (onCond) {
                        reti.add(result);
                    }
                }

            }
        } else {

            // The trigonometric test reads the unevaluated body as lowercase text.
            String functionBodyAsString = function.getParameterLessBody().toString().toLowerCase();
            boolean containsSin = Function.isTrigonometric(functionBodyAsString);

            // Symbolic solving runs first. A null result leaves an empty list and no numeric
            // search, and so does a constant body when checkKonstante is set: Solve gives it no
            // numeric root, and a search over 0 would find one at every sample (the derivatives of
            // a line or a constant, which checkExtrema would then search again without end). A
            // result without numeric roots, or any trigonometric body, adds a numeric search over
            // [nStart, nEnd], because a finite symbolic answer cannot list every period.
            reti = getRoots(f, functionParameterLessBody, x);
            if (reti == null || (checkKonstante && functionParameterLessBody.isFree(x, true))) {
                reti = new ArrayList<>();
            } else if (reti.size() <= 0 || containsSin) {
                String evaluatedBodyAsString = functionParameterLessBody.toString().toLowerCase();
                boolean substituted = false;
                // For a non-trigonometric body whose evaluated text contains ln or log, x is
                // replaced by Exp(x) and the numeric search runs on that body, treating [nStart,
                // nEnd] as range of the new variable.
                if (!containsSin && (evaluatedBodyAsString.contains("ln") || evaluatedBodyAsString.contains("log"))) {
                    final IAST ln = F.Rule(x, F.Exp(x));
                    final IExpr expr = functionParameterLessBody.replaceAll(ln);

                    if (expr != null) {
                        substituted = true;
                        final List<AnalyticResult> lnresults = new ArrayList<>();
                        searchNumericRoots(f, expr, x, nStart, nEnd, lnresults, 9 /* actTestTimesFactor*/);
                        // inv is Exp(x), so each root u maps back to x2 = e^u: a root at u = 0
                        // gives x2 = 1.0 and y2 = f(1.0). Non-finite values and x2 outside
                        // [nStart, nEnd] are dropped, the rest rounded to three decimals.
                        IExpr inv = x.replaceAll(ln);
                        if (inv != null) {
                            // die in der substituierten Funktion gefundenen Werte zurückrechnen
                            for (AnalyticResult e : lnresults) {
                                double x2 = getValue(e.getDouble(), inv, x);
                                double y2 = f.getValue(x2);
                                if (!Double.isNaN(x2) && !Double.isNaN(y2) && !Double.isInfinite(x2) && !Double.isInfinite(y2)) {
                                    if (x2 >= nStart && x2 <= nEnd) {
                                        reti.add(new AnalyticResult(round(x2), round(y2)));
                                    }
                                }
                            }
                        }
                    }
                }
                // Once the substitution ran, the plain search is skipped even if it found no root.
                if (!substituted) {
                    searchNumericRoots(f, functionParameterLessBody, x, nStart, nEnd, reti, 3 /* actTestTimesFactor*/);
                }
            }
            // Symbolic and numeric roots are appended separately, so the list is sorted in
            // AnalyticResult's natural order at the end.
            Collections.sort(reti);
        }
        return reti;
    }

    private static double round(final Double d) {
        // Math.round rounds halves toward positive infinity: 1.23456 gives 1234.56 -> 1235 ->
        // 1.235, and -1.2345 gives -1234.5 -> -1234 -> -1.234.
        return (double) Math.round(PRECISION * d) / PRECISION;
    }

    public static synchronized Double getValue(double parseDouble, IExpr what, ISymbol op) {
        // The binding of op stays on the shared evaluator after this returns.
        doubleEvaluator.defineVariable(op, parseDouble);
        Double result = doubleEvaluator.evaluate(what);

        return result;
    }

    /**
     * Returns null when Solve gives no non-empty list of lists, which makes the caller skip
     * numeric search; an empty list means rules came back but none numeric, which makes the caller
     * search numerically.
     */
    private static synchronized List<AnalyticResult> getRoots(final Function f, final IExpr what, final IExpr op) {
        List<AnalyticResult> res = new ArrayList<>();
        final IExpr eval = new AbstractSolve().evaluate(
                new AST(F.Solve, F.Equal(what, F.C0), op
                ), true);

        if (eval != null && eval.isList() && eval.isListOfLists() && eval.leaves().size() != 0) {

            // Only the first inner list is read; each rule in it gives one candidate.
            IExpr tmp = eval.getAt(1);

            for (IExpr e : tmp.leaves()) {
                LOG.error("apply result {}", e);
                if (e.isRuleAST()) {
                    IExpr a = e.getAt(2);
                    a = F.evaln(a);
                    if (a instanceof INum) {
                        INum num = (INum) a;
                        // The real part of the numeric value becomes x, and y comes from f;
                        // hasRange false marks a root from the symbolic solve, unlike numeric
                        // ones.
                        Double xs = num.getRe().doubleValue();
                        AnalyticResult result = new AnalyticResult(xs, f.getValue(xs));
                        result.setHasRange(false);
                        res.add(result);
                    } else {
                        LOG.error("{} did deliver not numeric result {}", e, a);
                    }
                }
            }
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Adds numeric roots of the body to reti: brackets from sampling are refined with FindRoot,
     * kept inside [nStart, nEnd], rounded and merged. y values come from f, not from the body
     * searched.
     */
    private static void searchNumericRoots(final Function f, final IExpr functionParameterLessBody, final ISymbol x, final double nStart, final double nEnd, final List<AnalyticResult> reti, int actTestTimesFactor) {
        double lastroot = Double.NaN;
        // Only the first entry already in reti is used to skip a duplicate; a candidate with the
        // same rounded x is not added again.
        if (reti.size() != 0) {
            lastroot = round(reti.get(0).getDouble());
        }

        final double TESTCOUNT = 240;

        // 240 sample steps over the interval, e.g. [-12, 12] gives dt = 0.1.
        double dt = (nEnd - nStart) / TESTCOUNT;

        // muss jeweils den nullurchgang einschliessen.
        List<Pair<DoublePointForFunction, DoublePointForFunction>> ps = getPossibleRoots(functionParameterLessBody, x, nStart, nEnd, dt);

        // Schritt 2: Genaue Banreichswerte liefern
        Map<Double, Double> numericRoots = new TreeMap<>();
        for (Pair<DoublePointForFunction, DoublePointForFunction> p : ps) {
            double validMin = p.first.getX();
            double validMax = p.second.getX();

            final Double xErgebnisAsDouble = getSingleRoot(functionParameterLessBody, x, validMin, validMax);
            if (null != xErgebnisAsDouble && xErgebnisAsDouble >= nStart && xErgebnisAsDouble <= nEnd) {
                double rx = round(xErgebnisAsDouble);
                if (rx != lastroot) {
                    // nur wenn keine Dublette vorliegt
                    final Double yErgebnisAsDouble = round(f.getValue(xErgebnisAsDouble));
                    // The TreeMap is keyed by the rounded x, so brackets that refine to the same
                    // rounded root merge and the entries come out ascending.
                    numericRoots.put(round(xErgebnisAsDouble), yErgebnisAsDouble);
                }
            }
        }
        for (Map.Entry<Double, Double> e : numericRoots.entrySet()) {
            AnalyticResult a = new AnalyticResult(e.getKey(), e.getValue());
            // hasRange true marks roots found by the numeric search.
            a.setHasRange(true);
            reti.add(a);
        }
    }

    private static synchronized Double getSingleRoot(final IExpr what, final ISymbol x, final double validMin, final double validMax) {
        // FindRoot gets the bracket ends as its two start values; only the first element of its
        // result list is read.
        IExpr rootExpression = F.eval(new AST(F.FindRoot, what, F.List(
                x, F.num(validMin), F.num(validMax))));
        if (rootExpression.isList()) {
            final IExpr eof = ((IAST) rootExpression).get(1);
            if (eof.isRuleAST()) {
                final IExpr erg = eof.getAt(2);
                if (erg instanceof INum) {
                    final double xErgebnisAsDouble = ((INum) erg).doubleValue();
                    // nur Nullstellen mit endlichem Funktionswert übernehmen
                    final Double yErgebnisAsDouble = getValue(xErgebnisAsDouble, what, x);
                    // The root is rejected when the body is infinite or NaN there, e.g. at a pole
                    // where FindRoot stops on a sign change; Double.equals matches any NaN.
                    if (!yErgebnisAsDouble.equals(Double.NEGATIVE_INFINITY) &&
                            !yErgebnisAsDouble.equals(Double.POSITIVE_INFINITY) &&
                            !yErgebnisAsDouble.equals(Double.NaN)) {
                        return xErgebnisAsDouble;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns samples of the body into bracket pairs (anchor, point) for getSingleRoot. A pair
     * closes on a sign change, on an exact zero, or after a falling run of |y| that turns upward
     * near the axis, to catch roots that touch without crossing.
     */
    private static List<Pair<DoublePointForFunction, DoublePointForFunction>> getPossibleRoots(final IExpr parameterLessFunctionBody, final ISymbol x, final double start, final double end, final double dt) {
        List<Pair<DoublePointForFunction, DoublePointForFunction>> ps = new ArrayList<>();

        final List<DoublePointForFunction> points = doubleEvaluator.fullEvaluation(parameterLessFunctionBody, x, start, dt, end);

        int SIZE = points.size();
        // No samples give no brackets.
        if (SIZE > 0) {
            // Ankerpunkt des aktuellen Suchintervalls
            DoublePointForFunction last = points.get(0);
            // Anzahl der Schritte, in denen der Betrag kleiner geworden ist
            int eolCount = 0;
            // zuletzt gemerkter Betrag, -1 wenn keiner
            double lastyval = -1;

            for (int i = 1; i < SIZE; i++) {
                DoublePointForFunction point = points.get(i);
                Double ye = point.getY();
                double abs = Math.abs(ye);

                double vmul = ye * last.getY();
                boolean signum = vmul < 0;

                // A negative product of neighbouring y values means a crossing between the anchor
                // and this point, and the anchor then moves to the point.
                if (signum || point.getY() == 0) {
                    // we have changed the signum, so the NULL point is between last and that value
                    ps.add(new Pair(last, point));
                    lastyval = -1;
                    last = point;
                } else if (lastyval < 0 || lastyval > abs) {
                    // Betrag wird kleiner, der Ankerpunkt bleibt
                    eolCount++;
                    lastyval = abs;
                } else {
                    // Example |y| = 9, 6, 4, 2, 1, 2 with no sign change: the four falls raise
                    // eolCount to 4 and leave lastyval at 1, so the rise to 2 adds the pair from
                    // the first point to this one. Values of 10000 or more do not count.
                    if (lastyval < 10000 && eolCount > 3) {
                        // Annäherung an die x-Achse ohne Vorzeichenwechsel
                        ps.add(new Pair(last, point));
                        last = point;
                    }
                    eolCount = 0;
                    lastyval = -1;
                }
            }
        }
        return ps;
    }

    /**
     * Symbolic extremum from getExtrema: x as the solve's right side, y as f with that value
     * substituted, and a type that is null when f'' gave no number.
     */
    public static class NewAnalyticResult {
        private final TYPE mType;
        private final IExpr mXe, mYe;

        NewAnalyticResult(IExpr xe, IExpr ye) {
            this.mType = null;
            this.mXe = xe;
            this.mYe = ye;
        }
        NewAnalyticResult(IExpr xe, IExpr ye, TYPE type) {
            this.mType = type;
            this.mXe = xe;
            this.mYe = ye;
        }

        @Override
        public String toString() {
            // The type is printed only when set, and X and Y only when both are non-null.
            return "AnalyticResult {"+
                    (mType == null ? "" : ", Type = " + mType) +
                    ((mXe != null && mYe != null) ? " X = " + mXe + ", Y = " + mYe : "") +
                    '}';
        }
    }

    /**
     * The kinds getType picks from the sign of the second derivative.
     */
    enum TYPE {
        MAXIMUM, MINIMUM, SATTLEPOINT
    }
}
