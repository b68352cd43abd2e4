/*
 * Simplifies an expression with the inherited simplifier and then applies Utils.customFactorize
 * and Utils.resolvePowerOfPower, in that order; atoms pass through unchanged.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.util.Utils;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Simplify extends AbstractSimplify {

    private static final Logger LOG = LoggerFactory.getLogger(Simplify.class);

    @Override
    public IExpr evaluate(IAST simplifyAST) {
        IExpr result = simplifyAST.arg1();

        if (result.isAST()) {
            result = evaluatePiece(simplifyAST);
        }

        return result;
    }

    final IExpr evaluatePiece(IAST simplifyAST) {
        IExpr symbol = simplifyAST.arg1();

        IExpr result = super.evaluate(simplifyAST);

        // A null from the inherited evaluation means no rewrite, so the original argument is still
        // post-processed.
        if (null == result) {
            result = symbol;
        }

        result = Utils.customFactorize(result);
        result = Utils.resolvePowerOfPower(result);

        return result;
    }
}
