/*
 * Holds a fixed table of rewrite rules that give closed results for common limits at positive or
 * negative infinity, and for a few limits at zero, as Symja expression trees built with the F
 * factory methods. Each entry pairs a Limit pattern with its answer through ISet or ISetDelayed,
 * and many answers are guarded by a Condition on the matched numbers. The list only holds these
 * definitions, and they are evaluated wherever RULES is loaded. Most limit forms appear as a group
 * of three entries, so the same answer is reached from a two-argument Limit and from a
 * three-argument one whose last argument is 1 or -1.
 */
package de.quariria.gtr.math.rules;

import static org.matheclipse.core.expression.F.*;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.interfaces.IAST;

/**
 * Exists only to carry the RULES constant. As an interface field it is implicitly public, static
 * and final, so the list is built once when the interface is initialized and is shared by every
 * reader.
 */
public interface LimitRules {

  /**
   * Patterns match by tree shape, so an input must reach Limit in the same Times, Power and Plus
   * form written here. A name repeated inside one pattern, such as x, must bind the same
   * expression each time, and x_Symbol restricts the limit variable to a symbol. Condition makes
   * an entry apply only when its test holds. For Limit(m^x, x->Infinity) with m=1/2, Positive
   * holds while 1/2>1 and 1/2==1 both fail, so the result is 0; with m=3 it is Infinity. For a^x
   * at -Infinity, a=2 gives 0 and a=1/2 gives Infinity. The x->0 entries exist only with a
   * trailing -1.
   */
  IAST RULES = List(
      // Limit(x_^p_,x_->+oo)
      ISetDelayed(Limit(Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity)), Condition(CInfinity, Positive(m))),
      ISetDelayed(new AST(Limit, Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity), C1), Condition(CInfinity, Positive(m))),
      ISetDelayed(new AST(Limit, Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity), CN1),
          Condition(CInfinity, Positive(m))),

      // Limit(x_^p_,x_->+oo)
      ISetDelayed(Limit(Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity)), Condition(C0, Negative(m))),
      ISetDelayed(new AST(Limit, Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity), C1), Condition(C0, Negative(m))),
      ISetDelayed(new AST(Limit, Power(x_, $p(m, NumberQ)), Rule(x_Symbol, CInfinity), CN1), Condition(C0, Negative(m))),

      // Limit(m_^x_,x_->+oo)
      ISetDelayed(Limit(Power($p(m, NumberQ), x_), Rule(x_Symbol, CInfinity)),
          Condition(If(Greater(m, C1), CInfinity, If(Equal(m, C1), C1, C0)), Positive(m))),
      ISetDelayed(new AST(Limit, Power($p(m, NumberQ), x_), Rule(x_Symbol, CInfinity), C1),
          Condition(If(Greater(m, C1), CInfinity, If(Equal(m, C1), C1, C0)), Positive(m))),
      ISetDelayed(new AST(Limit, Power($p(m, NumberQ), x_), Rule(x_Symbol, CInfinity), CN1),
          Condition(If(Greater(m, C1), CInfinity, If(Equal(m, C1), C1, C0)), Positive(m))),

      // Limit(m_^-x_,x_->+oo)
      ISetDelayed(Limit(Power($p(m, NumberQ), Times(CN1, x_)), Rule(x_Symbol, CInfinity)),
          Condition(C0, Greater(m, C1))),
      ISetDelayed(new AST(Limit, Power($p(m, NumberQ), Times(CN1, x_)), Rule(x_Symbol, CInfinity), C1),
          Condition(C0, Greater(m, C1))),
      ISetDelayed(new AST(Limit, Power($p(m, NumberQ), Times(CN1, x_)), Rule(x_Symbol, CInfinity), CN1),
          Condition(C0, Greater(m, C1))),

      // Limit(E^x_,x_->+oo)
      ISetDelayed(Limit(Power(E, x_), Rule(x_Symbol, CInfinity)), CInfinity),
      ISetDelayed(new AST(Limit, Power(E, x_), Rule(x_Symbol, CInfinity), C1), CInfinity),
      ISetDelayed(new AST(Limit, Power(E, x_), Rule(x_Symbol, CInfinity), CN1), CInfinity),

      // Limit(E^x_,x_->-oo)
      ISetDelayed(Limit(Power(E, x_), Rule(x_Symbol, CNInfinity)), C0),
      ISetDelayed(new AST(Limit, Power(E, x_), Rule(x_Symbol, CNInfinity), C1), C0),
      ISetDelayed(new AST(Limit, Power(E, x_), Rule(x_Symbol, CNInfinity), CN1), C0),

      // Limit(Log(x),x->+Infinity)
      ISet(Limit(Log(x_), Rule(x_Symbol, CInfinity)), CInfinity),
      ISet(new AST(Limit, Log(x_), Rule(x_Symbol, CInfinity), C1), CInfinity),
      ISet(new AST(Limit, Log(x_), Rule(x_Symbol, CInfinity), CN1), CInfinity),

      // Limit(1+1/x)^x, x->+infinity)
      ISet(Limit(Power(Plus(C1, Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity)), E),
      ISet(new AST(Limit, Power(Plus(C1, Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), C1), E),
      ISet(new AST(Limit, Power(Plus(C1, Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), CN1), E),

      // Limit((1+a/x)^x, x->+infinity)
      ISet(Limit(Power(Plus(C1, Times(a_, Power(x_, CN1))), x_), Rule(x_Symbol, CInfinity)),
          Power(E, a)),
      ISet(new AST(Limit, Power(Plus(C1, Times(a_, Power(x_, CN1))), x_), Rule(x_Symbol, CInfinity), C1),
          Power(E, a)),
      ISet(new AST(Limit, Power(Plus(C1, Times(a_, Power(x_, CN1))), x_), Rule(x_Symbol, CInfinity), CN1),
          Power(E, a)),

      // Limit((1+a/(x+b))^x, x->+infinity)
      ISet(Limit(Power(Plus(C1, Times(a_, Power(Plus(x_, b_), CN1))), x_), Rule(x_Symbol, CInfinity)),
          Power(E, a)), ISet(
              new AST(Limit, Power(Plus(C1, Times(a_, Power(Plus(x_, b_), CN1))), x_), Rule(x_Symbol, CInfinity),
                  C1),
              Power(E, a)),
      ISet(new AST(Limit, Power(Plus(C1, Times(a_, Power(Plus(x_, b_), CN1))), x_), Rule(x_Symbol, CInfinity),
          CN1),
          Power(E, a)),

      // Limit(((x+a)/x)^x, x->+infinity)
      ISet(Limit(Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity)),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), C1),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), CN1),
          Power(E, a)),

      // Limit((((x+a)/x)/((x+b)/x))^x, x->+infinity)
      ISet(Limit(Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CInfinity)),
          Power(E, Subtract(a, b))),
      ISet(new AST(Limit, Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CInfinity),
          C1), Power(E, Subtract(a, b))),
      ISet(
          new AST(Limit, Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CInfinity),
              CN1),
          Power(E, Subtract(a, b))),

      // Limit(((a+x)/x)^x, x->-infinity)
      ISet(Limit(Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity)),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity), C1),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(x_, a_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity), CN1),
          Power(E, a)),

      // Limit((((x+a)/x)/((x+b)/x))^x, x->-infinity)
      ISet(Limit(Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CNInfinity)),
          Power(E, Subtract(a, b))),
      ISet(
          new AST(Limit, Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CNInfinity),
              C1),
          Power(E, Subtract(a, b))),
      ISet(
          new AST(Limit, Power(Times(Plus(x_, a_), Power(Plus(x_, b_), CN1)), x_), Rule(x_Symbol, CNInfinity),
              CN1),
          Power(E, Subtract(a, b))),

      // Limit(E^-x*x^a, x->+Infinity) equivalent to Limit(x^a/E^x, x->+infinity)
      ISet(Limit(Times(Power(E, Times(CN1, x_)), Power(x_, a_)), Rule(x_Symbol, CInfinity)), C0),
      ISet(new AST(Limit, Times(Power(E, Times(CN1, x_)), Power(x_, a_)), Rule(x_Symbol, CInfinity), C1), C0),
      ISet(new AST(Limit, Times(Power(E, Times(CN1, x_)), Power(x_, a_)), Rule(x_Symbol, CInfinity), CN1),
          C0),

      // Limit(Log(x)/x^a, x->+Infinity)
      ISet(Limit(Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CInfinity)),
          Condition(C0, Greater(a, C0))),
      ISet(new AST(Limit, Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CInfinity), C1),
          Condition(C0, Greater(a, C0))),
      ISet(new AST(Limit, Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CInfinity), CN1),
          Condition(C0, Greater(a, C0))),

      // Limit(Log(x)/x^a, x->-Infinity)
      ISet(Limit(Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CNInfinity)),
          Condition(C0, Greater(a, C0))),
      ISet(new AST(Limit, Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CNInfinity), C1),
          Condition(C0, Greater(a, C0))),
      ISet(new AST(Limit, Times(Power(x_, Times(CN1, a_)), Log(x_)), Rule(x_Symbol, CNInfinity), CN1),
          Condition(C0, Greater(a, C0))),

      // Limit(((a+x)/x)^x, x->+Infinity)
      ISet(Limit(Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity)),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), C1),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CInfinity), CN1),
          Power(E, a)),

      // Limit(((a+x)/x)^x, x->-Infinity)
      ISet(Limit(Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity)),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity), C1),
          Power(E, a)),
      ISet(new AST(Limit, Power(Times(Plus(a_, x_), Power(x_, CN1)), x_), Rule(x_Symbol, CNInfinity), CN1),
          Power(E, a)),

      // Limit(sqrt(x^2+x)-x, x->+Infinity)
      ISet(Limit(Plus(Times(CN1, x_), Power(Plus(x_, Power(x_, C2)), C1D2)),
          Rule(x_Symbol, CInfinity)), Power(C2, CN1)),
      ISet(new AST(Limit, Plus(Times(CN1, x_), Power(Plus(x_, Power(x_, C2)), C1D2)),
          Rule(x_Symbol, CInfinity), C1), Power(C2, CN1)),
      ISet(new AST(Limit, Plus(Times(CN1, x_), Power(Plus(x_, Power(x_, C2)), C1D2)),
          Rule(x_Symbol, CInfinity), CN1), Power(C2, CN1)),

      // Limit(x(a^(1/x)-1), x->+Infinity)
      ISet(
          Limit(Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)),
              Rule(x_Symbol, CInfinity)),
          Log(E, a)),
      ISet(new AST(Limit, Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)),Rule(x_Symbol, CInfinity), C1),
          Log(E, a)),
      ISet(new AST(Limit, Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)), Rule(x_Symbol, CInfinity),
          CN1), Log(E, a)),
      // Limit(x(a^(1/x)-1), x->-Infinity)
      ISet(Limit(Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)), Rule(x_Symbol, CNInfinity)),
          Log(E, a)),
      ISet(new AST(Limit, Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)), Rule(x_Symbol, CNInfinity), C1),
          Log(E, a)),
      ISet(new AST(Limit, Times(x_, Plus(Power(a_, Power(x_, CN1)), CN1)), Rule(x_Symbol, CNInfinity), CN1),
          Log(E, a)),

      // Limit(m^x*x^p, x->+Infinity)
      ISet(Limit(Times(Power($p(m, NumberQ), x_), Power(x_, $p(p, IntegerQ))),
          Rule(x_Symbol, CInfinity)),
          Condition(If(Less(Abs(m), C1), C0, CInfinity), Positive(p))),
      ISet(new AST(Limit, Times(Power($p(m, NumberQ), x_), Power(x_, $p(p, IntegerQ))),
          Rule(x_Symbol, CInfinity), C1), Condition(If(Less(Abs(m), C1), C0, CInfinity), Positive(p))),
      ISet(new AST(Limit, Times(Power($p(m, NumberQ), x_), Power(x_, $p(p, IntegerQ))),
          Rule(x_Symbol, CInfinity), CN1), Condition(If(Less(Abs(m), C1), C0, CInfinity), Positive(p))),

      // Limit(x^x/x!), x->+Infinity)
      ISet(Limit(Times(Power(x_, x_), Power(Factorial(x_), CN1)), Rule(x_Symbol, CInfinity)),
          CInfinity),
      ISet(new AST(Limit, Times(Power(x_, x_), Power(Factorial(x_), CN1)), Rule(x_Symbol, CInfinity), C1),
          CInfinity),
      ISet(new AST(Limit, Times(Power(x_, x_), Power(Factorial(x_), CN1)), Rule(x_Symbol, CInfinity), CN1),
          CInfinity),

      // Limit(a/x!), x->+Infinity)
      ISet(Limit(Times(a_, Power(Factorial(x_), CN1)), Rule(x_Symbol,
          CInfinity)), C0),
      ISet(new AST(Limit, Times(a_, Power(Factorial(x_), CN1)), Rule(x_Symbol,
          CInfinity),C1), C0),
      ISet(new AST(Limit, Times(a_, Power(Factorial(x_), CN1)), Rule(x_Symbol,
          CInfinity),CN1), C0),
      // Limit(1/x!), x->+Infinity)
      ISet(Limit(Power(Factorial(x_), CN1), Rule(x_Symbol, CInfinity)), C0),
      ISet(new AST(Limit, Power(Factorial(x_), CN1), Rule(x_Symbol, CInfinity), C1), C0),
      ISet(new AST(Limit, Power(Factorial(x_), CN1), Rule(x_Symbol, CInfinity), CN1), C0),

      // Limit(x!^(1/x)/x, x->+Infinity)
      ISet(Limit(Times(Power(x_, CN1), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol, CInfinity)),
          Power(E, CN1)),
      ISet(new AST(Limit, Times(Power(x_, CN1), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol, CInfinity), C1),
          Power(E, CN1)),
      ISet(new AST(Limit, Times(Power(x_, CN1), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol, CInfinity), CN1),
          Power(E, CN1)),

      // Limit(a*x!^(1/x)/x, x->+Infinity)
      ISet(Limit(
          Times(Times(a_, Power(x_, CN1)), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol,CInfinity)),
          Times(a,Power(E, CN1))),
      ISet(new AST(Limit,
          Times(Times(a_, Power(x_, CN1)), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol,CInfinity),C1),
          Times(a,Power(E, CN1))),
      ISet(new AST(Limit,
          Times(Times(a_, Power(x_, CN1)), Power(Factorial(x_), Power(x_, CN1))), Rule(x_Symbol,CInfinity),CN1),
          Times(a,Power(E, CN1))),

      // Limit(x!^(1/2), x->+Infinity)
      ISet(Limit(Power(Factorial(x_), C1D2), Rule(x_Symbol, CInfinity)), CInfinity),
      ISet(new AST(Limit, Power(Factorial(x_), C1D2), Rule(x_Symbol, CInfinity), C1),CInfinity),
      ISet(new AST(Limit, Power(Factorial(x_), C1D2), Rule(x_Symbol, CInfinity), CN1),CInfinity),

      // Limit(x!^(1/x), x->+Infinity)
      ISet(Limit(Power(Factorial(x_), Power(x_, CN1)), Rule(x_Symbol, CInfinity)),CInfinity),
      ISet(new AST(Limit, Power(Factorial(x_), Power(x_, CN1)), Rule(x_Symbol, CInfinity), C1),CInfinity),
      ISet(new AST(Limit, Power(Factorial(x_), Power(x_, CN1)), Rule(x_Symbol, CInfinity), CN1),CInfinity),

      // Limit(x!^(a/x), x->+Infinity)
      ISet(Limit(Power(Factorial(x_), Times(a_, Power(x_, CN1))),
          Rule(x_Symbol, CInfinity)),       Condition(CInfinity, Positive(a))),
      ISet(new AST(Limit, Power(Factorial(x_), Times(a_, Power(x_, CN1))),
          Rule(x_Symbol, CInfinity),    C1),
          Condition(CInfinity, Positive(a))),
      ISet(new AST(Limit, Power(Factorial(x_), Times(a_, Power(x_, CN1))),
          Rule(x_Symbol, CInfinity),   CN1),
          Condition(CInfinity, Positive(a))),

      // Limit(a^(1/x), x->+Infinity)
      ISet(Limit(Power(a_, Power(x_, CN1)), Rule(x_Symbol, CInfinity)), C1),
      ISet(new AST(Limit, Power(a_, Power(x_, CN1)), Rule(x_Symbol, CInfinity), C1), C1),
      ISet(new AST(Limit, Power(a_, Power(x_, CN1)), Rule(x_Symbol, CInfinity), CN1), C1),

      // Limit(a^(1/x), x->-Infinity)
      ISet(Limit(Power(a_, Power(x_, CN1)), Rule(x_Symbol, CNInfinity)), C1),
      ISet(new AST(Limit, Power(a_, Power(x_, CN1)), Rule(x_Symbol, CNInfinity), C1), C1),
      ISet(new AST(Limit, Power(a_, Power(x_, CN1)), Rule(x_Symbol, CNInfinity), CN1), C1),

      // Limit(a^(b/x), x->+Infinity)
      ISet(Limit(Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CInfinity)), C1),
      ISet(new AST(Limit, Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CInfinity), C1), C1),
      ISet(new AST(Limit, Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CInfinity), CN1), C1),

      // Limit(a^(b/x), x->-Infinity)
      ISet(Limit(Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CNInfinity)), C1),
      ISet(new AST(Limit, Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CNInfinity), C1), C1),
      ISet(new AST(Limit, Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, CNInfinity), CN1), C1),

      // Limit(m^(1/x), x->0) and Limit(a^(b/x), x->0), approached from the right
      ISet(new AST(Limit, Power($p(m, NumberQ), Power(x_, CN1)), Rule(x_Symbol, C0),
          CN1), Condition(If(Greater(m, C1), CInfinity, If(Equal(m, C1), C1, C0)), True)),
      ISet(new AST(Limit, Power($p(m, NumberQ), Times(b_,Power(x_, CN1))), Rule(x_Symbol, C0),
          CN1), Condition(If(Greater(Power(m, b), C1), CInfinity, If(Equal(Power(m, b), C1), C1, C0)), True)),
      ISet(new AST(Limit, Power(a_, Power(x_, CN1)), Rule(x_Symbol, C0), CN1), CInfinity),
      ISet(new AST(Limit, Power(a_, Times(b_,Power(x_, CN1))), Rule(x_Symbol, C0), CN1), CInfinity),

      // Limit(a^x, x->+INfinity)
      ISetDelayed(Limit(Power(a_, x_), Rule(x_Symbol, CInfinity)),
          Condition(CInfinity, Greater(a, C1))),
      ISetDelayed(new AST(Limit, Power(a_, x_), Rule(x_Symbol, CInfinity), C1),
              Condition(CInfinity, Greater(a, C1))),
      ISetDelayed(new AST(Limit, Power(a_, x_), Rule(x_Symbol, CInfinity), CN1),
        Condition(CInfinity,  Greater(a, C1))),

      // Limit(a^x, x->-INfinity)
      ISetDelayed(Limit(Power(a_, x_), Rule(x_Symbol, CNInfinity)),
          Condition(If(Greater(a, C1), C0, If(Equal(a, C1), C1, CInfinity)), Positive(a)) ),
      ISetDelayed(new AST(Limit, Power(a_, x_), Rule(x_Symbol, CNInfinity), C1),
              Condition(If(Greater(a, C1), C0, If(Equal(a, C1), C1, CInfinity)), Positive(a)) ),
      ISetDelayed(new AST(Limit, Power(a_, x_), Rule(x_Symbol, CNInfinity), CN1),
              Condition(If(Greater(a, C1), C0, If(Equal(a, C1), C1, CInfinity)), Positive(a)) )
      );

}
