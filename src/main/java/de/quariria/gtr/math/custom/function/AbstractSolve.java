/*
 * Solves an equation for one variable by extending the symbolic library's Solve, and always
 * returns a list of flat rule lists. evaluate turns the Solve argument into an expression to be
 * set to zero and simplifies it if it is not polynomial. A simplified product is split into
 * factors, and each factor goes to evaluateExpression. That method handles trivial cases, clears
 * negative powers and replaces repeated subfunctions by the variable. It then calls solveFunction,
 * which tries bisection, then solveOneVariable, then the inherited Solve, then NSolve. Results are
 * flattened by getRules, and MessageExpression values stand for failure until clearErrorsFromList
 * drops them in favour of real rules.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.util.Pair;
import de.quariria.gtr.util.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.BisectionSolver;
import org.apache.commons.math3.fraction.BigFraction;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.exception.Validate;
import org.matheclipse.core.eval.exception.WrongArgumentType;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.IntegerSym;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.generic.UnaryNumerical;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.core.reflection.system.InverseFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the inherited evaluate(IAST) entry point but routes it through the staged pipeline below,
 * and uses the inherited solver only as a fallback.
 */
public class AbstractSolve extends org.matheclipse.core.reflection.system.Solve {

	static final Logger LOG = LoggerFactory.getLogger(AbstractSolve.class);

	/**
	 * Parses an equation of the form EQUAL[expression, Variable] for an
	 * Expression equal to zero. The form EQUAL[lhs, rhs] is allowed as well.
	 * 
	 * @param solveExpr
	 *            as EQUAL expression
	 */
	@Override
	public IExpr evaluate(IAST solveExpr) {
		// Passes false, so the NSolve fallback in solveFunction stays enabled.
		return evaluate(solveExpr, false);
	}

	/**
	 * isEvalNSolve is passed unchanged through every recursive call and only disables the final
	 * NSolve attempt. retrieveEqualsZeroExpressions adds exactly one pair, so the outer list holds
	 * one flat rule list.
	 */
	public IExpr evaluate(IAST solveExpr, boolean isEvalNSolve) {
		// The AST size counts the head, so 3 means exactly Solve[equation, variable].
		Validate.checkSize(solveExpr, 3);

		List<Pair<IExpr, IExpr>> equals = retrieveEqualsZeroExpressions(solveExpr);
		final IAST listOfLists = F.List();
		// Solve every expression in EQUAL form
		for (Pair<IExpr, IExpr> function : equals) {

			// Collects the answers for each factor before they are merged and filtered by
			// getFlatListOfRules.
			final IAST result = F.List();
			IExpr variable = function.second;

			// SIMPLIFY
			Pair<IExpr, Boolean> simplified = getSimplified(function, isEvalNSolve);
			// simplified.second is true only when Simplify actually ran, that is for
			// non-polynomial input. So products are split only in that case, and polynomial
			// products are solved whole.
			IExpr expression = simplified.first;
			// TrueList
			if (expression.isTrue()) {
				// A constant equation gives variable->True or variable->False instead of values.
				result.add(F.List(F.Rule(variable, F.True))); // { True }
			} else if (expression.isFalse()) {
				// FalseList
				result.add(F.List(F.Rule(variable, F.False))); // { False }
			}
			// split product
			else if (expression.isTimes() && simplified.second) {
				// A product is zero when one factor is. Each factor containing the variable is
				// solved alone, and constant factors are skipped, e.g. 3*(x-1)*Sin[x] solves x-1
				// and Sin[x].
				for (IExpr factor : expression.leaves()) {
					Pair<IExpr, IExpr> subExpression = new Pair<IExpr, IExpr>(factor, function.second);
					if (factor != null && Utils.containsVariable(subExpression.first, subExpression.second)) {
						Pair<IExpr, Boolean> subSimplified = getSimplified(subExpression, isEvalNSolve);
						IExpr evaluated = evaluateExpression(subSimplified.first, subExpression.second,
								isEvalNSolve, subSimplified.second);
						if (evaluated != null) {
							result.add(evaluated);
						}
					}
				}
			} else {
				IExpr evaluated = evaluateExpression(expression, function.second, isEvalNSolve, simplified.second);
				if (evaluated != null) {
					result.add(evaluated);
				}
			}
			// Passing true formats the rules and drops error messages whenever at least one real
			// rule survives.
			listOfLists.add(getFlatListOfRules(result, function.second, true));
		}

		System.gc();
		return listOfLists;
	}

    /**
     * Leaves a polynomial in the variable as it is. Anything else is replaced by its evaluated
     * Simplify, and the Boolean records which path was taken for later stages.
     */
    private Pair<IExpr, Boolean> getSimplified(Pair<IExpr, IExpr> function, boolean isEvalNSolve) {
        boolean shouldEvalSimplify = !Utils.isPolynomial(function.first, function.second, false, false, false);
		Pair<IExpr, Boolean> simplified = new Pair<IExpr, Boolean>(shouldEvalSimplify ? F.eval(F.Simplify(function.first)) : function.first, shouldEvalSimplify);
		LOG.info("Simplify on variable {}: {} >> {}", function.second, function.first, simplified.first);
		return simplified;
    }

	/**
	 * Simplify always runs. The normalized power form is used only when normalizePowerExpressions
	 * reports that it changed something, and otherwise the input itself is simplified.
	 */
	private IExpr forceSimplify(IExpr expression, IExpr variable) {
		Pair<IExpr, Boolean> normalized = Utils.normalizePowerExpressions(expression, variable);
		LOG.info("NormalizePowerTerms: {} to {}. Actually simplifying? {}", expression, normalized.first, normalized.second);
		return normalized.second ? F.eval(F.Simplify(normalized.first)) : F.eval(F.Simplify(expression));
	}

	/**
	 * Evaluation flowchart:
	 * <ul>
	 * <li>rule out variable instances</li>
	 * <li>find negative counts for expression</li>
	 * <li>check for 'basic' functions</li>
	 * <li>otherwise, send everything to super and hope for the best</li>
	 * </ul>
	 */
	private IExpr evaluateExpression(IExpr expression, IExpr variable, boolean isEvalNSolve, boolean isSimplified) {

		// SIMPLE CHECK //
		if (expression.isSame(variable)) {
			// The equation x = 0 yields {x->0}.
			expression = getFlatListOfRules(new AST(F.Rule, variable, F.C0), variable, false); // {
																								// x
																								// ->
																								// 0
																								// }
		} else if (expression.isFree(variable, false)) {
			// With the variable absent, 0 = 0 holds for every value (True) and c = 0 with c
			// nonzero for none (False).
			if (expression.isNumEqualInteger(F.C0)) {
				expression = getFlatListOfRules(new AST(F.Rule, variable, F.True), variable, false);
			} else {
				expression = getFlatListOfRules(new AST(F.Rule, variable, F.False), variable, false);
			}
		} else if (expression instanceof MessageExpression) {
			// return-nothing-objects

		} else {

			// RULE OUT POWERS //
			int minimalPotence = Utils.getMinimalPotence(expression, variable, 0);
			// Multiplying by variable^(-minimalPotence) and expanding clears negative exponents,
			// e.g. x - x^-1 with minimal potence -1 becomes x^2 - 1.
			if (minimalPotence < 0) {
				IExpr temp = F.evalExpandAll(F.Times(F.Power(variable, -minimalPotence), expression));
				LOG.info("EvalSolve/ToEqualExpression - Removed powers for minimal potence {}.", minimalPotence);
				expression = getFlatListOfRules(solveFunction(temp, variable, isEvalNSolve, true), variable, false);
			} else {

				// SUBSTITUTION //
				List<Pair<IExpr, IExpr>> substitutions = new ArrayList<Pair<IExpr, IExpr>>();
				IExpr modifiedExpression = expression;
				// Denominator removal and substitution are tried only on input that went through
				// Simplify.
				if (isSimplified) {
					modifiedExpression = forceSimplify(
							Utils.removeDenominators(Utils.symmetricalStripDown(modifiedExpression)), variable);
					// products are solved factor by factor
					if (modifiedExpression.isTimes()) {
						// Simplification produced a product, so the equation re-enters evaluate to
						// be split into factors. That call returns the full list-of-lists form
						// directly.
						IExpr result = evaluate(new AST(F.Solve, F.Equal(modifiedExpression, F.C0), variable),
								isEvalNSolve);
						return result;
					} else {
						// Sign normalization first makes mirrored forms such as Sin[-x] and
						// -Sin[x] compare as the same subfunction.
						modifiedExpression = prepareSubstitution(modifiedExpression, variable);
						// try to solve by substitution
						List<IExpr> functions;
						Pair<IExpr, IExpr> substitution;
						// Each pass replaces a subfunction by the variable when every found
						// function is that same expression. For example, Sin[x] found twice turns
						// Sin[x]^2 - Sin[x] into x^2 - x. Pairs are recorded in order, and the
						// loop ends once getSubstitutions returns null.
						do {
							functions = Utils.findFunctionsOfVariable(modifiedExpression, variable);
							LOG.info("findTrigonometricals: found (pow): {}", Arrays.deepToString(functions.toArray()));
							// search for similar subfunctions
							substitution = getSubstitutions(functions, variable);
							if (substitution != null) {
								substitutions.add(substitution);
								modifiedExpression = modifiedExpression
										.replaceAll(F.Rule(substitution.first, substitution.second));
							}
						} while (substitution != null);
					}

				}

				IExpr result = null;
				// Without substitutions the expression is solved directly. Otherwise the
				// substituted form is solved recursively and then unwound from the last
				// substitution back to the first, because each later one was made on an already
				// substituted expression.
				if (substitutions.isEmpty()) {
					// attempt at solving without further transformation
					result = solveFunction(modifiedExpression, variable, isEvalNSolve, isSimplified);
				} else {
					// evaluate expression with substituted function
					int subCount = substitutions.size();
					result = evaluateExpression(modifiedExpression, variable, isEvalNSolve, true);

					// BACKWARD SUBSTITUTION //
					for (int i = subCount - 1; i >= 0; i--) {
						result = backwardSubstitute(result, substitutions.get(i), isEvalNSolve);
					}
				}

				// PROCEED WITH RESULT //
				if (result != null && result.isList() && ((IAST) result).size() > 1) {
					expression = getFlatListOfRules(F.eval(F.Simplify(result)), variable, true);
				} else {
					expression = MessageExpression.raise(Type.RESULT_EXCEPTION_NO_RESULT);
				}
			}
		}
		return expression;
	}

	/**
	 * Attempts to solve the expression for the given variable.
	 */
	private IExpr solveFunction(IExpr expression, IExpr variable, boolean isEvalNSolve, boolean isSimplified) {

		IExpr result;
		// A list of lists is taken as an already solved form and returned unchanged.
		if (!expression.isListOfLists()) {
			if (isSimplified) {
				try {
					// double value
					String exp = expression.toString().toLowerCase();
					// Expressions whose text mentions binomial or normal are solved numerically.
					// Bisection runs on [0, 1] from 0.5 with at most 100 evaluations and needs the
					// variable to be an ISymbol.
					if (exp.contains("binomial") || exp.contains("normal")) {
						
						UnaryNumerical arg = new UnaryNumerical(expression, (ISymbol) variable, EvalEngine.get());
						double solveBisection = new BisectionSolver().solve(100, arg, 0.0, 1, 0.5D);
						LOG.info("Solve: solved by bisection: {}", solveBisection);
						result = getFlatListOfRules(F.num(solveBisection), variable, true);
						return result;
					} else {	
						// TOOLS PACKAGE
						IExpr toolsResult = solveOneVariable(expression, F.C0, variable);

						if (toolsResult != null) {
							result = getFlatListOfRules(toolsResult, variable, false);
							return result;
						}
					}
				} catch (Exception e) {
					LOG.error("Solve: Error solving exactly", e);
				}
			}
			// Non-polynomial forms are evaluated numerically after expansion, before the inherited
			// solver sees them.
			IExpr exprSimplified = F.evalExpandAll(expression);

			// non-polynomial forms are evaluated numerically before calling super
			boolean isPolynomial = Utils.isPolynomial(exprSimplified, variable, true, false, true);
			exprSimplified = isPolynomial ? exprSimplified : F.evaln(exprSimplified);
			// The inherited solver is always called as Solve[Equal[expr, 0], variable].
			AST equal = new AST(F.Equal, exprSimplified, F.C0); // super must be
																// called with
																// this global
																// form
			// SUPER //
			try {
				long now = System.currentTimeMillis();
				IExpr superFunction = super.evaluate(new AST(F.Solve, equal, variable));
				long duration = System.currentTimeMillis() - now;
				if (superFunction != null) {
					LOG.info("Solve: solved {} in {} ms -> {}", equal, duration, superFunction);
					result = getFlatListOfRules(superFunction, variable, true);
					return result;
				}
			} catch (Exception e) {
				LOG.error("Solve: Error solving w. super call {}", equal, e);
			}

			// SUPER NUMERICAL //

			if (!isEvalNSolve) {
				try {
					// NSolve is skipped when already in numeric mode. If every stage fails,
					// solveFunction returns null.
					IExpr superFunction = F.eval(new AST(F.NSolve, equal, variable));
					if (superFunction != null) {
						LOG.info("Solve: force numSolved {} w. result {}", equal, superFunction);
						result = getFlatListOfRules(superFunction, variable, false);
						return result;
					}
				} catch (Exception e) {
					LOG.error("Solve: Error solving w. numeric call {}", equal, e);
				}
			}

			// ACCEPTANCE OF DEFEAT //
			result = null;
		} else {
			result = expression;
		}
		return result;
	}

	/**
	 * Rewrites mirrored arguments to forms in the plain variable, in a fixed order: x*(-1) to
	 * -1*x, E^(-x) to 1/E^x, Sin[-x] to -Sin[x], Cos[-x] to Cos[x], Tan[-x] to -Tan[x]. A null
	 * from replaceAll means no match and keeps the current form.
	 */
	private IExpr prepareSubstitution(IExpr modifiedExpression, IExpr variable) {
		if (modifiedExpression != null && !modifiedExpression.isSame(variable)) {
			IAST negative = F.Times(F.CN1, variable);
			IAST swapSign = F.Rule(F.Times(variable, F.CN1), negative);
			IAST swapCosSign = F.Rule(F.Power(F.E, negative), F.Power(F.Power(F.E, variable), F.CN1));
			IAST swapSin = F.Rule(F.Sin(negative), F.Times(F.CN1, F.Sin(variable)));
			IAST swapCos = F.Rule(F.Cos(negative), F.Cos(variable));
			IAST swapTan = F.Rule(F.Tan(negative), F.Times(F.CN1, F.Tan(variable)));

			IAST[] replacements = new IAST[] { swapSign, swapCosSign, swapSin, swapCos, swapTan };
			for (int i = 0; i < 5; i++) {
				IExpr replaced = modifiedExpression.replaceAll(replacements[i]);
				if (replaced != null) {
					modifiedExpression = replaced;
				}
			}
		}
		return modifiedExpression;
	}

	/**
	 * Solves any expression (except Max/Min) to one variable. No guarantee of
	 * exactness. Be aware that you need to simplify the expression.
	 */
	public IExpr solveOneVariable(IExpr rhs, IExpr lhs, IExpr variable) {
		// The parameters are named in reverse. Whichever side contains the variable becomes left,
		// and the method peels left's outermost operation, moving its inverse onto right, until
		// left is the variable and Rule[variable, right] results. A null return means the variable
		// could not be isolated.
		IExpr result;
		IExpr left;
		IExpr right;
		if (Utils.containsVariable(lhs, variable)) {
			left = lhs;
			right = rhs;
		} else {
			left = rhs;
			right = lhs;
		}

		if (left.isSame(variable)) {
			// argument = 0 took effect
			result = new AST(F.Rule, variable, right);
		} else {
			// search for found cases (tools->function) and return if extracted
			if (F.Abs.equals(left.topHead())) {
				// |a| = r splits into a = r and a = -r, and both solution sets are kept.
				IAST list = F.List();
				IExpr argument = left.getAt(1);
				list.add(solveOneVariable(argument, right, variable));
				list.add(solveOneVariable(argument, right.negative(), variable));
				result = list;
			} else if (F.Plus_2.equals(left.topHead())) {

				IAST temp = (IAST) left;
				IExpr varPart = null;
				for (IExpr t : temp.leaves()) {

					// Only one term may contain the variable, and more than one returns null so
					// the caller falls back.
					if (Utils.containsVariable(t, variable)) {
						if (varPart == null) {
							varPart = t;
						} else { // variable in more than one summond (not
									// allowed - use super)
							return null;
						}
					} else {
						// Each constant term moves to the right, e.g. x^2 + 3 = 7 becomes x^2 = 7
						// - 3.
						right = F.Subtract(right, t);
					}
				}
				if (varPart == null || right == null) {
					// everything cancels out in this case
					return null;
				}
				return solveOneVariable(varPart, right, variable);
			} else if (F.Times_2.equals(left.topHead())) {
				IAST temp = (IAST) left;
				IExpr varPart = null;
				for (IExpr t : temp.leaves()) {

					if (Utils.containsVariable(t, variable)) {
						if (varPart == null) {
							varPart = t;
						} else { // variable in more than one factor (not
									// allowed
							return null;
						}
					} else {
						if (right == null) { // divided by 0 (infinity)
							right = null;
						} else {
							// Each constant factor divides the right side, e.g. 2*x = 6 becomes x
							// = 6*2^-1.
							right = F.Times(right, F.Power(t, F.integer(-1L)));
						}
					}
				}
				if (varPart == null || right == null) {
					// everything cancels out in this case
					return null;
				}
				return solveOneVariable(varPart, right, variable);

			} else if (F.Log.equals(left.topHead()) && ((IAST) left).size() == 3) {
				// Log[b, a] = r: if b contains the variable, b = a^(1/r). Otherwise a = b^r, e.g.
				// Log[2, x] = 3 gives x = 2^3.
				IExpr base = ((IAST) left).arg1();
				IExpr arg = ((IAST) left).arg2();
				IExpr newBase;
				if (Utils.containsVariable(base, variable)) {
					newBase = F.Power(arg, F.Divide(F.C1, right));
				} else {
					// Base must be static
					newBase = F.Power(base, right);
					base = arg;
				}
				result = solveOneVariable(base, newBase, variable);
			} else {
				// A unary head with a known inverse moves to the right once, e.g. Sin[a] = r
				// becomes a = ArcSin[r].
				ISymbol inverse = InverseFunction.getUnaryInverseFunction(left.topHead());
				if (inverse != null) {
					IExpr arg = ((IAST) left).arg1();
					IExpr newRight = new AST(inverse, right);
					LOG.info("Running inverse search for {}. Running search for {}={}", inverse, arg, newRight);
					result = solveOneVariable(arg, newRight, variable);
				} else {
					if (F.Power_2.equals(left.topHead())) {
						// special handling for real numbered exponent solving
						// case
						IExpr rawRight = right;
						// Casting makes numerically integral values exact, so the integer branches
						// below can match, e.g. 4.0 becomes 4.
						right = tryCastToInt(rawRight);
						IExpr base = ((IAST) left).arg1();
						IExpr exp = ((IAST) left).arg2();
						IExpr rawExponent = exp;
						exp = tryCastToInt(rawExponent);
						// base^exp = 0 can hold only for a positive exponent with base 0.
						if (right.isNumEqualInteger(F.C0)) {
							if (!exp.isPositive()) {
								// x^(0>) = 0 =>
								result = MessageExpression.raise(Type.RESULT_EXCEPTION_NO_RESULT); // No
																									// Solution
																									//
							} else {
								if (Utils.containsVariable(base, variable)) {
                                    // Each root of base = 0 is kept only if the exponent, after
                                    // substituting that root, is positive or not numeric. For
                                    // example, x^(x-2) = 0 with root x = 0 gives exponent -2, is
                                    // rejected, and ends as no result.
                                    List<IExpr> baseRules = getRules(variable, solveOneVariable(base, F.C0, variable), false);
                                    IAST resultList = F.List();
									if (baseRules != null) {
                                        for (IExpr baseRule : baseRules) {
                                                if (!baseRule.isRuleAST()) {
													continue;
                                                }
                                                IExpr verify = rawExponent.replaceAll((IAST) baseRule);
                                            if (verify == null) {
													resultList.add(baseRule);
                                            } else {
                                                    verify = F.evaln(verify);
                                                if (verify instanceof INum) {
                                                        if (verify.isPositive()) {
															resultList.add(baseRule);
                                                    } else {
														LOG.info("Invalid solution {} for base-substituted-exponent {}. Resulting exponent {} not positive.", (Object)baseRule, rawExponent, verify);
                                                    }
                                                } else {
													resultList.add(baseRule);
                                                }
                                            }
                                        }
                                    }
                                    if (resultList.isEmpty()) {
                                        result = MessageExpression.raise(Type.RESULT_EXCEPTION_NO_RESULT);
									} else {
										result = getFlatListOfRules(resultList, variable, false);
                                    }
								} else {
									// A constant base of 0 with a positive exponent satisfies the
									// equation for every value.
									if (base.isNumEqualInteger(F.C0)) {
										result = getFlatListOfRules(F.Rule(variable, F.True), variable, false);
									} else {
										// 0=rhs^(invalid format)
										result = MessageExpression.raise(Type.RESULT_EXCEPTION_NO_RESULT); // No
																											// Solution
									}
								}
							}
						} else if (!exp.isNumber()) {
							// b^e = r with e containing the variable becomes e = Log[b, r], or
							// Log[r] when b is E. For example, 2^x = 8 gives x = Log[2, 8], which
							// tryCastToInt turns into 3.
							if (Utils.containsVariable(rawExponent, variable)) {
								if (right.isNumEqualInteger(F.C0)) {
									// lhs^x = 0
									LOG.info("Running Exponent Solver for s. d. e. with static 0 in {}^{}={}", base,
											rawExponent, right);
									result = MessageExpression.raise(Type.RESULT_EXCEPTION_NOT_A_NUMBER);
								} else {
									IExpr logBase = F.E.isSame(base) ? F.Log(right) : F.Log(base, right);
									LOG.info("Running Exponent Solver for {}^{}={} by {}={}", base, rawExponent, right,
											rawExponent, logBase);
									result = solveOneVariable(rawExponent, tryCastToInt(logBase), variable);
								}
							} else {
								// A symbolic exponent free of the variable is inverted: base =
								// right^(1/exp).
								IExpr powered = F.Power(right, F.Divide(F.Times(F.C1), rawExponent));
								powered = tryCastToInt(powered);
								result = solveOneVariable(base, powered, variable);
							}
						} else {
							if (exp.isInteger()) {
								if (!exp.isNumEqualInteger(F.C0)) {
									if (exp.isPositive()) {
										// Root rule
										// x^n = a => a=b*e^i*(phi0+2k)pi

										IAST returnList = F.List();
										boolean isNegative = right.isNegative();
										int potence = ((IntegerSym) exp).intValue();
										IAST helperPotence = F.Power(isNegative ? right.negative() : right,
												F.Divide(F.C1, exp));

										for (int k = 0; k < potence; k++) {
											IAST helperArg = F.Times(F.QQ(k * 2 + (isNegative ? 1 : 0), potence),
													F.Pi);
											LOG.info("helpArg: k: {}, potence: {}, isNegative: {}, angle: {}", k,
													potence, isNegative, helperArg);
											IAST temp = F.Times(helperPotence, F.Plus(F.Cos(helperArg), F.Times(F.I, F.Sin(helperArg))));
											// Solving a^n=0 for a and the
											// transformation of x^n will
											// leave us with a+(0) if n is even
											// which is missed by (phi0+2k)pi
                                            returnList.add(solveOneVariable(base, temp, variable));
										}
										LOG.warn("root tools returnList: {}", Arrays.deepToString(returnList.toArray()));
										result = returnList;
									} else {

										// A negative integer exponent is flipped, e.g. x^-2 = 4
										// becomes x^2 = 1/4.
										IExpr newBase = F.Power(base, exp.negative());
										IExpr newRight = F.Divide(F.C1, right);
										result = solveOneVariable(newBase, newRight, variable);
									}
								} else {
									// base^0 is 1, so the equation holds for every value only when
									// the right side is 1.
									if (right.isNumEqualInteger(F.C1)) {
										IAST resultList = F.List();
										resultList.add(F.Rule(variable, F.True));
										result = resultList;
									} else {
										// rhs=(a)^n=0 for n!=0
										result = MessageExpression.raise(Type.RESULT_EXCEPTION_NOT_A_NUMBER);
									}

								}
							} else {

								IExpr temp;
								// For a fraction p/q the base is right^(q/p), e.g. x^(3/2) = 8
								// gives 8^(2/3), cast to 4. A negative right side with even q uses
								// the negated right side times I.
								if (exp.isFraction()) {
									IFraction expFract = (IFraction) exp;
									IFraction expInverse = F.fraction(new BigFraction(expFract.getBigDenominator(),
											expFract.getBigNumerator()));
									boolean negateBase = right.isNegative()
											&& expFract.getBigDenominator().mod(BigInteger.valueOf(2)).equals(BigInteger.ZERO);
									if (negateBase) {
										temp = F.Times(F.Power(rawRight.negative(), expInverse),
												F.complex(F.C0, F.C1));
									} else {
										temp = F.Power(rawRight, expInverse);
									}
								} else {
									// Any other numeric exponent, such as a real number, is
									// inverted as right^(1/exp).
									temp = F.Power(rawRight, F.Divide(F.C1, exp));
								}

								temp = tryCastToInt(temp);
								result = solveOneVariable(base, temp, variable);
							}
						}
					} else {
						// Heads the cases above do not cover go to the inherited solver as left ==
						// right.
						result = getFlatListOfRules(
								super.evaluate(
										new AST(F.Solve, new AST(F.Equal, left, right), variable)),
								variable, false);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Keeps the expression symbolic unless its numeric value is integral. For example, Log[2, 8]
	 * evaluates to 3.0 and becomes 3, while Sqrt[2] stays Sqrt[2].
	 */
	protected IExpr tryCastToInt(IExpr expression) {
		IExpr result = expression;
		IExpr temp = F.evaln(result);
		if (temp.isNumIntValue()) {
			result = F.integer(((Num) temp).intValue());
		}
		return result;
	}

	/**
	 * Each rule v->c from the substituted solve means f = c, where f is the replaced subfunction.
	 * The variable in the rule's left side is turned back into f, and f - c = 0 is solved again.
	 * For example, substitution Sin[x]->x with rule x->1/2 solves Sin[x] - 1/2 = 0. Non-rule
	 * entries pass through, and a rule whose solve throws is logged and dropped.
	 */
	private IExpr backwardSubstitute(IExpr expression, Pair<IExpr, IExpr> substitution, boolean isEvalNSolve) {
		// re-substitutes the original function into each rule and solves again
		List<IExpr> resultList = getRules(null, expression, false);
		IAST temp = F.List();
		// A null substitution or an empty rule list returns the expression unchanged.
		if (substitution != null && resultList.size() > 0) {
			for (IExpr r : resultList) {
				if (r.head().equals(F.Rule)) {
					AST substituted = (AST) r;
					IExpr lhs0 = substituted.get(1);
					IExpr lhs = lhs0 == null ? null
							: lhs0.replaceAll(F.Rule(substitution.second, substitution.first));
					IExpr rhs = substituted.get(2);
					try {
						IExpr backSubstituted = evaluateExpression(F.Subtract(lhs, rhs), substitution.second,
								isEvalNSolve, true);
						if (backSubstituted != null) {
							LOG.info("Substitute: Backsubstitution - Success! {} = {} solved to {}", lhs, rhs,
									backSubstituted);
							temp.add((getFlatListOfRules(backSubstituted, substitution.second, false)));
						}
					} catch (Exception e) {
						LOG.error("", e);
					}

				} else {
					temp.add((getFlatListOfRules(r, substitution.second, false)));
				}
			}
			expression = temp;
		}
		return expression;
	}

	/**
	 * Substitution is proposed only when at least two functions were found and all are the same
	 * expression. The pair maps that function to the variable, and a null return stops the loop in
	 * evaluateExpression.
	 */
	private Pair<IExpr, IExpr> getSubstitutions(List<IExpr> functions, IExpr variable) {
		Pair<IExpr, IExpr> substitution;
		if (functions.size() > 1) {
			IExpr v = functions.get(0);
			boolean allMatch = true;
			for (int i = 1; i < functions.size(); i++) {
				if (!functions.get(i).isSame(v)) {
					allMatch = false;
					break;
				}
			}
			if (allMatch) {
				substitution = new Pair<IExpr, IExpr>(v, variable);
			} else {
				substitution = null;
			}
		} else {
			substitution = null;
		}
		return substitution;
	}

	/**
	 * Parses an AST EQUAL[expression, Variable] or EQUAL[lhs, rhs] and returns
	 * the correct instance of Pair-&lt;IExpr,IExpr&gt;. Throws
	 * WrongArgumentType when args have wrong forms. The trivial expressions
	 * True and False are accepted as well.
	 * 
	 * @param solveExpr
	 * @return Pair equals expression
	 */
	public List<Pair<IExpr, IExpr>> retrieveEqualsZeroExpressions(IAST solveExpr) {
		List<Pair<IExpr, IExpr>> equals = new ArrayList<Pair<IExpr, IExpr>>(2);
		// EQUAL
		if (F.Equal.toString().equals(solveExpr.arg1().head().toString()) && solveExpr.arg1().isAST()) {
			IAST arg1 = (IAST) solveExpr.arg1();
			// A zero side is dropped, and otherwise the equation becomes lhs - rhs, e.g. x^2 == 4
			// gives x^2 - 4.
			if (arg1.arg1().isZero()) {
				// B=0
				equals.add(new Pair<IExpr, IExpr>(arg1.arg2(), solveExpr.arg2()));
			} else if (arg1.arg2().isZero()) {
				// A=0
				equals.add(new Pair<IExpr, IExpr>(arg1.arg1(), solveExpr.arg2()));
			} else {
				// A=B
				equals.add(new Pair<IExpr, IExpr>(F.Subtract(arg1.arg1(), arg1.arg2()), solveExpr.arg2()));
			}
		} else if (F.True.toString().equals(solveExpr.arg1().toString())) {
			// TRUE
			equals.add(new Pair<IExpr, IExpr>(F.True, solveExpr.arg2()));
		} else if (F.False.toString().equals(solveExpr.arg1().toString())) {
			// FALSE
			equals.add(new Pair<IExpr, IExpr>(F.False, solveExpr.arg2()));
		} else {
			// Any first argument other than an equation, True or False is rejected with
			// WrongArgumentType.
			throw new WrongArgumentType(solveExpr.arg1(), "Equal expression (a==b) expected");
		}
		return equals;
	}

	private IAST getFlatListOfRules(IExpr expression, IExpr defaultVariable, boolean verifyfx) {
		IAST solutions = F.List();
		// With verifyfx true, both sides of each rule are cast to integers where possible and
		// error messages are filtered. With false, rules pass through as found.
		List<IExpr> errorFilteredResults = verifyfx
				? clearErrorsFromList(getRules(defaultVariable, expression, true))
				: getRules(defaultVariable, expression, false);
		for (IExpr r : errorFilteredResults) {
			solutions.add(r);
		}
		return solutions;
	}

	/**
	 * Extracts rules from a complex list/solution form.
	 * 
	 * @param defaultVariable
	 *            The variable used for single values without a rule
	 * @param expression
	 * @param doFormat
	 * @return
	 */
	@SuppressWarnings("null")
	private List<IExpr> getRules(IExpr defaultVariable, IExpr expression, boolean doFormat) {
		while (expression != null) {
			// Nested single-element lists such as {{...}} are unwrapped one level per loop.
			if (expression.isListOfLists() && ((IAST) expression).size() == 2) {
				// LIST({...})
				expression = expression.getAt(1);
			} else {
				List<IExpr> returnList = new ArrayList<IExpr>(1);
				if (expression instanceof MessageExpression) {
					// Messages are kept, and a bare number becomes a rule for defaultVariable, or
					// for F.x when it is null.
					returnList.add(expression);
				} else if (expression instanceof INum) {
					// single value 1,2,3, ...
					returnList.add(F.Rule(defaultVariable == null ? F.x : defaultVariable, expression));
				} else if (F.Rule.equals(expression.topHead())) {
					// RULE
					if (doFormat) {
						returnList.add(getFormattedResult(expression.getAt(1),
								expression.getAt(2)));
					} else {
						returnList.add(expression);
					}
				} else if (expression.isList()) {
					// Lists are flattened recursively, and any other expression contributes
					// nothing.
					for (IExpr expr : expression.leaves()) {
						returnList.addAll(getRules(defaultVariable, expr, doFormat));
					}
				}
				return returnList;
			}
		}
		// Happens when expression=null
		return new ArrayList<IExpr>(0);
	}

	private List<IExpr> clearErrorsFromList(List<IExpr> originalList) {
		// filter results when...
		if (originalList.size() == 1) {
			// A single entry is returned even if it is a message.
			return originalList;
		} else {
			List<IExpr> messages = new ArrayList<IExpr>(1);
			List<IExpr> validResults = new ArrayList<IExpr>(2);

			// Duplicate messages are kept once. Messages are returned only when no valid rule
			// exists: the lone message if there is one, and otherwise a generic no-result. An
			// empty input list therefore yields no-result.
			for (IExpr m : originalList) {
				if (m instanceof MessageExpression) {
					if (!messages.contains(m)) {
						messages.add(m);
					}
				} else {
					validResults.add(m);
				}
			}

			if (validResults.isEmpty()) {
				LOG.info("Return only error message because of empty solution. Errors: {}", Arrays.deepToString(originalList.toArray()),
						Arrays.deepToString(messages.toArray()), Arrays.deepToString(validResults.toArray()));

				// filter messages by unicity
				validResults.clear();
				if (messages.size() == 1) {
					validResults.add(messages.get(0));
				} else {
					validResults.add(MessageExpression.raise(Type.RESULT_EXCEPTION_NO_RESULT));
				}
			}
			return validResults;
		}
	}

	/**
	 * Both sides are made integers where numerically integral, e.g. x->2.0 becomes x->2.
	 */
	protected IExpr getFormattedResult(IExpr method, IExpr result) {
		method = tryCastToInt(method);
		result = tryCastToInt(result);

		return F.Rule(method, result);
	}

}
