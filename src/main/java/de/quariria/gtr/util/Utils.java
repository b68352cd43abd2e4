/*
 * Static helpers over Symja expression trees and commons-math matrices: number parsing, structural
 * tests (polynomial, algebraic, variable occurrence), rewrites of powers, logs, exponents and
 * fractions, common-factor extraction, row permutations and angle conversion. Most rewrites walk
 * an expression recursively through its leaves and rebuild nodes with the same head, using
 * convertList to turn lists back into Times or Plus nodes. customFactorize,
 * extractMostOftenOccuringTerm and furtherEval call each other recursively, and customFactorize
 * stores its results in AppMath.cache keyed by the input term. The only state shared between calls
 * is that cache; getPermutations and applyPermutation are meant to be used together on the same
 * matrix.
 */
package de.quariria.gtr.util;

import de.quariria.gtr.math.exceptions.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

@SuppressWarnings({"Duplicates", "EmptyCatchBlock", "unused", "UnusedReturnValue"})
public class Utils {

    private static final Logger LOG = LoggerFactory.getLogger(Utils.class);

    // Adds up five characters sampled at fixed positions (first, last, middle, first quarter, and
    // the quarter mirrored from the end), each with its own multiplier; null or empty input gives
    // 0. For "abcd" (length 4) the positions are 0, 3, 2, 1 and 2, so 'c' is used twice. The
    // products and their sum are evaluated in int arithmetic, so the value wraps within int range
    // before being widened to long.
    public static long altStringHash(String input) {
        long h = 0;
        if (input != null) {
            int len = input.length();
            if (len != 0) {
                h = input.charAt(0) + input.charAt(len - 1) * 31 + input.charAt(len >> 1) * 1009
                        + input.charAt(len >> 2) * 27583 + input.charAt(len - 1 - (len >> 2)) * 73408859;
            }
        }
        return h;
    }

    // Puts the object's text into a Symja string expression, evaluates it numerically and parses
    // the printed result as a double. Null raises "Missing entry". If the printed form cannot be
    // parsed, only an infinite result is accepted, mapped to the matching Double infinity;
    // anything else raises ValidationException.
    public static Double getNumberOrCrash(Object obj) throws ValidationException {
        if (obj == null)
            throw new ValidationException("Missing entry");
        IExpr number = F.evaln(F.stringx(obj.toString()));
        Double result;
        try {
            result = Double.parseDouble(number.toString());
        } catch (NumberFormatException e) {
            // Negative infinity is tested first, so the following branch handles only the
            // remaining infinite results.
            if (number.isNegativeInfinity()) {
                result = Double.NEGATIVE_INFINITY;
            } else if (number.isInfinity()) {
                result = Double.POSITIVE_INFINITY;
            } else {
                throw new ValidationException("Not a number " + obj);
            }
        }
        return result;
    }

    // Builds the result reflectively through clazz's constructor that takes a String. For example,
    // Integer.class with "12" gives 12, while Integer.class with "1.5" fails. Any failure, whether
    // the constructor is missing or it throws, becomes a ValidationException whose message is the
    // input text.
    public static <T extends Number> T getNumberOrCrash(Class<T> clazz, Object obj) throws ValidationException {
        if (obj == null)
            throw new ValidationException("Missing entry");
        T result;
        String number = obj.toString();
        try {
            result = clazz.getConstructor(String.class).newInstance(number);
        } catch (Exception e) {
            throw new ValidationException(number);
        }
        return result;

    }


    // Finds the smallest integer exponent used on exp, starting from start. The search descends
    // only through Times and Plus nodes and counts only Power nodes whose base is exp itself.
    // Example with start 0: x^3 + x^-2*y gives min(0, 3, -2) = -2. A bare x is not counted as x^1,
    // and the result never exceeds start.
    public static int getMinimalPotence(IExpr term, IExpr exp, int start) {
        //exp is x
        if (term.isAST()) {
            //x^2
            if (F.Power_2.equals(term.head())) {
                if (term.getAt(1).isSame(exp)) {
                    IExpr p = term.getAt(2);
                    if (p instanceof IInteger) {
                        IInteger in = (IInteger) p;
                        // Only exponents with a zero imaginary part are used. The real part is
                        // read as an int.
                        if (F.C0.equals(in.getIm())) {
                            start = Math.min(start, in.getRe().toInt());
                        }
                    }
                }
            } else if (F.Times_2.equals(term.head()) || F.Plus_2.equals(term.head())) {
                for (IExpr part : term.leaves()) {
                    // start is lowered as the loop runs, so each later leaf is compared against
                    // the minimum found so far.
                    start = Math.min(start, getMinimalPotence(part, exp, start));
                }
            }
        }
        return start;
    }

    // Tests recursively whether function is built from var with the allowed operations. Times is
    // always recursed into, and Plus only when linear is false. With free set, any var-free
    // subterm passes at once. In linear mode a leaf passes if it is numerically 1 or 2, or if it
    // is an integer while fractions is false.
    public static boolean isPolynomial(IExpr function, IExpr var, boolean fractions, boolean linear, boolean free) {
        boolean result = true;
        if (free && function.isFree(var, true)) {
            return result;
        }
        if (function.isAST()) {
            //x^2
            if (F.Power_2.equals(function.head())) {
                // The base must be var itself, and the exponent is checked in linear mode, with
                // free passed on only when fractions is off. Example: with fractions false, the 3
                // in x^3 is var-free and passes; with fractions true, free is off and 3 is neither
                // 1 nor 2, so x^3 fails while x^2 passes.
                if (function.getAt(1).isSame(var) && isPolynomial(function.getAt(2), var, fractions, true, free && !fractions)) {
                    return result;
                }
                result = false;
            } else if (F.Times_2.equals(function.head()) || (!linear && F.Plus_2.equals(function.head()))) {
                for (IExpr term : function.leaves()) {
                    if (isPolynomial(term, var, fractions, linear, free)) {
                        continue;
                    }
                    return false;
                }
                return result;
            } else {
                // Other compound nodes, including Plus in linear mode, get the same leaf test as
                // atoms below.
                if (linear)
                    result = !((fractions || !function.isInteger()) && !function.isNumEqualInteger(F.C1) && !function.isNumEqualInteger(F.C2));
                else
                    result = function.isSame(var) || function.isConstant() || function.isNumber() || (free && function.isFree(var, true));
            }
        } else {
            return linear
                    ? !((fractions || !function.isInteger()) && !function.isNumEqualInteger(F.C1) && !function.isNumEqualInteger(F.C2))
                    : function.isSame(var) || function.isConstant() || function.isNumber() || (free && function.isFree(var, true));
        }
        return result;
    }

    /**
     * aka isElementaryFunction
     *
     * @param function - the function in question
     * @param var      - the variable within that function
     * @return whether the function can be represented in an algebraic equation
     */
    public static boolean isAlgebraical(IExpr function, IExpr var) {
        boolean result;
        if (function.isAST()) {
            //x^2
            if (F.Power_2.equals(function.head())) {
                // Only var itself may be a base, so x^2 passes while 2^x and (x+1)^2 do not.
                result = function.getAt(1).isSame(var) && isAlgebraical(function.getAt(2), var);
            } else if (F.Times_2.equals(function.head()) || F.Plus_2.equals(function.head())) {
                for (IExpr term : function.leaves()) {
                    if (isAlgebraical(term, var)) {
                        continue;
                    }
                    return false;
                }
                return true;
            } else {
                // Any other head, for example a trigonometric function, makes the term
                // non-algebraic.
                result = false;
            }
        } else {
            // Atoms pass if they are constants, numbers or var itself.
            return function.isConstant() || function.isSame(var) || function.isNumber();
        }
        return result;
    }

    /**
     * checks if there are fractions in the passed term
     *
     * @return a Pair of numerator and denominator if the term is a product containing fractions, otherwise null.
     */
    public static Pair<IExpr, IExpr> getFractions(IExpr in) {
        if (in == null) {
            return null;
        }
        if (in.isAST() && F.Times_2.equals(in.head())) {
            List<IExpr> leaves = in.leaves();
            List<IExpr> numerators = new ArrayList<>(leaves.size());
            List<IExpr> denominators = new ArrayList<>(leaves.size());
            for (IExpr leaf : leaves) {
                // A factor counts as a denominator when it is a Power with a negative exponent. An
                // exponent of -1 contributes the bare base; any other contributes the base raised
                // to the negated exponent. Example: 3*x*y^-2 gives numerator 3*x and denominator
                // y^2.
                if (leaf.isAST() && F.Power_2.equals(leaf.head()) && leaf.getAt(2).isNegative()) {
                    if (leaf.getAt(2).isNumEqualInteger(F.CN1))
                        denominators.add(leaf.getAt(1));
                    else
                        denominators.add(F.Power(leaf.getAt(1), leaf.getAt(2).negative()));
                } else {
                    numerators.add(leaf);
                }
            }
            // A product with no negative powers is handled like a non-product and gives null.
            if (denominators.size() == 0) return null;
            // A single factor on either side is used as it is, without a one-element Times node
            // around it.
            IExpr numerator = numerators.size() == 1 ? numerators.get(0) : F.Times((IExpr[]) numerators.toArray(new IExpr[numerators.size()]));
            IExpr denominator = denominators.size() == 1 ? denominators.get(0) : F.Times(denominators.toArray(new IExpr[denominators.size()]));
            return new Pair<>(numerator, denominator);
        }
        return null;
    }

    /**
     * Tests if a Var is present
     *
     * @param term an expression
     * @param var  the variable to be tested
     * @return true if the var is contained in this expression
     */
    public static boolean containsVariable(IExpr term, IExpr var) {
        List<IExpr> leaves = term.leaves();
        boolean result = false;
        if (leaves == null || leaves.size() == 0) {
            return term.isSame(var);
        }
        for (IExpr leaf : leaves) {
            result = result || containsVariable(leaf, var);
        }
        return result;
    }


    /**
     * Resolves a function, structured like a^(b*c)
     *
     * @param term the function to check
     * @return a^(b*c)
     */
    public static IExpr resolvePowerOfPower(IExpr term) {
        if (term == null) {
            throw new IllegalArgumentException("What happened here ?");
        } else {
            if (term.isAST()) {
                List<IExpr> argList = new ArrayList<>(2);
                for (IExpr arg : term.leaves()) {
                    // The condition does not depend on arg, so the merge either returns during the
                    // first iteration or leaves the term unchanged. Example: Log[a] + Log[b] -
                    // Log[c] + d becomes d + Log[a*b/c], with d itself rewritten recursively.
                    if (term.isPlus() && ((IAST) term).size() >= 3) {
                        List<IExpr> numerator = new ArrayList<>(2);
                        List<IExpr> denominator = new ArrayList<>(2);
                        List<IExpr> remainders = new ArrayList<>(2);
                        for (IExpr sub : term.leaves()) {
                            if (sub.isLog() && ((IAST) sub).size() == 2) {
                                numerator.add(sub.getAt(1));
                            } else if (sub.isTimes() && sub.getAt(1).isNumEqualInteger(F.CN1) && sub.getAt(2).isLog() && ((IAST) sub.getAt(2)).size() == 2) {
                                denominator.add(sub.getAt(2).getAt(1));
                            } else {
                                remainders.add(resolvePowerOfPower(sub));
                            }
                        }
                        // A single Log is left as it is; merging needs at least two Log terms.
                        if (numerator.size() + denominator.size() > 1) {
                            IExpr parsedLog = F.Log(F.Divide(
                                    numerator.size() == 0 ? F.C1 : numerator.size() == 1 ? numerator.get(0) : F.Times(numerator.toArray(new IExpr[numerator.size()])),
                                    denominator.size() == 0 ? F.C1 : denominator.size() == 1 ? denominator.get(0) : F.Times(denominator.toArray(new IExpr[denominator.size()]))));
                            remainders.add(parsedLog);
                            if (remainders.size() == 1) {
                                return remainders.get(0);
                            } else {
                                return F.Plus(remainders.toArray(new IExpr[remainders.size()]));
                            }

                        }
                    }
                    // Fires when the current leaf is the Power that serves as the base. For
                    // example, (x^2)^3 becomes x^6. If either exponent evaluates to -1, the
                    // nesting is kept, as in (x^-1)^2.
                    if (term.isPower() && ((IAST) term).size() == 3 && arg.isPower() && arg.isSame(term.getAt(1))) {
                        IExpr exp1 = F.eval(F.Times(term.getAt(2)));
                        IExpr exp2 = F.eval(F.Times(arg.getAt(2)));
                        IExpr result = F.eval(F.Times(term.getAt(2), arg.getAt(2)));
                        if (!exp2.isMinusOne() && !exp1.isMinusOne()) {
                            return F.Power(arg.getAt(1), result);
                        }
                    }
                    if (arg != null) {
                        if (arg.isAST()) {
                            argList.add(resolvePowerOfPower(arg));
                        } else {
                            argList.add(arg);
                        }
                    }
                }
                // Rebuilds the node with its original head from the processed leaves.
                term = new AST(term.head(), argList.toArray(new IExpr[argList.size()]));
            }
        }
        return term;
    }


    /**
     * Factorizes functions of x
     *
     * @param term the functions to be factorized
     * @return a factorized version
     */
    public static IExpr customFactorize(IExpr term) {
        // Atoms and heads without arguments are returned unchanged and are not cached.
        if (term == null || !term.isAST() || !term.isAST() || ((IAST) term).size() == 1) {
            return term;
        }
        IExpr OTerm = term;
        // Cache lookup keyed by the original term. The return paths below that go through putTerm
        // store under OTerm, not under the reduced term.
        IExpr termX = AppMath.cache.getTerm(term);
        if (termX != null) {
            return termX;
        }
        // For a Rule, only the right-hand side is factorized.
        if (F.Rule.equals(term.head())) {
            IExpr right = customFactorize(term.getAt(2));
            return F.Rule(term.getAt(1), right);
        }
        //ignore C1 in multiplication
        if (F.Times_2.equals(term.head())) {
            List<IExpr> allOtheThan1 = new ArrayList<>();
            boolean has1 = false;
            for (IExpr leaf : term.leaves()) {
                if (leaf.isNumEqualInteger(F.C1)) {
                    has1 = true;
                } else {
                    allOtheThan1.add(leaf);
                }
            }
            // After the factors equal to 1 are removed, one remaining factor is returned directly.
            // For example, 1*x becomes x.
            if (has1) {
                term = convertList(F.Times_2, allOtheThan1);
                if (!term.isAST() || ((IAST) term).size() == 1) {
                    return term;
                }
            }
        }

        //distribute inner products like (Sin  * x * ...)[a]   to.--> Sin[a] * x[a] * ... if applicable. Relevant for chain rule
        if (!F.Plus_2.equals(term.head())) {
            List<IExpr> expr = new ArrayList<>(2);
            for (IExpr x : term.leaves()) {
                IExpr y = customFactorize(x);
                expr.add(y);
            }
            // When a Power's factorized base is a product, the exponent is distributed over its
            // factors. For example, (2*x)^3 becomes 2^3 * x^3, with each factor passed through
            // furtherEval.
            if ((term.head().equals(F.Power_2) || term.equals(F.Sqrt)) && expr.size() == 2 && expr.get(0).head().equals(F.Times_2)) {
                List<IExpr> list = new ArrayList<>();
                for (IExpr times : expr.get(0).leaves()) {
                    list.add(furtherEval(new AST(term.head(), times, expr.get(1))));
                }
                IAST parent = F.Times(list.toArray(new IExpr[list.size()]));
                return AppMath.cache.putTerm(OTerm, parent);

            } else {
                // Otherwise the node is rebuilt from factorized leaves and evaluated. The
                // unevaluated node is used if evaluation returns null.
                IExpr parent = new AST(term.head(), expr.toArray(new IExpr[expr.size()]));
                IExpr res = F.eval(parent);
                res = res == null ? parent : res;
                return AppMath.cache.putTerm(OTerm, res);
            }
        } else {
            // In a sum, each summand that is not a product is wrapped as 1*x, so that every entry
            // is a product for the common-factor search.
            List<IExpr> expr = new ArrayList<>(2);
            for (IExpr x : term.leaves()) {
                if (F.Times_2.isSame(x.head())) {
                    expr.add(x);
                } else {
                    expr.add(F.Times(F.C1, x));
                }
            }
            //There is generally, unforeseenly in some special cases, expressions that cant be factorized
            IExpr factor = null;
            // With two or more summands a common factor is searched for; a single summand is
            // returned as it is.
            if (expr.size() > 1) {
                factor = extractMostOftenOccuringTerm(stripMinusSignsInLeaves(expr));
            } else if (expr.size() > 0) {
                factor = expr.get(0);
            }
            if (factor != null) {
                // A sum that came back different from the input is factorized again.
                if (factor.isPlus() && !factor.equals(term)) {
                    factor = customFactorize(factor);
                }
            } else {
                factor = term;
            }
            return AppMath.cache.putTerm(OTerm, factor);
        }
    }

    // Splits each negative factor other than -1 into -1 times its negation. For example, -3*x
    // becomes -1*3*x, so a 3 in one summand can match a -3 in another. Atoms are kept, and
    // single-factor results are unwrapped.
    private static List<IExpr> stripMinusSignsInLeaves(List<IExpr> leaves) {
        List<IExpr> result = new ArrayList<>(2);
        for (IExpr leaf : leaves) {
            if (!leaf.isAST()) {
                result.add(leaf);
            } else {
                List<IExpr> list = new ArrayList<>(2);
                for (IExpr sub : leaf.leaves()) {
                    if (sub.isNegative() && !sub.isNumEqualInteger(F.integer(-1L))) {
                        list.add(F.integer(-1L));
                        list.add(sub.negative());
                    } else {
                        list.add(sub);
                    }
                }
                result.add(list.size() == 1 ? list.get(0) : F.Times(list.toArray(new IExpr[list.size()])));
            }
        }
        return result;
    }

    // Looks for the factor shared by the most summands, divides it out of them and returns
    // factor*(sum of quotients) + the other summands. Every leaf of every summand is a candidate.
    // Powers, sums and Pi are ranked in a separate track that wins over all other candidates.
    // Example: [2*x^2, 3*x^3] picks x^2 (lowest exponent 2) and returns x^2*(2 + 3*x) plus nothing
    // else.
    private static IExpr extractMostOftenOccuringTerm(List<IExpr> terms) {
        if (terms == null || terms.isEmpty()) {
            return null;
        }
        int size = terms.size();
        if (size == 1) {
            return terms.get(0);
        }
        Set<IExpr> subTerms = new HashSet<>();
        for (IExpr expr : terms) {
            if (expr.isAST()) {
                subTerms.addAll(expr.leaves());
            } else {
                subTerms.add(expr);
            }
        }
        IExpr mostUsed1 = null;
        IExpr mostUsed2 = null;
        List<Integer> mostUsedAppearances1 = null;
        List<Integer> mostUsedAppearances2 = null;
        int maxMap1 = 1;
        int maxMap2 = 1;

        IExpr lowestPower = null;
        for (IExpr firstTerm : subTerms) {
            int mapVal1 = 0;
            List<Integer> appearsIn1 = new ArrayList<>(subTerms.size());
            for (int i = 0; i < size; i++) {
                IExpr term = terms.get(i);
                boolean s1 = F.Power_2.equals(firstTerm.head());
                IExpr fBase = null;
                IExpr fPow = null;
                if (s1) {
                    fBase = firstTerm.getAt(1);
                    fPow = firstTerm.getAt(2);
                }
                if (term.isAST()) {
                    for (IExpr leaf : term.leaves()) {

                        boolean s2 = F.Power_2.equals(leaf.head());
                        // A leaf matches if it equals the candidate or its negation, if it is a
                        // Power with the same base, or if it is a Power whose base is the negated
                        // base. An index is added once for each matching leaf.
                        if (leaf.isSame(firstTerm) || leaf.negative().isSame(firstTerm)) {
                            mapVal1++;
                            appearsIn1.add(i);
                        } else if (s1 && s2) {
                            IExpr sBase = leaf.getAt(1);
                            IExpr sPow = leaf.getAt(2);
                            if (sBase.isSame(fBase)) {
                                // For powers with numeric exponents the smallest exponent seen is
                                // kept, so x^2 and x^3 lead to extracting x^2.
                                if (isNumber(sPow) && isNumber(fPow) && (lowestPower == null || isNumber(lowestPower))) {
                                    IExpr min = F.eval(F.Min(sPow, fPow));
                                    if (min != null && isNumber(min)) {
                                        if (lowestPower != null) {
                                            min = F.eval(F.Min(lowestPower, min));
                                        }
                                        lowestPower = min;
                                    }
                                }
                                if (lowestPower == null) {
                                    lowestPower = fPow;
                                }
                                mapVal1++;
                                appearsIn1.add(i);
                            } else if (sBase.negative().isSame(fBase)) {
                                mapVal1++;
                                appearsIn1.add(i);
                            }
                        }
                    }
                }
            }
            // The trivial factors 0, 1 and -1 are counted but never chosen.
            if (firstTerm.isNumEqualInteger(F.C0) || firstTerm.isNumEqualInteger(F.C1) || firstTerm.isNumEqualInteger(F.CN1)) {
                continue;
            }
            // Both maxima start at 1, so a candidate must match at least twice to be chosen. Only
            // a strictly higher count replaces the current choice, so on a tie the first candidate
            // in set order stays.
            if (maxMap2 < mapVal1 && (F.Power_2.equals(firstTerm.head()) || F.Plus_2.equals(firstTerm.head()) || F.Pi.isSame(firstTerm))) {
                maxMap2 = mapVal1;
                mostUsed2 = firstTerm;
                mostUsedAppearances2 = appearsIn1;
                // A power candidate is replaced by its base raised to the lowest exponent found.
                if (lowestPower != null && mostUsed2.isPower()) {
                    mostUsed2 = F.Power(mostUsed2.getAt(1), lowestPower);
                }
            } else if (maxMap1 < mapVal1) {
                maxMap1 = mapVal1;
                mostUsed1 = firstTerm;
                mostUsedAppearances1 = appearsIn1;
            }
        }
        IExpr value;
        List<Integer> indexes;
        if (mostUsed2 != null) {
            value = mostUsed2;
        } else {
            value = mostUsed1;
        }
        if (mostUsed2 != null) {
            indexes = mostUsedAppearances2;
        } else {
            indexes = mostUsedAppearances1;
        }
        // If no factor was chosen or it matched fewer than twice, each summand is only
        // re-evaluated and the sum is rebuilt.
        if (value == null || indexes.size() <= 1) {
            if (terms.size() > 0) {
                List<IExpr> newTerms = new ArrayList<>(terms.size());
                for (IExpr term : terms) {
                    newTerms.add(furtherEval(term));
                }
                return convertList(F.Plus_2, newTerms);
            }
            return null;

        }
        List<IExpr> timeComb = new ArrayList<>(2);
        List<IExpr> restExpr = new ArrayList<>(2);
        for (int i = 0; i < size; i++) {
            IExpr expr = terms.get(i);
            if (indexes.contains(i)) {
                if (!expr.isAST()) {
                    timeComb.add(expr);
                } else {
                    List<IExpr> timeCombList = new ArrayList<>();
                    for (IExpr test : expr.leaves()) {
                        // Dividing by the extracted power subtracts its exponent from the exponent:
                        // x^3 with x^2 extracted leaves x, and x^2 leaves 1.
                        if (lowestPower != null && value.isPower() && value.getAt(1).isSame(test.getAt(1))) {
                            IExpr sub = F.eval(F.Subtract(test.getAt(2), value.getAt(2)));
                            if (sub.isNumEqualInteger(F.C0)) {
                                timeCombList.add(F.C1);
                            } else if (sub.isNumEqualInteger(F.C1)) {
                                timeCombList.add(test.getAt(1));
                            } else {
                                timeCombList.add(F.Power(test.getAt(1), sub));
                            }
                        } else {
                            // A leaf equal to the extracted factor drops out. Its negation leaves
                            // -1. A power of the negated base leaves -1 only for an odd or
                            // non-integer exponent; (-x)^3 against x^3 gives -1, while (-x)^2
                            // gives nothing.
                            if (!value.isSame(test)) {
                                if (value.negative().isSame(test)) {
                                    timeCombList.add(F.CN1);
                                } else if (value.isPower() && test.isPower() && test.getAt(1).negative().isSame(value.getAt(1))) {
                                    if (!(test.getAt(2) instanceof IInteger) || ((IInteger) test.getAt(2)).intValue() % 2 != 0) {
                                        timeCombList.add(F.CN1);
                                    }
                                } else {
                                    timeCombList.add(test);
                                }
                            }
                        }
                    }

                    List<IExpr> timeCombRemoved = new ArrayList<>(timeCombList.size());
                    for (IExpr sub : timeCombList) {
                        // Factors that are numerically 1 are removed from the quotient.
                        if (!(sub.isNumeric() || sub.isNumber()) || !sub.isNumEqualInteger(F.C1)) {
                            timeCombRemoved.add(sub);
                        }
                    }

                    // If every factor was 1, a single 1 is kept, so that the summand still counts.
                    // For example, x^2 divided by x^2 contributes 1.
                    if (timeCombRemoved.isEmpty()) {
                        if (!timeCombList.isEmpty()) {
                            timeComb.add(F.C1);
                        }
                    } else {
                        timeComb.add(convertList(F.Times_2, timeCombRemoved));
                    }
                }
            } else {
                restExpr.add(expr);
            }
        }
        List<IExpr> result = new ArrayList<>(restExpr.size() + 1);
        if (timeComb.size() > 0) {
            // The extracted factor multiplies the re-evaluated sum of all quotients.
            result.add(F.Times(value, furtherEval(convertList(F.Plus_2, timeComb))));
        }
        if (restExpr.size() > 0) {
            for (IExpr expr : restExpr) {
                result.add(furtherEval(expr));
            }
        }
        return convertList(F.Plus_2, result);
    }

    // Fully expands the term and factorizes it again. This is the recursive step between
    // customFactorize and extractMostOftenOccuringTerm.
    private static IExpr furtherEval(IExpr term) {
        return customFactorize(F.evalExpandAll(term));
    }

    private static boolean isNumber(IExpr term) {
        return term instanceof INum || term instanceof INumber;
    }

    // INum values are read directly. Other numbers give their real part when the imaginary part is
    // below 1e-14; everything else throws.
    private static double getNumber(IExpr lowestPower) {
        if (lowestPower instanceof INum) {
            return ((INum) lowestPower).doubleValue();
        }
        if (lowestPower instanceof INumber && ((INumber) lowestPower).getIm().doubleValue() < 1e-14) {
            return ((INumber) lowestPower).getRe().doubleValue();
        }
        throw new IllegalArgumentException("Nope");
    }

    /**
     * fixes functions like e^(sin(x)+cos(x))
     */
    public static Pair<IExpr, Boolean> normalizePowerExpressions(IExpr term, IExpr var) {
        if (term.isAST()) {
            List<IExpr> argList = term.leaves();
            List<IExpr> headParts = new ArrayList<>(argList.size());
            boolean changed = false;
            for (IExpr arg : argList) {
                Pair<IExpr, Boolean> p;
                // Each Power or Exp leaf is rewritten by handlePowerExpr and every other leaf is
                // searched recursively. The changed flags are ORed together.
                if (arg.isPower() || F.Exp.equals(arg.head())) {
                    p = handlePowerExpr(arg, var);
                } else {
                    p = normalizePowerExpressions(arg, var);
                }
                changed |= p.second;
                headParts.add(p.first);
            }
            // The node is rebuilt with its head even when no leaf changed.
            return new Pair<>(new AST(term.head(), headParts.toArray(new IExpr[headParts.size()])), changed);
        }
        return new Pair<>(term, false);
    }


    // Rewrites base^p with base E. Exponents free of var stay unchanged. A sum in the exponent
    // becomes a product of powers, for example 2^(x+1) becomes 2^x * 2^1, with each part handled
    // recursively. For a product in the exponent, the var factors go inside and the constant
    // factors outside: 2^(3*x) becomes (E^x)^(3*Log(2)). Any other exponent gives E^(Log(base)*p),
    // so 2^x becomes E^(Log(2)*x).
    private static Pair<IExpr, Boolean> handlePowerExpr(IExpr term, IExpr var) {
        IExpr base;
        IExpr p;
        boolean changed = false;
        if (term.isPower()) {
            base = term.getAt(1);
            p = term.getAt(2);
        } else if (F.Exp.equals(term.head())) {
            // Exp[p] is treated as E^p and marked changed, because the written form changes even
            // though the value does not.
            base = F.E;
            p = term.getAt(1);
            changed = true;
        } else {
            throw new IllegalArgumentException("Not possible");
        }
        //don't mess with numbers like e^2
        if (!containsVariable(p, var)) {
            return new Pair<>(term, false);
        }
        // The base counts as e when it is the symbol E, the head Exp, or a numeric value within
        // 1e-14 of e. In that case no Log factor is added.
        boolean doSimplify = base instanceof INum && Math.abs(((INum) base).doubleValue() - 2.718281828459045) < 1e-14
                || F.Exp.equals(base) || F.E.isSame(base);

        Pair<IExpr, Boolean> r;
        if (p.isPlus()) {
            List<IExpr> ps = p.leaves();
            List<Pair<IExpr, Boolean>> list = new ArrayList<>(ps.size());
            for (IExpr xp : ps) {
                Pair<IExpr, Boolean> pair = handlePowerExpr(F.Power(base, xp), var);
                list.add(pair);
            }
            r = convertBoolList(F.Times_2, list);
        } else if (p.isTimes()) {
            List<IExpr> factors = p.leaves();
            List<IExpr> nonChangingFactors = new ArrayList<>(factors.size());
            List<IExpr> changingFactors = new ArrayList<>(factors.size());
            for (IExpr f : factors) {
                if (containsVariable(f, var)) {
                    changingFactors.add(f);
                } else {
                    nonChangingFactors.add(f);
                }
            }
            if (changingFactors.size() > 0) {
                // A base other than e contributes Log(base) as a constant factor. With base e,
                // E^(3*x) becomes (E^x)^3.
                if (!doSimplify) {
                    nonChangingFactors.add(F.Log(base));
                }
                IExpr other = convertList(F.Times_2, changingFactors);
                IExpr log = convertList(F.Times_2, nonChangingFactors);
                // Returns the term unchanged if either side of the split is empty, so a half-built
                // nesting is never produced.
                if (other == null || log == null || nonChangingFactors.size() <= 0 || changingFactors.size() <= 0) {
                    return new Pair<>(term, false);
                }
                IExpr newTerm = F.Power(F.Power(F.E, other), log);
                r = new Pair<>(newTerm, true);
            } else {
                return new Pair<>(term, false);
            }
        } else {
            IExpr multipliedTerm = doSimplify ? p : F.Times(F.Log(base), p);
            // changed is set when the input used the Exp form or a Log factor was added. E^x alone
            // stays unchanged.
            r = new Pair<>(F.Power(F.E, multipliedTerm), changed || !doSimplify);
        }
        return r;
    }


    // Two or more items become a node with the given head, and one item is returned as it is. An
    // empty list gives 1 for Times and 0 for Plus; any other head throws.
    static IExpr convertList(ISymbol head, List<IExpr> list) {
        if (list.size() > 1) {
            return new AST(head, list.toArray(new IExpr[list.size()]));
        }
        if (list.size() > 0) {
            return list.get(0);
        }
        if (F.Times_2.equals(head)) {
            return F.C1;
        }
        if (F.Plus_2.equals(head)) {
            return F.C0;
        }
        throw new IllegalArgumentException("Expect a Nullpointer");
    }

    // Like convertList, but the change flags of all pairs are ORed together. A single pair is
    // returned as it is, and an empty list gives null.
    static Pair<IExpr, Boolean> convertBoolList(ISymbol head, List<Pair<IExpr, Boolean>> list) {
        if (list.size() > 1) {
            IExpr[] all = new IExpr[list.size()];
            boolean b = false;
            for (int i = 0; i < all.length; i++) {
                Pair<IExpr, Boolean> p = list.get(i);
                all[i] = p.first;
                b = b | p.second;
            }
            return new Pair<>(new AST(head, all), b);
        }
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Reads the first two summands. If the second is -1 times a node with the same head, both with
    // exactly two arguments, and they share one argument, the sum becomes the difference of the
    // other arguments. This repeats while a sum remains. Example: 7*x + -1*(5*x) becomes 7 + -1*5,
    // which then stops because its summands are atoms.
    public static IExpr symmetricalStripDown(IExpr term) {
        //Remove 7x + -5x if operations are allowed
        while (F.Plus_2.isSame(term.head())) {
            IExpr pre = term.getAt(1);
            IExpr toDel = term.getAt(2);
            if (F.Times_2.isSame(toDel.head()) && toDel.getAt(1).isSame(F.integer(-1L))) {
                toDel = toDel.getAt(2);
                if (pre.head().isSame(toDel.head()) && pre.isAST() && toDel.isAST() && ((IAST) pre).size() == 3 && ((IAST) toDel).size() == 3) {
                    if (pre.isPower() && toDel.isPower()) {
                        IExpr pow1 = pre.getAt(2);
                        IExpr pow2 = toDel.getAt(2);
                        // When either node is a power with an even integer exponent, the current
                        // term is returned unchanged.
                        if (pow1 instanceof IInteger && ((IInteger) pow1).intValue() % 2 == 0 || pow2 instanceof IInteger && ((IInteger) pow2).intValue() % 2 == 0) {
                            return term;
                        }
                    }
                    if (pre.getAt(1).isSame(toDel.getAt(1))) {
                        term = F.Plus(pre.getAt(2), F.Times(F.integer(-1L), toDel.getAt(2)));
                    } else if (pre.getAt(2).isSame(toDel.getAt(2))) {
                        term = F.Plus(pre.getAt(1), F.Times(F.integer(-1L), toDel.getAt(1)));
                    } else {
                        break;
                    }
                    continue;
                }
                break;
            } else {
                break;
            }
        }

        return term;
    }

    // Multiplies away denominators. A product with fractions gives its numerator. In a sum, each
    // summand is multiplied by all denominators, and each fraction's own denominator cancels once.
    // Example: a/b + c/d + e becomes d*a + b*c + b*d*e. Other terms are returned unchanged.
    public static IExpr removeDenominators(IExpr term) {
        if (term.isAST()) {
            Pair<IExpr, IExpr> p;
            if (term.isTimes() && (p = getFractions(term)) != null) {
                return p.first;
            } else if (term.isPlus()) {
                List<IExpr> newResult = null;
                List<IExpr> leaves = term.leaves();
                List<Pair<IExpr, IExpr>> fractions = new ArrayList<>(2);
                List<IExpr> nonFractions = new ArrayList<>(2);
                for (IExpr leave : leaves) {
                    p = getFractions(leave);
                    if (p == null) {
                        nonFractions.add(leave);
                    } else {
                        fractions.add(p);
                    }
                }
                if (fractions.size() == 0) {
                    return term;
                }

                newResult = new ArrayList<>(2);
                for (IExpr nonFracs : nonFractions) {
                    List<IExpr> timesList = getTimes(fractions, null);
                    timesList.add(nonFracs);
                    newResult.add(convertList(F.Times_2, timesList));
                }

                for (Pair<IExpr, IExpr> expr : fractions) {
                    List<IExpr> timesList = getTimes(fractions, expr.second);
                    timesList.add(expr.first);
                    newResult.add(convertList(F.Times_2, timesList));
                }
                return convertList(F.Plus_2, newResult);
            }

        }
        return term;

    }

    // Collects the denominators of all fractions, leaving out one occurrence of
    // denominatorOther; null keeps all of them.
    private static List<IExpr> getTimes(List<Pair<IExpr, IExpr>> fractions, IExpr denominatorOther) {
        List<IExpr> res = new ArrayList<>(fractions.size());
        boolean skipped = false;
        for (Pair<IExpr, IExpr> s : fractions) {
            if (denominatorOther == null || skipped || (!denominatorOther.equals(s.second))) {
                res.add(s.second);
            } else {
                skipped = true;
            }
        }
        return res;
    }

    /**
     * Finds functions of the variable that are seperated from the rest of the function, like tan(x)
     */
    public static List<IExpr> findFunctionsOfVariable(IExpr term, IExpr var) {
        // Atoms have no leaves, so they give an empty list.
        List<IExpr> leaves = term.leaves();
        if (leaves == null || leaves.size() <= 0) {
            return new ArrayList<>(0);
        }
        List<IExpr> functions = new ArrayList<>(leaves.size());

        for (IExpr leave : leaves) {
            // When a leaf is var itself, only the enclosing node is returned and earlier matches
            // are discarded. Example: Tan[x] + Sin[2*x] gives [Tan[x], 2*x].
            if (leave.isSame(var)) {
                functions.clear();
                functions.add(term);
                return functions;
            } else {
                functions.addAll(findFunctionsOfVariable(leave, var));
            }
        }
        return functions;
    }


    // Copies the matrix, then fills each of the first permutation.length rows from the source row
    // chosen by getPerm. Example with [2,0,1]: the forward direction sets rows 0, 1 and 2 from
    // source rows 1, 2 and 0, while the inverse direction takes row 0 from row 2. Rows beyond the
    // permutation length keep their copied values.
    public static FieldMatrix<ExprFieldElement> applyPermutation(FieldMatrix<ExprFieldElement> matrix, int[] permutation, boolean inverse) {
        int len = permutation.length;
        FieldMatrix<ExprFieldElement> ret = matrix.copy();
        for (int i = 0; i < len; i++) {
            ret.setRow(i, matrix.getRow(getPerm(permutation, i, inverse)));
        }
        return ret;
    }

    // Appends value to the list under key, creating the list on first use.
    private static void update(Map<Integer, List<Integer>> map, int key, int value) {
        List<Integer> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    // Picks the key with the fewest remaining candidates and assigns it its first candidate. That
    // candidate is then removed from every other list, and keys whose lists become empty are
    // dropped. The input map is changed in place. The method returns (key, candidate), or null
    // when no non-empty list remains. The sort is stable, so ties keep the map's iteration order.
    private static <S> Pair<S, S> filterAndSortByLength(Map<S, List<S>> input) {
        List<Pair<S, List<S>>> list = new ArrayList<>();
        for (Map.Entry<S, List<S>> e : input.entrySet()) {
            List<S> v = e.getValue();
            if (!v.isEmpty()) {
                list.add(new Pair<>(e.getKey(), v));
            }
        }
        Collections.sort(list, new Comparator<Pair<S, List<S>>>() {
            @Override
            public int compare(Pair<S, List<S>> o1, Pair<S, List<S>> o2) {
                return o1.second.size() - o2.second.size();
            }
        });
        if (list.size() > 0) {
            Pair<S, List<S>> pair = list.get(0);
            List<S> v = pair.second;
            S k = pair.first;
            S t = v.get(0);
            input.remove(k);
            List<S> delete = new ArrayList<>();
            for (Map.Entry<S, List<S>> e : input.entrySet()) {
                e.getValue().remove(t);
                if (e.getValue().isEmpty()) {
                    delete.add(e.getKey());
                }
            }
            for (S d : delete) {
                input.remove(d);
            }
            return new Pair<S, S>(k, t);
        } else {
            return null;
        }
    }


    // For each column j below min(rows, columns), lists the rows whose entry is not equal to a
    // zero ExprFieldElement.
    private static Map<Integer, List<Integer>> getCandidates(FieldMatrix<ExprFieldElement> matrix, int len, int subLen) {
        ExprFieldElement zero = new ExprFieldElement(F.C0);
        Map<Integer, List<Integer>> candidates = new HashMap<>();

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < Math.min(len, subLen); j++) {
                if (!zero.equals(matrix.getEntry(i, j))) {
                    update(candidates, j, i);
                }
            }
        }
        return candidates;
    }

    // Assigns columns to rows greedily, most constrained column first, until no candidates are
    // left. Columns that never get an assignment keep their starting value.
    private static int[] findPermutations(int[] permutations, Map<Integer, List<Integer>> candidates) {
        while (true) {
            Pair<Integer, Integer> pair = filterAndSortByLength(candidates);
            if (pair == null) {
                break;
            } else {
                permutations[pair.first] = pair.second;
            }
        }
        Arrays.toString(permutations);
        return permutations;
    }

    // Starts from the identity, so each unassigned index maps to itself. Example: [[0,1],[1,0]]
    // gives column 0 the candidates [1] and column 1 the candidates [0], so the result is [1,0]
    // whichever column is taken first.
    public static int[] getPermutations(FieldMatrix<ExprFieldElement> matrix) {
        int len = matrix.getRowDimension();
        int subLen = matrix.getColumnDimension();
        int[] permutation = new int[len];
        for (int i = 0; i < len; i++) {
            permutation[i] = i;
        }
        return findPermutations(permutation, getCandidates(matrix, len, subLen));
    }

    // The forward direction searches for the position that holds i, falling back to i itself; the
    // inverse direction reads permutation[i] directly.
    private static int getPerm(int[] permutation, int i, boolean inverse) {
        if (!inverse) {
            for (int j = 0; j < permutation.length; j++) {
                if (permutation[j] == i) {
                    return j;
                }
            }
            return i;
        } else {
            return permutation[i];
        }
    }

    // Returns the term as it is.
    public static IExpr reSymbolise(IExpr term) {
        return term;
    }

    public static double rad2deg(double radians) {
        double degrees = 180 * radians / Math.PI;
        return degrees;
    }

    // Builds a Times node with the double value of 180/π, the same factor that the double overload
    // applies.
    public static IAST rad2deg(IExpr radians) {
        return F.Times(radians, F.num(57.29577951308232));
    }

    public static double deg2rad(double degrees) {
        double radians = Math.PI * degrees / 180;
        return radians;
    }

    // Builds a Times node with the double value of π/180.
    public static IAST deg2rad(IExpr degrees) {
        return F.Times(degrees, F.num(0.017453292519943295));
    }
}
