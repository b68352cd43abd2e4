/*
 * Turns a sequence call into a SeqGen expression, or into a plain list when the term does not
 * mention n. evaluate first checks whether the term uses n (isFree) and whether it calls u
 * (checkDependency). The answers decide which argument holds the index bound and which extra
 * arguments are appended; the bound defaults to the range 1 to 2500. getIntegerValueFromExpression
 * turns bad counts into exceptions that evaluate catches as argument errors, and checkResult scans
 * the built expression before it is returned.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.basic.Config;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

public class SeqN extends AbstractFunctionEvaluator {
    /**
     * Symbols written into every generated SeqGen call as the index and the sequence name;
     * arguments are tested against them by lowercase text in isFree and by head in
     * checkDependency.
     */
    public static final ISymbol N = F.predefinedSymbol("n");
    public static final ISymbol U = F.predefinedSymbol("u");
    public static final ISymbol SeqGen = F.predefinedSymbol(Config.PARSER_USE_LOWERCASE_SYMBOLS ? "seqgen" : "SeqGen");

    /**
     * Index range used when the call gives no upper bound: the built range list becomes {1, 2500}.
     */
    private final IExpr DEFAULT_N_MAX = F.integer(2500L);
    private final IExpr DEFAULT_N_MIN = F.integer(1L);

    /**
     * Reports whether operand never contains var, comparing lowercase text, so n and N count as
     * the same; an AST is searched element by element, recursively, stopping at the first hit.
     * Example: n+1 gives false, 3*k gives true.
     */
    private static boolean isFree(final IExpr operand, final IExpr var) {
        boolean result;
        String op = operand.toString().toLowerCase();
        String variable = var.toString().toLowerCase();

        if (op.equals(variable)) {
            result = false;
        } else {
            result = true;
            if (operand.isAST()) {
                for (IExpr expr : (IAST) operand) {
                    result = isFree(expr, var);
                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the list {n, u} whatever call is passed in.
     */
    public static IExpr getVariable(IAST ast) {
        IAST list = F.List();
        list.add(N);
        list.add(U);

        return list;
    }

    @Override
    public IExpr evaluate(IAST astSeqN) {
        IExpr result;
        // size() includes the head, so a size below 2 means the call has no arguments at all.
        if (astSeqN.size() < 2) {
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            IAST seqGen;
            // A term without n is constant, so the result is that term repeated, with the second
            // argument as the repeat count. Example: SeqN(3, 4) gives {3, 3, 3, 3}.
            if (isFree(astSeqN.arg1(), N)) {
                seqGen = F.List();

                result = seqGen;

                // Any failure reading or converting either argument, including a count or term
                // that is not an integer, ends in the catch below as an argument error.
                try {
                    final int uMax = getIntegerValueFromExpression(
                            astSeqN.arg2()
                    );
                    // the expression itself has to be an integer as well
                    getIntegerValueFromExpression(
                            astSeqN.arg1()
                    );

                    // A count of zero or below is rejected instead of returning an empty list.
                    if (uMax <= 0) {
                        result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    } else {
                        for (int i = 0; i < uMax; i++) {
                            seqGen.add(astSeqN.arg1());
                        }
                    }
                } catch (Exception e) {
                    result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                // The term uses n, so the result is SeqGen(term, n, u, range, ...), with the range
                // and extra arguments appended to this AST in the order below.
                seqGen = new AST(SeqGen, astSeqN.arg1(), N, U);
                result = seqGen;

                IAST lastElement = F.List();
                lastElement.add(DEFAULT_N_MIN);

                // When the term calls u, the upper bound is the third argument and the second is
                // appended after the range; otherwise the bound is the second argument. Example:
                // SeqN(u(n-1)+1, {1}, 5) gives SeqGen(u(n-1)+1, n, u, {1, 5}, {1}).
                if (checkDependency(astSeqN.arg1(), U)) {
                    try {
                        if (astSeqN.size() > 3) {
                            int expressionSize = getIntegerValueFromExpression(
                                    astSeqN.arg3()
                            );

                            // A non-positive bound returns the error directly, skipping the
                            // checkResult scan; the same holds in the other branch.
                            if (expressionSize <= 0) {
                                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                            }

                            lastElement.add(astSeqN.arg3());
                        } else {
                            lastElement.add(DEFAULT_N_MAX);
                        }

                        seqGen.add(lastElement);
                    } catch (Exception e) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }

                    if (astSeqN.size() > 2) {
                        seqGen.add(astSeqN.arg2());
                    }

                    // A fourth argument, if present, is appended last.
                    if (astSeqN.size() > 4) {
                        seqGen.add(astSeqN.get(4));
                    }
                } else {
                    try {
                        // Example: SeqN(2*n, 10) gives SeqGen(2*n, n, u, {1, 10}); with no second
                        // argument the range is {1, 2500}.
                        if (astSeqN.size() > 2) {
                            int expressionSize = getIntegerValueFromExpression(
                                    astSeqN.arg2()
                            );

                            if (expressionSize <= 0) {
                                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                            }

                            lastElement.add(astSeqN.arg2());
                        } else {
                            lastElement.add(DEFAULT_N_MAX);
                        }

                        seqGen.add(lastElement);
                    } catch (Exception e) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }

                    // A third argument is placed after an empty list, so it lands in the same
                    // position as the fourth argument of the u-dependent form, with the empty list
                    // where that form holds its second argument.
                    if (astSeqN.size() > 3) {
                        IAST emptyList = F.List();
                        seqGen.add(emptyList);
                        seqGen.add(astSeqN.get(3));
                    }
                }

                // The finished SeqGen expression is scanned, and if it holds a value that is not
                // calculable the series error replaces it.
                if (!checkResult(seqGen)) {
                    result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_SERIES_EVOLUTION);
                }
            }
        }
        return result;
    }

    /**
     * Walks the expression tree: the first non-AST element found at a level decides that level's
     * answer via MathDataHelper.isCalculableExpression and ends the scan of that level, while an
     * AST element is checked recursively and a false result stops everything.
     */
    private boolean checkResult(IAST ast) {
        boolean goOn = true;

        for (IExpr expr : ast) {
            if (!expr.isAST()) {
                goOn = MathDataHelper.isCalculableExpression(expr);
                break;
            } else {
                if (!checkResult((IAST) expr)) {
                    goOn = false;
                    break;
                }
            }
        }

        return goOn;
    }

    /**
     * True when expr, or any expression nested in it, has expected as its head, as in u(n-1); a
     * bare symbol is not an AST and gives false.
     */
    private boolean checkDependency(IExpr expr, IExpr expected) {
        boolean dependencyFound = false;

        if (expr.isAST() && expr.head().equals(expected)) {
            dependencyFound = true;
        } else if (expr.isAST()) {
            for (IExpr c : (IAST) expr) {
                if (c.head().equals(expected) || checkDependency(c, expected)) {
                    dependencyFound = true;
                    break;
                }
            }
        }

        return dependencyFound;
    }

    /**
     * Converts an integer expression to int for counts and bounds; anything else throws, which the
     * callers catch and turn into an argument error.
     */
    private int getIntegerValueFromExpression(IExpr expr) throws Exception {
        if (MathDataHelper.isNumInteger(expr)) {
            return MathDataHelper.getNumInteger(expr).intValue();
        } else {
            throw new Exception("");
        }
    }
}
