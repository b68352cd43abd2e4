/*
 * Evaluates a piecewise-defined expression for the Symja engine and provides static helpers that
 * work on the same argument layout: index 0 is the head, then expressions at odd indices alternate
 * with their conditions at the next even index. The check "size at least 3 and odd" recurs
 * throughout and means at least one complete expression/condition pair. Evaluation returns the
 * first expression whose condition evaluates to True. The helpers read the variable from the first
 * condition, differentiate or substitute into every piece while keeping conditions, look up pieces
 * and boundary values, and validate that the conditions are simple comparisons in one variable
 * whose ranges do not overlap. LESS and GREATER are shared by the validation code to tell
 * comparison directions apart by name.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Example layout: Piecewise(-x, x<0, x, x>=0) has size 5. Index 1 holds -x with condition x<0 at
 * index 2, and index 3 holds x with condition x>=0 at index 4.
 */
public class Piecewise extends AbstractFunctionEvaluator {

    /**
     * Lowercase name of Less. It is matched with contains(), so LessEqual heads count as the same
     * direction. The direction checks below depend on this.
     */
    private static final String LESS = F.Less.toString().toLowerCase();

    /**
     * Lowercase name of Greater, matched the same way, so GreaterEqual counts as greater.
     */
    private static final String GREATER = F.Greater.toString().toLowerCase();

    private static final Logger LOG = LoggerFactory.getLogger(Piecewise.class);

    /**
     * Reads the variable from the first condition only: for both x<3 and 3<x it returns x.
     * Constant symbols are not excluded here, so Pi<x yields Pi. Returns null for malformed input
     * or when neither operand of the first condition is a symbol.
     */
    public static IExpr getVariable(IAST f) {
        if (f.size() >= 3 && f.size() % 2 == 1) {
            IExpr x = f.arg2();
            if (x.isAST()) {
                if (((IAST) x).arg1().isSymbol()) {
                    return ((IAST) x).arg1();
                } else if (((IAST) x).arg2().isSymbol()) {
                    return ((IAST) x).arg2();
                }
            }
        }
        return null;
    }

    /**
     * Collects one boundary value per comparison, e.g. conditions x<=0 and x>0 give List(0, 0).
     * Non-AST conditions such as True are skipped. The And split must happen before sorting so
     * that each bound is sorted on its own.
     */
    public static IAST getNotDefinedFunctionParts(IAST f) {
        IAST conditions = F.List();
        if (f.size() >= 3 && f.size() % 2 == 1) {
            for (int i = 2; i < f.size(); i += 2) {
                IExpr condition = f.get(i);
                if (condition.isAST()) {
                    conditions.add(condition);
                }
            }
        }

        IAST result = getDefinitionsSpaces(sortConditions(splitAnd(conditions)));

        return result;
    }

    /**
     * Flattens one level only: each And contributes its operands, and anything else is kept whole.
     */
    private static IAST splitAnd(IAST conditions) {
        IAST result = F.List();

        for (IExpr condition : conditions) {
            if (condition.isAnd()) {
                for (IExpr conditionPart : (IAST) condition) {
                    result.add(conditionPart);
                }
            } else {
                result.add(condition);
            }
        }

        return result;
    }

    /**
     * Starts at 1 because index 0 of a List holds its head.
     */
    private static IAST getDefinitionsSpaces(IAST conditions) {
        IAST result = F.List();

        for (int i = 1; i < conditions.size(); i++) {
            result.add(getNumberFromCondition(conditions.get(i)));
        }
        return result;
    }

    /**
     * Returns the side opposite the non-constant symbol, so x<3 and 3>x both give 3. If neither
     * side is such a symbol, as in x+1<3, a NaN number marks that entry.
     */
    private static IExpr getNumberFromCondition(IExpr condition) {
        if (((IAST) condition).arg1().isSymbol() && !((IAST) condition).arg1().isConstant()) {
            return ((IAST) condition).arg2();
        } else if (((IAST) condition).arg2().isSymbol() && !((IAST) condition).arg2().isConstant()) {
            return ((IAST) condition).arg1();
        }
        return F.num(Double.NaN);
    }

    /**
     * True for LessEqual, GreaterEqual and Equal, because their lowercase names contain Equal's.
     * Unequal also contains it and is therefore excluded explicitly.
     */
    private static boolean hasEquals(IExpr conditionPart) {
        return conditionPart.head().toString().toLowerCase().contains(F.Equal.toString().toLowerCase())
                && !conditionPart.head().equals(F.Unequal);
    }

    /**
     * Sorts a copy by bound, leaving the argument unchanged. A list with at most one entry (size
     * up to 2 counting the head) is returned unsorted.
     */
    private static IAST sortConditions(IAST conditions) {
        IAST result = (IAST) conditions.copy();
        if (result.size() > 2)
            Collections.sort(result, new Comparator<IExpr>() {
                @Override
                public final int compare(IExpr condition1, IExpr condition2) {
                    if (condition1.isAST() && condition2.isAST()) {
                        // condition1 has the form c op x, so its bound is arg1. That bound is
                        // compared with condition2's bound, taken from whichever side lacks the
                        // variable.
                        if (((IAST) condition1).arg2().isSymbol() && !((IAST) condition1).arg2().isConstant()) {
                            if (((IAST) condition2).arg1().isSymbol() && !((IAST) condition2).arg1().isConstant()) {
                                return ((IAST) condition1).arg1().compareTo(((IAST) condition2).arg2());
                            } else if (((IAST) condition2).arg2().isSymbol() && !((IAST) condition2).arg2().isConstant()) {
                                return ((IAST) condition1).arg1().compareTo(((IAST) condition2).arg1());
                            }
                        } else if (((IAST) condition1).arg1().isSymbol() && !((IAST) condition1).arg1().isConstant()) {
                            // condition1 has the form x op c, so its bound is arg2. For example,
                            // x<5 against 2<x compares 5 with 2.
                            if (((IAST) condition2).arg1().isSymbol() && !((IAST) condition2).arg1().isConstant()) {
                                return ((IAST) condition1).arg2().compareTo(((IAST) condition2).arg2());
                            } else if (((IAST) condition2).arg2().isSymbol() && !((IAST) condition2).arg2().isConstant()) {
                                return ((IAST) condition1).arg2().compareTo(((IAST) condition2).arg1());
                            }
                        }
                    }
                    // Pairs where either variable side cannot be found compare as equal and keep
                    // their relative order.
                    return 0;
                }
            }
            );
        return result;
    }

    /**
     * Differentiates with respect to the variable of the first condition.
     */
    public static IExpr getDerivative(IAST f) {
        return getDerivative(f, getVariable(f));
    }

    /**
     * Differentiates and evaluates each expression while copying each condition as is, so boundary
     * points keep their original inclusion. The Piecewise head is looked up by the lowercase class
     * name in the predefined symbol map. Returns null for malformed input.
     */
    public static IExpr getDerivative(IAST f, IExpr x) {
        AST result = null;
        if (f.size() >= 3 && f.size() % 2 == 1) {
            result = new AST(F.PREDEFINED_SYMBOLS_MAP.get(Piecewise.class.getSimpleName().toLowerCase()));
            for (int i = 1; i < f.size(); i += 2) {
                result.add(F.eval(F.D(f.get(i), x)));
                result.add(f.get(i + 1));
            }
        }
        return result;
    }

    /**
     * Applies the rules to every expression but not to the conditions, and evaluates each result.
     * Malformed input is returned unchanged.
     */
    public static IExpr replace(IAST f, IAST rules) {
        if (f.size() >= 3 && f.size() % 2 == 1) {
            IAST result = new AST(F.PREDEFINED_SYMBOLS_MAP.get(Piecewise.class.getSimpleName().toLowerCase()));
            getVariable(f);
            for (int i = 1; i < f.size(); i += 2) {
                result.add(F.eval(F.ReplaceAll(f.get(i), rules)));
                result.add(f.get(i + 1));
            }
            f = result;
        }
        return f;
    }

    /**
     * Returns the expression of the first pair whose condition evaluates to True at endpoint l or
     * r once the first condition's variable is substituted. For Piecewise(-x, x<0, x, x>=0) with
     * l=-1 and r=2, x<0 is True at -1, so -x is returned. Only the two endpoints are tested.
     * Returns null if no pair matches.
     */
    public static IExpr getDefinitionPartForRange(IAST f, IExpr l, IExpr r) {
        if (f.size() >= 3 && f.size() % 2 == 1) {
            IExpr x = getVariable(f);
            for (int i = 1; i < f.size(); i += 2) {
                IExpr fl = F.eval(F.ReplaceAll(f.get(i + 1), F.Rule(x, l)));
                IExpr fr = F.eval(F.ReplaceAll(f.get(i + 1), F.Rule(x, r)));
                if (fl.isTrue() || fr.isTrue()) {
                    return f.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Matches expressions by equals and returns the condition of the first match, or False when
     * none matches. f must be an AST.
     */
    public static IExpr getConditionForFunctionalPart(IExpr f, IExpr formula) {
        for (int i = 1; i < ((IAST) f).size(); i += 2) {
            if (((IAST) f).get(i).equals(formula)) {
                return ((IAST) f).get(i + 1);
            }
        }
        return F.False;
    }

    /**
     * Expressions at odd indices, in order. There is no size check, so a trailing unpaired
     * argument is included too.
     */
    public static IAST getFunctionParts(IAST f) {
        IAST result = F.List();
        for (int i = 1; i < f.size(); i += 2) {
            result.add(f.get(i));
        }
        return result;
    }

    /**
     * Returns true only if three passes succeed: every condition has the allowed shape; chained
     * comparisons are consistent and no condition is repeated; and no boundary value of one
     * condition falls inside another condition's range.
     */
    public static boolean checkConditions(IAST input, IExpr x) {
        for (int i = 2; i < input.size(); i = i += 2) {
            IExpr condition = input.get(i);
            // size()==3 allows exactly two operands, so an And of three comparisons is rejected
            // here.
            if (isCondition(condition) && ((IAST) condition).size() == 3) {
                if (!checkSingleCondition(condition.getAt(1), condition.getAt(2), x)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Duplicates are detected by text: a repeated condition grows the list but not the set, so
        // list size minus the head differs from the set size.
        Set<String> conditions = new HashSet<>();
        IAST conditionsList = F.List();
        for (int i = 2; i < input.size(); i = i += 2) {
            IExpr condition = input.get(i);
            // Only an And, or a comparison with a nested comparison operand, gets the direction
            // and non-empty range test.
            if ((isCondition(condition.getAt(1)) || isCondition(condition.getAt(2)))
                    && !checkSymbolsOfMultipleConditions(condition, x)) {
                return false;
            }
            conditionsList.add(condition);
            conditions.add(condition.toString());
        }
        if (conditionsList.size() - 1 != conditions.size()) {
            return false;
        }
        // Iterates a copy because checkConditionsForSingleCondition receives conditionsList. Each
        // part of an And is checked separately with its own bound and inclusion flag.
        for (IExpr condition : (IAST) conditionsList.copy()) {
            if (condition.isAnd()) {
                for (IExpr subCondition : (IAST) condition) {
                    // The bound v is the operand free of x: 3 for both x<3 and 3<x.
                    IExpr v = subCondition.getAt(1).isFree(x, true) ? subCondition.getAt(1) : subCondition.getAt(2);
                    boolean equals = hasEquals(subCondition);
                    if (!checkConditionsForSingleCondition(conditionsList, condition, v, x, equals)) {
                        return false;
                    }
                }
            } else {
                IExpr v = condition.getAt(1).isFree(x, true) ? condition.getAt(1) : condition.getAt(2);
                boolean equals = hasEquals(condition);
                if (!checkConditionsForSingleCondition(conditionsList, condition, v, x, equals)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For an And, the test uses both bounds. With And(x<3, 1<x), r0=3 and l0=1, and the first part
     * is a Less, so Less(1,3) must evaluate to True, meaning the range is not empty. For a
     * comparison with one nested comparison, such as Less(3, Less(x,5)), the plain operand 3 is
     * tested against the nested bound 5 as Less(3,5).
     */
    private static boolean checkSymbolsOfMultipleConditions(IExpr condition, IExpr x) {
        if (isMultipleConditionInvalid(condition)) {
            return false;
        } else {
            IAST conditionTest;

            if (condition.isAnd()) {
                IExpr r0, l0;
                if (condition.getAt(1).getAt(1).isFree(x, true)) {
                    r0 = condition.getAt(1).getAt(1);
                } else {
                    r0 = condition.getAt(1).getAt(2);
                }
                if (condition.getAt(2).getAt(1).isFree(x, true)) {
                    l0 = condition.getAt(2).getAt(1);
                } else {
                    l0 = condition.getAt(2).getAt(2);
                }
                conditionTest = condition.getAt(1).head().toString().toLowerCase().contains(LESS)
                        ? F.Less(l0, r0) : F.Greater(l0, r0);
            } else {

                IExpr multipleCondition2, multipleCondition1;
                if (isCondition(condition.getAt(1))) {
                    multipleCondition2 = condition.getAt(1);
                    multipleCondition1 = condition.getAt(2);
                } else {
                    multipleCondition2 = condition.getAt(2);
                    multipleCondition1 = condition.getAt(1);
                }
                IExpr r0;
                if (multipleCondition2.getAt(1).isFree(x, true)) {
                    r0 = multipleCondition2.getAt(1);
                } else {
                    r0 = multipleCondition2.getAt(2);
                }
                conditionTest = condition.head().toString().toLowerCase().contains(LESS)
                        ? F.Less(multipleCondition1, r0) : F.Greater(multipleCondition1, r0);
            }
            return F.eval(conditionTest).isTrue();
        }
    }

    /**
     * Substitutes v, the bound of condition, into every other condition to find overlaps at that
     * boundary. With x<=1 and x>1, v=1 from x>1 makes x<=1 True. Its Equal form 1==1 is True and
     * x>1 is strict, so the boundary only touches and passes. If both conditions include the same
     * point, the method fails.
     */
    private static boolean checkConditionsForSingleCondition(IAST conditions, IExpr condition, IExpr v, IExpr x, boolean equals) {
        for (IExpr otherCondition : conditions) {
            // A result of False means the other range excludes v, so that condition cannot overlap
            // here.
            if (!condition.equals(otherCondition)
                    && !F.eval(F.ReplaceAll(otherCondition, F.Rule(x, v))).isFalse()) {
                if (hasEquals(otherCondition)) {
                    String otherHead = otherCondition.head().toString().toLowerCase();
                    // Copied before the head change so the list entry stays intact. The Equal form
                    // asks whether v is exactly the other condition's bound.
                    otherCondition = otherCondition.copy();
                    ((IAST) otherCondition).set(0, F.Equal);
                    // Both conditions include the boundary point v, so they overlap there.
                    if (hasEquals(condition) && !F.eval(F.ReplaceAll(otherCondition, F.Rule(x, v))).isFalse()) {
                        return false;
                    } else if ((condition.head().toString().toLowerCase().contains(LESS) && otherHead.contains(LESS))
                            || (condition.head().toString().toLowerCase().contains(GREATER) && otherHead.contains(GREATER))) {
                        IExpr evaluated = F.eval(F.ReplaceAll(otherCondition, F.Rule(x, v)));
                        if (!evaluated.isFalse()) {
                            if (!isCondition(evaluated)) {
                                return false;
                            } else if (!evaluated.getAt(1).isTrue() && !evaluated.getAt(2).isTrue()) {
                                return false;
                            }
                        }
                    }

                    // equals belongs to the comparison that produced v. An inclusive bound must
                    // not even touch an inclusive other bound.
                    if (equals) {
                        if (!F.eval(F.ReplaceAll(otherCondition, F.Rule(x, v))).isFalse()) {
                            return false;
                        }
                    } else {
                        // For a strict bound, v must equal the other condition's bound exactly, or
                        // the evaluated Equal form must still hold a True operand.
                        IExpr evaluated = F.eval(F.ReplaceAll(otherCondition, F.Rule(x, v)));
                        if (!evaluated.isTrue()) {
                            if (isCondition(evaluated)) {
                                if (!evaluated.getAt(1).isTrue() && !evaluated.getAt(2).isTrue()) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                } else {
                    // Here the other condition holds at v and has no inclusive head. Only an And
                    // can pass, and only if each of its parts that holds at v with an inclusive
                    // head has v equal to its own bound.
                    if (otherCondition.isAnd()) {
                        for (IExpr conditionPart : (IAST) otherCondition) {
                            if (!F.eval(F.ReplaceAll(conditionPart, F.Rule(x, v))).isFalse() && hasEquals(conditionPart)) {
                                IAST otherEqualCondition = (IAST) conditionPart.copy();
                                otherEqualCondition.set(0, F.Equal);
                                IExpr evaluated = F.eval(F.ReplaceAll(otherEqualCondition, F.Rule(x, v)));
                                if (!evaluated.isTrue()) {
                                    if (!isCondition(evaluated)) {
                                        return false;
                                    } else if (!evaluated.getAt(1).isTrue() && !evaluated.getAt(2).isTrue()) {
                                        return false;
                                    }
                                }
                            }
                        }
                    } else {
                        // A plain strict comparison that holds at v places v inside the other
                        // range. For x<2 and x>1, v=2 from x<2 makes 2>1 True.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Flags mixed directions, read by name through LESS and GREATER (^ binds tighter than ||). An
     * And, or a comparison whose operands are both comparisons, compares its two operands. A
     * comparison with one nested comparison compares its own head with the nested one. For
     * example, And(x<3, x>1) is flagged, while And(x<3, 1<x) is not.
     */
    private static boolean isMultipleConditionInvalid(IExpr input) {
        boolean result = false;
        if (!input.isAnd()
                && (!isCondition(input.getAt(1)) || !isCondition(input.getAt(2)))) {
            if (isCondition(input)
                    && isCondition(input.getAt(1))) {
                if (input.head().toString().toLowerCase().contains(LESS)
                        ^ input.getAt(1).head().toString().toLowerCase().contains(LESS)
                        || input.head().toString().toLowerCase().contains(GREATER)
                        ^ input.getAt(1).head().toString().toLowerCase().contains(GREATER)) {
                    result = true;
                }
            } else if (isCondition(input)
                    && isCondition(input.getAt(2))) {
                if (input.head().toString().toLowerCase().contains(LESS)
                        ^ input.getAt(2).head().toString().toLowerCase().contains(LESS)
                        || input.head().toString().toLowerCase().contains(GREATER)
                        ^ input.getAt(2).head().toString().toLowerCase().contains(GREATER)) {
                    result = true;
                }
            }
        } else if (input.getAt(1).head().toString().toLowerCase().contains(LESS)
                ^ input.getAt(2).head().toString().toLowerCase().contains(LESS)
                || input.getAt(1).head().toString().toLowerCase().contains(GREATER)
                ^ input.getAt(2).head().toString().toLowerCase().contains(GREATER)) {
            result = true;
        }
        return result;
    }

    /**
     * For two plain operands, exactly one must contain x, and that side must not be compound: x<3
     * passes, while x+1<3 and 1<2 fail. Nested comparisons are checked recursively, left side
     * first, and a false left result skips the right.
     */
    private static boolean checkSingleCondition(IExpr l, IExpr r, IExpr x) {
        boolean result = false;
        if (!isCondition(l) && !isCondition(r)) {
            if (l.isFree(x, true) != r.isFree(x, true)
                    && (l.isFree(x, true) || !l.isAST())
                    && (r.isFree(x, true) || !r.isAST())) {
            } else {
                return result;
            }
        }
        if (isCondition(l)) {
            result = checkSingleCondition(l.getAt(1), l.getAt(2), x);
        } else {
            result = true;
        }
        if (result && isCondition(r)) {
            result = checkSingleCondition(r.getAt(1), r.getAt(2), x);
        }
        return result;
    }

    /**
     * Accepts the six comparison heads, with Equal also matched by name. An And qualifies when all
     * its operands qualify recursively, so an And without operands passes as well.
     */
    private static boolean isCondition(IExpr input) {
        if ((input.isAST() && (input.head().equals(F.Less)
                || input.head().equals(F.LessEqual)
                || input.head().equals(F.Greater)
                || input.head().equals(F.GreaterEqual)
                || input.head().equals(F.Unequal)
                || input.head().equals(F.Equal)
                || input.head().toString().equals(F.Equal.toString())))) {
            return true;
        } else if (input.isAST() && input.isAnd()) {
            for (IExpr conditionPart : (IAST) input) {
                if (!isCondition(conditionPart)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Well-formed calls resolve to the first matching piece. Others are handed to
     * MessageExpression with the argument error type.
     */
    @Override
    public IExpr evaluate(IAST f) {
        if (f.size() >= 3 && f.size() % 2 == 1) {
            return getHittingFunction(f);
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

    /**
     * Scans pairs in order. Any condition result other than True, including an inequality left
     * unevaluated, moves on to the next pair.
     */
    private IExpr getHittingFunction(IAST iast) {
        IExpr result;
        for (int i = 1; i < iast.size(); i += 2) {
            result = iast.get(i);
            if (!F.eval(iast.get(i + 1)).isTrue()) {
            } else {
                // An expression with a pure-function head is unwrapped to its body before being
                // returned.
                if (result.isFunction()) {
                    result = result.getAt(1);
                }
                return result;
            }
        }
        // Reached when no condition evaluates to True.
        return null;
    }

    /**
     * Sets the attribute bits on the symbol before the inherited setup runs.
     */
    @Override
    public void setUp(final ISymbol newSymbol) {
        newSymbol.setAttributes(1024);
        super.setUp(newSymbol);
    }

}
