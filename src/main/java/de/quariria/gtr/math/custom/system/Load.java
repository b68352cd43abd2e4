/*
 * Symbol evaluator that answers both symbolic and numeric evaluation with the failure result
 * string from AppMath; numericEval delegates to evaluate, so the two always agree.
 */
package de.quariria.gtr.math.custom.system;

import org.matheclipse.core.eval.interfaces.AbstractSymbolEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

public class Load extends AbstractSymbolEvaluator implements ISymbolEvaluator {

  @Override
  public IExpr evaluate(ISymbol header) {
    return F.stringx(AppMath.resultFailed);
  }

  @Override
  public IExpr numericEval(ISymbol arg) {
    return evaluate(arg);
  }
}
