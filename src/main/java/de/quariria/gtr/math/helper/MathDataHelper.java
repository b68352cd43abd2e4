/*
 * Static helpers that inspect and rewrite Symja expression trees. They test numbers for
 * integrality, finiteness and evenness, and collect the parts where a function may be undefined.
 * They also turn matrix powers into computed matrices or error messages, and rename Log,
 * square-root, infinity and equation heads. Most rewriters overwrite arguments of the AST they
 * receive through set, so the caller's tree changes too; removeHeadFromExpression clones first
 * instead. replaceSymjaFunctions chains several rewriters in a fixed order, and roundShortCuts
 * applies RULES in array order.
 */
package de.quariria.gtr.math.helper;

import de.quariria.gtr.math.custom.brackets.BrRo;
import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.function.Divide;
import de.quariria.gtr.math.custom.function.IdentityMatrix;
import de.quariria.gtr.math.custom.function.Ln;
import de.quariria.gtr.math.custom.function.Log10;
import de.quariria.gtr.math.custom.function.NthRoot;
import de.quariria.gtr.math.custom.function.Sqrt;
import de.quariria.gtr.math.custom.function.Square;
import de.quariria.gtr.math.custom.function.angle.CosDD;
import de.quariria.gtr.math.custom.function.angle.TanDD;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.math3.linear.NonSquareMatrixException;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ComplexSym;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IComplexNum;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.core.reflection.system.Cot;
import org.matheclipse.core.reflection.system.Csc;
import org.matheclipse.core.reflection.system.Log;
import org.matheclipse.core.reflection.system.Sec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

public class MathDataHelper {

    private static final Logger LOG = LoggerFactory.getLogger(MathDataHelper.class);

    /**
     * While the top node has a head printing like head, descends into its first argument, dropping
     * any further arguments; then repeats this inside each AST argument. With head Sqrt,
     * Sqrt(Sqrt(x)) gives x. A non-AST expr returns null.
     */
    public static IExpr removeHeadFromExpression(IExpr expr, final ISymbol head) {
        IExpr retVal = null;
        if (expr.isAST()) {
            IAST ast = ((IAST) expr).clone();

            while (ast.head().toString().equals(head.toString())) {
                if (!ast.arg1().isAST()) {
                    return ast.arg1(); //just return the argument without further investigation (an atomic expression could'nt contain head)
                } else {
                    ast = ((IAST) ast.arg1()).clone();
                }
            }
            retVal = ast;
            for (IExpr arg : ast) {
                if (arg.isAST()) {
                    int index = ast.indexOf(arg);

                    IExpr setArg = removeHeadFromExpression(arg, head);
                    if (setArg != null) {
                        // Inserting at index shifts the old argument to index + 1, which the next
                        // line removes, so the pair replaces the argument.
                        ast.add(index, setArg);
                        ast.remove(index + 1);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Collects one part per matched node: the cosine under tan or TanDD, the sine under Csc, the
     * cosine under Sec and the tangent under Cot. It also collects the base of a negative or
     * atomic non-integer power, the Divide denominator, and the argument of Ln, Log10 or
     * one-argument Log. A matched node's arguments are not searched further; other ASTs are
     * searched element by element, and a non-AST gives an empty list. Plus(Divide(1, x - 2),
     * Ln(y)) yields x - 2 and y.
     */
    public static IAST getUndefinableFunctionPart(IExpr expr) {
        IAST retVal = F.List();
        if (expr.isAST()) {
            if (expr.isTan()) {
                retVal.add(F.Cos(expr.getAt(1)));
            } else if (expr.head().toString().toLowerCase().equals(TanDD.class.getSimpleName().toLowerCase())) {
                retVal.add(new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), expr.getAt(1)));
            } else if (expr.head().toString().toLowerCase().equals(Csc.class.getSimpleName().toLowerCase())) {
                retVal.add(F.Sin(expr.getAt(1)));
            } else if (expr.head().toString().toLowerCase().equals(Sec.class.getSimpleName().toLowerCase())) {
                retVal.add(F.Cos(expr.getAt(1)));
            } else if (expr.head().toString().toLowerCase().equals(Cot.class.getSimpleName().toLowerCase())) {
                retVal.add(F.Tan(expr.getAt(1)));
            } else if (expr.isPower() && expr.getAt(2).isNegative()) {
                retVal.add(expr.getAt(1));
            } else if (expr.isPower() && !isNumInteger(expr.getAt(2)) && !expr.getAt(2).isAST()) {
                retVal.add(expr.getAt(1));
            } else if (expr.head().toString().equals(Divide.class.getSimpleName())) {
                retVal.add(expr.getAt(2));
            } else if (expr.head().toString().equals(Ln.class.getSimpleName())) {
                retVal.add(expr.getAt(1));
            } else if (expr.head().toString().equals(Log.class.getSimpleName())) {
                // size counts the head, so size > 2 means Log(b, z), whose operand z is the second
                // argument.
                if (((IAST) expr).size() > 2) {
                    retVal.add(expr.getAt(2));
                } else {
                    retVal.add(expr.getAt(1));
                }
            } else if (expr.head().toString().equals(Log10.class.getSimpleName())) {
                retVal.add(expr.getAt(1));
            } else {
                for (IExpr elem : (IAST) expr) {
                    retVal.addAll(getUndefinableFunctionPart(elem));
                }
            }
        }
        return retVal;
    }

    /**
     * True for an IInteger, or for a finite non-complex number with no fractional real part, such
     * as 3.0. If toLong on the real part throws ArithmeticException, the result stays false; 2.5
     * gives false.
     */
    public static boolean isNumInteger(IExpr expr) {
        boolean bRet = false;
        if (!(expr instanceof IComplexNum) && !(expr instanceof ComplexSym)) {
            if (expr.isInteger() || expr instanceof INumber && isCalculableExpression(expr)
                    && Math.floor(((INumber) expr).getRe().doubleValue()) == ((INumber) expr).getRe().doubleValue()) {
                try {
                    ((INumber) expr).getRe().toLong();
                    bRet = true;
                } catch (ArithmeticException e) {}
            }

        }
        return bRet;
    }

    /**
     * INumber values go through toLong of the real part. Anything else is evaluated numerically
     * and its text is parsed by BigDecimal, whose toBigInteger drops the fraction, so 2.7 gives 2.
     */
    public static BigInteger getNumInteger(IExpr expr) {
        BigInteger bRet;
        if (expr instanceof INum) {
            bRet = BigInteger.valueOf(((INum) expr).toLong());
        } else if (expr instanceof INumber) {
            bRet = BigInteger.valueOf(((INumber) expr).getRe().toLong());
        } else {
            bRet = new BigDecimal(F.evaln(expr).toString()).toBigInteger();
        }
        return bRet;
    }

    public static boolean isNumEqualInteger(IExpr expr, int i) {
        return isNumInteger(expr) && getNumInteger(expr).intValue() == i;
    }

    /**
     * Any DirectedInfinity node, any empty DirectedInfinity() argument (size 1 is the head alone),
     * or any failing element makes the result false; atoms go to isCalculateable.
     */
    public static boolean isCalculableExpression(IExpr expr) {
        if (expr.isAST()) {
            if (expr.isDirectedInfinity()) {
                return false;
            }
            for (IExpr ex : ((IAST) expr)) {
                if (ex.isAST() && ((IAST) ex).size() == 1 && ex.getAt(0).equals(F.DirectedInfinity)) {
                    return false;
                } else if (!isCalculableExpression(ex)) {
                    return false;
                }
            }
            return true;
        }
        return isCalculateable(expr);
    }

    /**
     * Reached only with atoms. It rejects every kind of infinity and Num values holding an
     * infinite double. It also rejects text equal to indeterminate or to AppMath.resultNotANumber,
     * ignoring case.
     */
    private static boolean isCalculateable(IExpr expr) {
        return !expr.isDirectedInfinity() &&
               !expr.isInfinity() &&
               !expr.isNegativeInfinity() &&
               (!(expr instanceof Num) || !((Num) expr).isInfinite()) &&
               !expr.isComplexInfinity() &&
               (!isNegativeTimesExpression(expr) || isCalculableExpression(F.eval(F.Times(F.CN1, expr)))) &&
               !expr.toString().toLowerCase().equals("indeterminate") &&
               !expr.toString().toLowerCase().equals(AppMath.resultNotANumber.toLowerCase()) &&
               !expr.isDirectedInfinity();
    }

    /**
     * Checks if the given multiplication expression consists of a odd number of negative terms.
     * @param expr the parsed math expression
     * @return true if the parsed expression is a multiplication and has an odd number of negative factors, else false.
     */

    private static boolean isNegativeTimesExpression(IExpr expr) {
        boolean bRet = false;
        if (expr.isAST()) {
            if (expr.isTimes()) {
                bRet = false;
                for (IExpr term : (IAST) expr) {
                    if (term.isNegative()) {
                        // For factors -2, -3 and x the flag flips twice and ends false.
                        bRet ^= true;
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Tests whether (expr mod 2) - 1 is negative: 4 gives -1 and counts as even, while 3 gives 0
     * and does not. For non-integers the test holds whenever expr mod 2 is below 1, as with 0.5.
     */
    public static boolean isEven(IExpr expr) {
        return F.evaln(expr.mod(F.C2).subtract(F.C1)).isNegative();
    }

    /**
     * Flags Sqrt of a negative value. It also flags a power of a negative base whose exponent's
     * reciprocal is an even integer, as in (-4)^(1/2), where 1/(1/2) = 2. NthRoot with a negative
     * second and even first argument counts too. With recurs set, the leaves are searched, and ||
     * skips further calls once a match is found.
     */
    public static boolean assertNegativeSquare(IExpr arg, boolean recurs) {
        boolean bRet = false;
        if (arg.isAST()) {
            IExpr head = arg.head();
            if (F.Sqrt.equals(head) && arg.getAt(1).isNegative() || //     sqrt ( neg. )
                F.Power_2.equals(head) && arg.getAt(1).isNegative() && isNumInteger(F.eval(F.C1.divide(arg.getAt(2)))) && isEven(F.C1.divide(arg.getAt(2))) || //    ^ ( neg. ) ^ even_
                head.toString().equals(NthRoot.class.getSimpleName()) && arg.getAt(2).isNegative() && isEven(arg.getAt(1))) {// root ( neg. ) ^ even_
                bRet = true;
            } else {
                if (recurs) {
                    for (IExpr exp : arg.leaves()) {
                        bRet = bRet || assertNegativeSquare(exp, true);
                    }
                }
            }
        }
        return bRet;
    }



    private static boolean isLog(IExpr expr) {
        String str = expr.head().toString();
        return str.equals(Log.class.getSimpleName()) || str.equals(Log10.class.getSimpleName())
               || str.equals(Ln.class.getSimpleName());
    }

    /**
     * A negative exp inverts m and flips the sign, so exp = -2 squares the inverse. exp = 0 gives
     * an IdentityMatrix sized by the row count, which is size() - 1. Other powers use a
     * commons-math matrix, and a non-square one yields the dimension-error message.
     */
    private static IExpr integerMatrix(IAST m, int exp) {
        IExpr retVal;
        IAST matrix = m;

        while (exp < 0) {
            matrix = (IAST) F.eval(F.Inverse(m));
            exp = -exp;
        }
        if (exp == 0) {
            retVal = new AST(F.predefinedSymbol(IdentityMatrix.class.getSimpleName()), F.integer(matrix.size() - 1));
        } else {
            try {
                retVal = Convert.matrix2List(Convert.list2Matrix(matrix).power(exp));
            } catch (NonSquareMatrixException e) {
                retVal = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
            }
        }
        return retVal;
    }

    /**
     * Unwraps nested BrRo at the top, then overwrites each argument with its stripped form. So
     * BrRo(BrRo(Plus(BrRo(x), 1))) becomes Plus(x, 1), and the caller's tree loses its inner BrRo
     * too.
     */
    private static IExpr stripBracket(IExpr expr) {
        IExpr retVal = expr;

        while (BrRo.class.getSimpleName().equals(retVal.head().toString())) {
            retVal = ((IAST) retVal).arg1();
        }

        if (retVal.isAST()) {
            IAST ast = (IAST) retVal;
            retVal = ast;

            for (IExpr arg : ast) {
                ast.set(ast.indexOf(arg), stripBracket(arg));
            }
        }
        return retVal;
    }

    /**
     * When the first argument is a list of lists, Square gives the matrix squared and Power with
     * an integer exponent gives that power, so Power(M, -1) gives the inverse and Power(M, 2.0)
     * gives M squared. A non-integer exponent or Sqrt yields the argument-error message, as does
     * NthRoot with a matrix second argument. Other nodes have their arguments rewritten in place.
     */
    public static IExpr resolveMatrixPower(final IExpr expr) {
        IExpr retVal = stripBracket(expr);


        if (retVal.isAST()) {
            IAST ast = (IAST) retVal;
            String head = ast.head().toString();

            if (ast.size() > 1 && ast.arg1().isListOfLists()) {
                IAST ast0 = (IAST) ast.arg1();

                if (Square.class.getSimpleName().equals(head)) {
                    return integerMatrix(ast0, 2);
                } else if (ast.isPower()) {
                    if (isNumInteger(ast.arg2())) {
                        return integerMatrix(ast0, getNumInteger(ast.arg2()).intValue());
                    } else {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }
                } else if (Sqrt.class.getSimpleName().equals(head)) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else if (ast.size() > 2 && ast.arg2().isListOfLists()) {
                if (NthRoot.class.getSimpleName().equals(head)) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            }
            for (IExpr arg : ast) {
                ast.set(ast.indexOf(arg), resolveMatrixPower(arg));
            }
            retVal = ast;
        }

        return retVal;
    }

    /**
     * Rewrites Ln first, then Sqrt, then infinity; in solve mode Rule and Equal heads follow.
     * polySort reorders retVal itself, so its result needs no assignment.
     */
    public static IExpr replaceSymjaFunctions(IExpr expr, boolean isSolveMode) {
        IExpr retVal = expr;
        retVal = replaceInfinity(replaceSqrt(replaceLn(retVal)));
        if (isSolveMode) {
            retVal = replaceRule(retVal);
        }
        polySort(retVal);
        return retVal;
    }

    /**
     * Only a top-level Plus is reordered, in place; nested sums keep their order.
     */
    private static void polySort(IExpr expr) {
        if (expr.isPlus()) {
            final IExpr head = expr.head();
            // Sorts terms by descending exponent, so 1 + x + x^3 becomes x^3 + x + 1. An element
            // equal to the head sorts first. When exponents cannot be compared, the terms count as
            // equal.
            Collections.sort((IAST) expr, new Comparator<IExpr>() {

                @Override
                public final int compare(IExpr e1, IExpr e2) {
                    int i = -1;

                    if (head.equals(e1)) {
                        // the head is sorted in front
                    } else if (head.equals(e2)) {
                        // the head is sorted in front
                        i = 1;
                    } else {
                        IExpr exp1 = getExponent(e1);
                        IExpr exp2 = getExponent(e2);

                        if (F.eval(F.Equal(exp1, exp2)).isTrue()) {
                            i = 0;
                        } else if (F.eval(F.Less(exp1, exp2)).isTrue()) {
                            i = 1;
                        } else if (F.eval(F.Greater(exp1, exp2)).isTrue()) {
                            i = -1;
                        } else {
                            i = 0;
                        }
                    }
                    return i;
                }

                // A power's exponent, 1 for a non-constant symbol, the evaluated Max over the
                // elements for other ASTs, and 0 for numbers and constants; so 3*x^2 gets 2.
                private IExpr getExponent(IExpr expr) {
                    IExpr exp = F.C0;
                    if (expr.isPower()) {
                        exp = expr.getAt(2);
                    } else if (expr.isSymbol() && !expr.isConstant()) {
                        exp = F.C1;
                    } else if (expr.isAST()) {
                        IAST eList = F.List();
                        for (IExpr e : (IAST) expr) {
                            eList.add(getExponent(e));
                        }
                        return F.eval(F.Max(eList));
                    }
                    return exp;
                }
            });
        }
    }

    /**
     * Index 0 holds the head, so set(0, ...) renames the node to Equal2 in place; a renamed node's
     * children are not visited.
     */
    private static IExpr replaceRule(IExpr expr) {
        if (expr.isAST()) {
            if (expr.isRuleAST() || expr.head().equals(F.Equal) || expr.head().toString().equals(F.Equal.toString())) {
                ((IAST) expr).set(0, F.initFinalSymbol("Equal2"));
            } else {
                for (IExpr exp : (IAST) expr) {
                    replaceRule(exp);
                }
            }
        }
        return expr;
    }

    private static IExpr replaceInfinity(IExpr expr) {

        if (expr.isAST()) {
            if (expr.isDirectedInfinity()) {
                // A direction of -1 gives -Infinity; any other direction, or none, gives Infinity,
                // so DirectedInfinity(I) also becomes Infinity.
                expr = ((IAST) expr).size() > 1 && ((IAST) expr).arg1().isNumEqualInteger(F.CN1)
                            ? F.Infinity.negate()
                            : F.Infinity;
            } else {
                for (IExpr exp : (IAST) expr) {
                    ((IAST) expr).set(((IAST) expr).indexOf(exp), replaceInfinity(exp));
                }
            }
        }
        return expr;
    }

    private static IExpr replaceSqrt(IExpr expr) {
        IExpr retVal = expr;

        if (retVal.isAST()) {
            // x^(1/2) and x^0.5 both become Sqrt(x); the base is not visited further.
            if (retVal.isPower() && (retVal.getAt(2).equals(F.C1D2) || F.evaln(retVal.getAt(2)).equals(F.num(0.5)))) {
                retVal = new AST(F.Sqrt, retVal.getAt(1));
            } else {
                for (IExpr exp : (IAST) retVal) {
                    ((IAST) retVal).set(((IAST) retVal).indexOf(exp), replaceSqrt(exp));
                }
            }
        }
        return retVal;
    }

    private static IExpr replaceLn(IExpr expr) {
        IExpr retVal = expr;

        if (retVal.isAST()) {
            // size() == 2 is the head plus one argument. Log10(x) and Log(x) therefore take the Ln
            // head, while Log(b, x) is only searched inside.
            if (isLog(retVal) && ((IAST) retVal).size() == 2) {
                retVal = new AST(F.predefinedSymbol(Ln.class.getSimpleName()), retVal.getAt(1));
            } else {
                for (IExpr exp : (IAST) retVal) {
                    ((IAST) retVal).set(((IAST) retVal).indexOf(exp), replaceLn(exp));
                }
            }
        }
        return retVal;
    }

    /**
     * A null result from replaceAll leaves expr unchanged, and the next rule still runs.
     */
    public static IExpr roundShortCuts(IExpr parseExpression) {
        IExpr expr = parseExpression;
        for (IAST rule : RULES) {
            IExpr res = expr.replaceAll(rule);
            if (res != null) {
                expr = res;
            }
        }
        return expr;
    }

    /**
     * a^Log(b, c) becomes c only when the Condition a == b holds, so 2^Log(2, 8) gives 8;
     * 10^Log10(a) becomes a.
     */
    static IAST[] RULES = {
                             F.RuleDelayed(
                                            F.Power(F.a_, F.Log(F.b_, F.c_)),
                                            F.Condition(F.c, F.Equal(F.a, F.b))),
                             F.RuleDelayed(
                                            F.Power(F.C10, new AST(F.predefinedSymbol(Log10.class.getSimpleName()), F.a_)),
                                            F.a),
                        };
}
