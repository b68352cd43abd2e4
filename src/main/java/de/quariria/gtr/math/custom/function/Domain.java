/*
 * Computes the real domain of an expression in one variable as a list of conditions on that
 * variable. evaluate either splits a sum or product into terms and evaluates Domain on each term
 * again, or expands the expression, walks every subexpression and asks getDomain for the
 * conditions each head imposes. getDomain turns equations into excluded or bounding values through
 * solve, which reads the first solution set from the Solve evaluator. combineRanges then merges
 * simple inequality bounds, and an empty result becomes the whole real line.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.function.angle.TanDD;
import de.quariria.gtr.math.helper.BigFraction;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.math.rules.DomainRules;
import de.quariria.gtr.util.Utils;

import java.math.BigInteger;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.core.reflection.system.Cot;
import org.matheclipse.core.reflection.system.Csc;
import org.matheclipse.core.reflection.system.Log;
import org.matheclipse.core.reflection.system.Sec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * calculate domain of expression
 */
public class Domain extends AbstractFunctionEvaluator implements DomainRules {
    /**
     * SYMBOL
     */
    public static final ISymbol DOMAIN = F.predefinedSymbol(Domain.class.getSimpleName());

    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(Domain.class);

    /**
     * Reads the variable from the second argument, the same position evaluate uses.
     */
    public static IExpr getVariable(IAST ast) {
        return ast.arg2();
    }

    @Override
    public IExpr evaluate(IAST ast) {
        // size() counts the head, so 3 means exactly an expression and a variable; anything else
        // yields the argument-error message.
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr variable = ast.arg2();
        IExpr expr = ast.arg1();
        // F.List() already has size 1 because it holds only its head; the size check at the end
        // relies on this to detect that no condition was found.
        IAST list = F.List();
        // For sums and products, each term containing the variable is sent back through the
        // Domain symbol, and the conditions from all terms are pooled.
        if (expr.isPlus() || expr.isTimes()) {
            for (IExpr e : (IAST) expr) {
                // Terms without the variable cannot restrict it, e.g. the 3 in 3 + Log(x).
                if (e.isFree(variable, true)) {
                    continue;
                }
                IExpr result = F.eval(new AST(DOMAIN, e, variable));
                if (result != null && result.isList()) {
                    list.addAll((IAST) result);
                }
            }
        } else {
            // The expression is fully expanded first, then flattened to every node, so both Log(x
            // - 2) and its argument x - 2 are checked; getDomain returns nothing for heads it does
            // not match.
            IAST exprList = getAllSubExpressionsAsList(F.eval(F.ExpandAll(ast.arg1())));
            for (IExpr e : exprList) {
                if (!e.isFree(variable, true)) {
                    IAST result = getDomain(e, variable);
                    if (result != null) {
                        for (IExpr result2 : result) {
                            if (MathDataHelper.isCalculableExpression(result2)) {
                                list.add(result2);
                            }
                        }
                    }
                }
            }
        }
        // With no condition the domain is all reals, written in the chained form -Infinity < x <
        // Infinity.
        if (list.size() == 1) {
            list.add(F.Less(F.Less(F.CNInfinity, variable), F.Infinity));
            return list;
        } else {
            return combineRanges(list, variable);
        }

    }

    /**
     * Returns the node itself followed by the entries collected from each of its elements,
     * recursively; atoms such as symbols and numbers become single entries.
     */
    private IAST getAllSubExpressionsAsList(IExpr expr) {
        IAST list = F.List();
        if (expr.isAST()) {
            list.add(expr);
            for (IExpr expr2 : (IAST) expr) {
                list.addAll(getAllSubExpressionsAsList(expr2));
            }
        } else {
            list.add(expr);
        }
        return list;
    }

    /**
     * Matches the head of one subexpression and returns its conditions, using solve to find the
     * values the variable must avoid or exceed; a head matched by no branch gives an empty list.
     */
    private IAST getDomain(IExpr expr, IExpr variable) {
        IAST list = F.List();
        String head = expr.head().toString();
        // The bounds -1 and 1 are placed on the argument.
        if (expr.isArcCos() || expr.isArcSin()) { // arccos, arcsin
            list.add(F.GreaterEqual(expr.getAt(1), F.CN1));
            list.add(F.LessEqual(expr.getAt(1), F.C1));
        } else if (expr.isTan()) { // probably more than one solution
            // Poles at arg = Pi/2 + Pi*k are excluded, with the symbol k. For tan(x), this
            // gives x != Pi/2 + Pi*k.
            IAST solutions = solve(F.Equal(F.Plus(F.Divide(F.Pi, F.C2), F.Times(F.Pi, F.k)), expr.getAt(1)), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (head.equals(TanDD.class.getSimpleName())) {
            // Degree variant of the tangent branch: it uses 90 and 180 where the radian branch
            // uses Pi/2 and Pi.
            IAST solutions = solve(F.Equal(F.Plus(F.num(90.0), F.Times(F.num(180.0), F.k)), expr.getAt(1)), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (head.equals(Divide.class.getSimpleName())) {
            // Zeros of the denominator are excluded, one Unequal per solution; e.g. 1/(x - 3)
            // gives x != 3. A null from solve adds nothing.
            IAST solutions = solve(F.Equal(expr.getAt(2), F.C0), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (expr.isPower()) {
            // Integer exponents, including numeric ones like 2.0, restrict only when negative:
            // x^(-2) is solved as x^2 == 0, giving x != 0. Non-negative integers add nothing.
            if (expr.getAt(2).isInteger() || expr.getAt(2).isNumIntValue()) {
                if (expr.getAt(2).isNegative()) {
                    IAST solutions = solve(F.Equal(F.Power(expr.getAt(1), expr.getAt(2).negate()), F.C0), variable);
                    if (solutions != null) {
                        for (IExpr exp : solutions) {
                            list.add(F.Unequal(variable, exp));
                        }
                    }
                }
            } else if (isCalculateableExponent(expr.getAt(2))) {
                // odd denominator in the exponent: no restriction added
            } else if (expr.getAt(1).isPower() && MathDataHelper.isNumInteger(expr.getAt(1).getAt(2))
                    && MathDataHelper.getNumInteger(expr.getAt(1).getAt(2)).intValue() % 2 == 0) {
                // A base that is itself raised to an even integer power, e.g. (x^2)^(1/2), is
                // never negative, so the whole real line is added.
                list.add(F.Less(F.Less(F.CNInfinity, variable), F.Infinity));
            } else if (expr.getAt(1).isFree(variable, true) && !expr.getAt(2).isFree(variable, true)) {
                // A constant base with the variable only in the exponent, such as 2^x, adds the
                // whole real line.
                list.add(F.Less(F.Less(F.CNInfinity, variable), F.Infinity));
            } else {
                // Every other exponent gives 0 <= base, placed on the base.
                list.add(F.LessEqual(F.C0, expr.getAt(1)));
                // For Sqrt(x - 1) the exponent 1/2 has an even denominator, so this branch yields
                // 0 <= x - 1 and x - 1 < Infinity.
                list.add(F.Less(expr.getAt(1), F.Infinity));
            }
        } else if (head.equals(Csc.class.getSimpleName())) {
            // Cosecant poles at arg = Pi*k are excluded with the same solve-and-exclude pattern;
            // the cotangent branch below uses the same equation.
            IAST solutions = solve(F.Equal(expr.getAt(1), F.Times(F.Pi, F.k)), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (head.equals(Sec.class.getSimpleName())) {
            // Zeros of arg = Pi/2 + Pi*k are excluded.
            IAST solutions = solve(F.Equal(expr.getAt(1), F.Plus(F.Divide(F.Pi, F.C2), F.Times(F.Pi, F.k))), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (head.equals(Cot.class.getSimpleName())) {
            IAST solutions = solve(F.Equal(expr.getAt(1), F.Times(F.Pi, F.k)), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Unequal(variable, exp));
                }
            }
        } else if (expr.isLog() || head.equals(Log.class.getSimpleName())) {
            // The last argument is the one solved for zero, so Log(x) and a two-argument Log(b, x)
            // both use x. Each root r gives x > r; e.g. Log(x - 2) gives x > 2.
            IAST solutions = solve(F.Equal(expr.getAt(((IAST) expr).size() - 1), F.C0), variable);
            if (solutions != null) {
                for (IExpr exp : solutions) {
                    list.add(F.Greater(variable, exp));
                }
            }
        } else if (head.equals(BinomialDistribution.class.getSimpleName()) || head.equals(BinomialDistributionAccumulated.class.getSimpleName())) {
            // Each bound is added only when its parameter contains the variable: the first must be
            // positive, the third must exceed the first, and the second must lie in [0, 1].
            IExpr paramA = expr.getAt(1);
            IExpr paramB = expr.getAt(2);
            IExpr paramC = expr.getAt(3);
            if (Utils.containsVariable(paramA, variable)) {
                list.add(F.Greater(paramA, F.C0));
            }
            if (Utils.containsVariable(paramC, variable)) {
                list.add(F.Greater(paramC, paramA));
            }
            if (Utils.containsVariable(paramB, variable)) {
                list.add(F.GreaterEqual(paramB, F.C0));
                list.add(F.LessEqual(paramB, F.C1));
            }
        }

        return list;
    }

    private IAST solve(IExpr equ, IExpr var) {
        // A result like {{x -> 2}, {x -> 5}} contributes only its first inner list, giving {2};
        // entries that are not rules are taken as they are. An empty list is turned into null, as
        // is a failed or non-list result.
        IExpr result = new Solve().evaluate(new AST(F.Solve, equ, var));
        IAST list = F.List();
        if (result != null && result.isListOfLists()) {
            for (IExpr exp : result.getAt(1).leaves()) {
                if (exp.isRuleAST()) {
                    list.add(exp.getAt(2));
                } else {
                    list.add(exp);
                }
            }
            return (list.isEmpty()) ? null : list;
        }
        return null;
    }

    private boolean isCalculateableExponent(IExpr expr) {
        BigFraction ratExp = null;
        // Exact fractions are taken directly; other numbers go through ApproxRational, whose
        // printed result is parsed back, and only a fraction with a denominator other than 1 is
        // kept.
        if (expr.isFraction()) {
            ratExp = new BigFraction(((IFraction) expr).getBigNumerator(), ((IFraction) expr).getBigDenominator());
        } else if (expr.isNumber()) {
            String ratStr = F.eval(new AST(F.predefinedSymbol(ApproxRational.class.getSimpleName()), expr)).toString();
            IExpr ratExpapr = Parser.parse(ratStr, Parser.Mode.Gtr2Expr);
            if (ratExpapr.isFraction() && !((IFraction) ratExpapr).getBigDenominator().equals(BigInteger.ONE)) {
                ratExp = new BigFraction(((IFraction) ratExpapr).getBigNumerator(), ((IFraction) ratExpapr).getBigDenominator());
            }
        }
        // True only for a non-integer ratio with an odd denominator: 1/3 and 2/5 pass, 1/2 and
        // integers do not. Odd roots are defined for negative bases, so getDomain adds no
        // condition for them.
        return ratExp != null && ratExp.getDenominator().intValue() != 1 && ratExp.getDenominator().intValue() % 2 != 0;
    }

    /**
     * Keeps one upper and one lower bound among Less and LessEqual conditions and passes every
     * other condition through unchanged. A condition whose first operand is exactly the variable
     * counts as an upper bound; any other Less or LessEqual counts as a lower bound and is
     * compared by its first operand.
     */
    private IAST combineRanges(IAST list, IExpr variable) {
        IAST newList = F.List();
        IExpr lowerBorder = null;
        IExpr upperBorder = null;
        for (IExpr expr : list) {
            if (expr.head().equals(F.Less) || expr.head().equals(F.LessEqual)) {
                if (expr.getAt(1).equals(variable)) {
                    // The first upper bound found is kept and later ones only lower its limit in
                    // place, so it keeps its own operator: x < 5 followed by x <= 3 becomes x < 3.
                    if (upperBorder == null) {
                        upperBorder = expr;
                    } else if (F.eval(F.Less(expr.getAt(2), ((IAST) upperBorder).getAt(2))).isTrue()) {
                        ((IAST) upperBorder).set(2, expr.getAt(2));
                    }
                } else {
                    // Lower bounds mirror this: 0 <= x followed by 2 < x makes the kept bound 2 <=
                    // x.
                    if (lowerBorder == null) {
                        lowerBorder = expr;
                    } else if (F.eval(F.Less(((IAST) lowerBorder).getAt(1), expr.getAt(1))).isTrue()) {
                        ((IAST) lowerBorder).set(1, expr.getAt(1));
                    }
                }
            } else {
                newList.add(expr);
            }
        }
        // With both bounds, the variable in the upper bound is replaced by the whole lower bound,
        // giving the chained form, e.g. 2 <= x and x < 5 become (2 <= x) < 5.
        if (lowerBorder != null && upperBorder != null) {
            ((IAST) upperBorder).set(1, lowerBorder);
            newList.add(upperBorder);
        } else {
            if (lowerBorder != null) {
                newList.add(lowerBorder);
            }
            if (upperBorder != null) {
                newList.add(upperBorder);
            }
        }
        return newList;
    }

    @Override
    public void setUp(ISymbol newSymbol) {
        newSymbol.setAttributes(96);
        super.setUp(newSymbol);
    }

    @Override
    public IAST getRuleAST() {
        return RULES;
    }
}
