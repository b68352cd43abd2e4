/*
 * Handles assignment. evaluate requires two arguments, refuses any expression whose text contains
 * "$", threads an assignment to a list of targets into one assignment per element, and passes
 * single targets to checkForFunction. That method either defines a function, when the left side is
 * a call with one single-character argument such as f(x), or stores a variable through the shared
 * AppMath function manager, raising a forbidden-literal message when the manager refuses the name.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Function;

import org.matheclipse.core.basic.Config;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.exception.ReturnException;
import org.matheclipse.core.eval.exception.Validate;
import org.matheclipse.core.eval.interfaces.ICreatePatternMatcher;
import org.matheclipse.core.eval.interfaces.IFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.FunctionManager;

public class Set implements ICreatePatternMatcher, IFunctionEvaluator {

    public static final ISymbol VAR_X = F.predefinedSymbol(Config.PARSER_USE_LOWERCASE_SYMBOLS ? "x" : "X");

    private static final Logger LOG = LoggerFactory.getLogger(Set.class);

    @Override
    public IExpr evaluate(IAST ast) {
        Validate.checkSize(ast, 3);
        IExpr evaluateNumeric = null;

        // expressions containing "$" are not assigned
        if (ast.toString().contains("$")) {
            return evaluateNumeric;
        }

        IExpr lhs = ast.arg1();
        IExpr rhs = ast.arg2();

        // thread the assignment over list receivers
        if (lhs.isList()) {
            // The right side is evaluated first so that {a, b} = {1, 2} can be split element by
            // element; a ReturnException carries the value to use.
            try {
                rhs = F.eval(rhs);
            } catch (ReturnException re) {
                rhs = re.getValue();
            }

            IAST temp = F.Set(lhs, rhs);
            IAST threaded = EvalEngine.threadASTListArgs(temp);

            // Each threaded Set is evaluated again, re-entering this evaluator once per target; if
            // threading yields nothing, the list target falls through to checkForFunction.
            if (threaded != null) {
                return F.eval(threaded);
            }
        }

        return checkForFunction(lhs, rhs);
    }

    public IExpr checkForFunction(IExpr lhs, IExpr rhs) {
        IExpr evaluateNumeric;
        FunctionManager functionManager = AppMath.instance.functionManager;

        // The whole call text, e.g. f(x), becomes the function symbol; the right side is
        // substituted through the function manager and a Function is built from it without being
        // kept here.
        if (lhs.isAST() && ((IAST) lhs).size() == 2
            && ((IAST) lhs).get(1).toString().trim().length() == 1) {
            ISymbol function = F.predefinedSymbol(lhs.toString());
            IExpr expr = functionManager.substitute(rhs, null, null);
            new Function(function, expr, true);
            evaluateNumeric = rhs; // the assigned value becomes the output
        } else {
            // Both sides are evaluated before storing, and the variable name is taken from the
            // text of the evaluated left side.
            lhs = F.eval(lhs);
            rhs = F.eval(rhs);

            if (AppMath.instance.functionManager
                    .setVariable(F.predefinedSymbol(lhs.toString()), rhs)) {
                evaluateNumeric = rhs;
            } else {
                evaluateNumeric = MessageExpression.raise(
                        MessageExpression.Type.RESULT_EXCEPTION_FORBITTEN_LITERAL, lhs.toString());
            }
        }
        return evaluateNumeric;
    }

    @Override
    public Object[] createPatternMatcher(IExpr lhs, IExpr rhs, boolean setDelayed) {
        return new Object[0];
    }

    /**
     * Numeric evaluation performs the same assignment.
     */
    @Override
    public IExpr numericEval(IAST ast) {
        return evaluate(ast);
    }

    @Override
    public void setUp(ISymbol newSymbol) {
        newSymbol.setAttributes(96);
    }
}
