/*
 * Deletes a user definition by name, looking first in the function manager's variable map and then
 * among its parameters. Success is reported as the AppMath.resultSuccess string and failure as a
 * RESULT_EXCEPTION_NOT_FOUND message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;
import unnamed.FunctionManager;

/**
 * DelVar[name] deletes the variable or parameter of that name from the workspace.
 */
public class DelVar extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() != 2 || !ast.arg1().isSymbol()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        FunctionManager functionManager = AppMath.instance.functionManager;
        ISymbol name = F.predefinedSymbol(ast.arg1().toString());
        // A name found among the variables is removed only there; the parameter lookup runs only
        // when no variable of that name existed.
        if (functionManager.variables.remove(name) != null) {
            return F.stringx(AppMath.resultSuccess);
        }
        if (functionManager.getParameterDefinition(name) != null) {
            functionManager.removeParameter(name, true);
            return F.stringx(AppMath.resultSuccess);
        }
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_FOUND);
    }

    @Override
    public void setUp(ISymbol newSymbol) {
        // HoldAll: the name arrives, not its value
        newSymbol.setAttributes(96);
    }
}
