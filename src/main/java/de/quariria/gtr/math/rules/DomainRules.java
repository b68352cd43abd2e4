/*
 * Defines pattern rules for the custom Domain function, mapping square-root and square
 * combinations in a variable x to a list of conditions on x.
 */
package de.quariria.gtr.math.rules;

import static org.matheclipse.core.expression.F.*;

import de.quariria.gtr.math.custom.function.Domain;
import de.quariria.gtr.math.custom.function.Square;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.ISymbol;

public interface DomainRules {

  ISymbol DOMAIN = predefinedSymbol(Domain.class.getSimpleName());
  ISymbol SQUARE = predefinedSymbol(Square.class.getSimpleName());

  /**
   * An even integer power under Sqrt, or Sqrt of Square, is defined on all reals; a power of
   * Sqrt(x), or Square of Sqrt(x), requires 0 <= x. Condition limits the first rule to m with
   * Mod(m, 2) = 0.
   */
  IAST RULES =
      List(
        ISet(
          binary(
            DOMAIN, new AST(Sqrt, Power(x_, $p(m, IntegerQ))), x_Symbol
          ),
          Condition(
            List(And(Less(CNInfinity, x), Less(x, CInfinity))),
            Equal(Mod(m, C2), C0)
          )
        ),
        ISet(
          binary(
            DOMAIN, new AST(Sqrt, new AST(SQUARE, x_)), x_Symbol
          ),
          List(
            And(Less(CNInfinity, x), Less(x, CInfinity))
          )
        ),
        ISet(
          binary(
            DOMAIN, Power(new AST(Sqrt, x_), a_), x_Symbol
          ),
          List(
            LessEqual(C0, x)
          )
        ),
        ISet(
            binary(
              DOMAIN, new AST(SQUARE, new AST(Sqrt, x_)), x_Symbol
            ),
            List(
              LessEqual(C0, x)
            )
        )
      );

}
