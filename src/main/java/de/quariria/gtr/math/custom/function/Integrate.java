/*
 * Integrates a single function, a list of functions or a piecewise function, either indefinitely
 * or between two bounds, and rebuilds the result with the input's own head. evaluate first
 * rewrites the call to Integrate(f, x) or Integrate(f, x, a, b). The parts then pass in order
 * through extractPartials, substituteDegRadReplacements, performIntegration,
 * backSubstituteDegRadReplacements and postProcess. Each part carries a flag through these steps
 * that records whether degree terms were turned into radians, so only those parts are converted
 * back. Definite integrals use the inherited antiderivative and applyBoundaries, and fall back to
 * a numeric integral when no antiderivative is found.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.DegRadConverter;
import de.quariria.gtr.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

public class Integrate extends AbstractIntegrate {

    /**
     * This variable is used when the call names none, or names something other than a symbol.
     */
    protected static final IExpr X_VAR = F.predefinedSymbol("x");

    private static final Logger LOG = LoggerFactory.getLogger(Integrate.class);

    /**
     * Only both bounds together make a definite integral; a single missing bound makes it
     * indefinite.
     */
    private static boolean hasBounds(final IExpr ast1, final IExpr ast2) {
        return ast1 != null && ast2 != null;
    }

    /**
     * Evaluates F(upper) - F(lower) for the antiderivative F. A bound that is infinite or
     * non-numeric, or where F is infinite or indeterminate, is replaced by a placeholder symbol: n$
     * for the lower bound, m$ for the upper one. The difference is then taken as a limit towards
     * that bound.
     */
    public static IExpr applyBoundaries(final IExpr functionInner, final IExpr variableInner,
        final IExpr lowerBound, boolean lowerIsOO, final IExpr upperBound, boolean upperIsOO) {
        ISymbol n = F.$s("n$");
        ISymbol m = F.$s("m$");
        // fx and fy hold the antiderivative at the lower and upper bound, or at the placeholder
        // where that bound is already flagged as infinite or non-numeric.
        IExpr fx = F.evalExpandAll(functionInner.replaceAll(F.Rule(variableInner, lowerIsOO ? n : lowerBound)));
        IExpr fy = F.evalExpandAll(functionInner.replaceAll(F.Rule(variableInner, upperIsOO ? m : upperBound)));
        IExpr resultIntegral;
        // If either value is null, or its printed form contains the application's not-a-number
        // text, the result is a not-a-number message instead of a difference.
        if(fx == null || fx.toString().contains(AppMath.resultNotANumber) || fy == null || fy.toString()
            .contains(AppMath.resultNotANumber)) {
            resultIntegral = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER);
        } else {
            // A finite bound where the antiderivative is indeterminate or infinite is also turned
            // into a limit. For example, -1/x at the lower bound 0 is re-evaluated with n$ in
            // place of 0.
            if(F.Indeterminate.equals(fx) || fx.isInfinity()) {
                fx = F.evalExpandAll(functionInner.replaceAll(F.Rule(variableInner, n)));
                lowerIsOO = true;
            }
            if(F.Indeterminate.equals(fy) || fy.isInfinity()) {
                fy = F.evalExpandAll(functionInner.replaceAll(F.Rule(variableInner, m)));
                upperIsOO = true;
            }
            IAST subtraction = F.Subtract(fy, fx);
            resultIntegral = F.eval(F.Simplify(subtraction));
            // Worked example: 1/x^2 from 1 to Infinity has antiderivative -1/x, so fy = -1/m$ and
            // fx = -1. The difference equals 1 - 1/m$, which tends to 1 as m$ goes to Infinity.
            if(lowerIsOO) {
                resultIntegral = F.eval(new AST(F.Limit, resultIntegral, F.Rule(n, lowerBound)));
            }
            if(upperIsOO) {
                resultIntegral = F.eval(new AST(F.Limit, resultIntegral, F.Rule(m, upperBound)));
            }
            Object[] debugValues = {lowerBound, upperBound, functionInner, subtraction, resultIntegral};
        }
        return resultIntegral;
    }

    public static IExpr getVariable(final IAST ast) {
        // With one argument no variable was given, so x is returned; otherwise the second argument
        // is taken as the variable.
        return ast.size() == 2 ? Integrate.X_VAR : ast.arg2();
    }

    @Override
    public IExpr evaluate(IAST ast) {
        IExpr result = null;
        // A single argument becomes Integrate(f, x).
        if (ast.size() == 2) {
            ast = new AST(F.Integrate_2, ast.arg1(), Integrate.X_VAR);
        }
        // Three arguments are read as function and bounds, and x is inserted as the variable, so
        // Integrate(f, 0, 1) becomes Integrate(f, x, 0, 1).
        if (ast.size() == 4) {
            ast = new AST(F.Integrate_2, ast.arg1(), Integrate.X_VAR, ast.arg2(), ast.arg3());
        }
        // When the AST was not rebuilt above, this replaces the variable directly in the AST
        // passed in.
        if (!ast.arg2().isSymbol()) {
            ast.set(2, Integrate.X_VAR);
        }
        if (ast.size() == 3 || ast.size() == 5) {
            // A Piecewise AST of even size, that is one with an odd number of arguments, is
            // rejected with an argument error before any part is integrated.
            if (ast.arg1().isAST() && (F.Piecewise.equals(ast.arg1().head())) && (((IAST) ast.arg1()).size() % 2 == 0)) {
                LOG.error("SyntaxExpression regarding Piecewise functions {}", ast);
                result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            } else {
                boolean hasBounds;
                IExpr a, b, functionOuter;
                if (ast.size() == 5) {
                    a = ast.arg3();
                    b = ast.arg4();
                    functionOuter = ast.arg2();
                    hasBounds = true;
                } else {
                    functionOuter = ast.arg2();
                    b = null;
                    a = null;
                    hasBounds = false;
                }

                // Compound functions are split from a copy of the first argument.
                Pair<ISymbol, List<IExpr>> pair = extractPartials(ast.arg1().isAST() ? ast.arg1().copy() : ast.arg1(), hasBounds);
                List<Pair<IExpr, Boolean>> integrated = performIntegration(substituteDegRadReplacements(pair.second), functionOuter, a, b);
                List<IExpr> results = backSubstituteDegRadReplacements(integrated);

                // When no part produced a result, result stays null and the integral is returned
                // unevaluated.
                if (results.size() != 0) {
                    result = postProcess(pair.first, results);
                }
            }
        } else {
            LOG.error("SyntaxExpression generally {}", ast);
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }

        return result;
    }

    /**
     * Splits the function into the parts to integrate and keeps the head
     * needed to rebuild the result afterwards.
     *
     * @param function the function to split
     * @param expectedRes whether the integral has bounds
     * @return Pair<ISymbol, List<IExpr>>
     */
    private Pair<ISymbol, List<IExpr>> extractPartials(final IExpr function, final boolean expectedRes) {
        final List<IExpr> parts = new ArrayList<>();
        ISymbol functionType;
        // A piecewise function with bounds yields a single range-error part, which
        // performIntegration then handles like any other part.
        if (function.isAST() && F.Piecewise.equals(function.head())) {
            functionType = F.Piecewise;
            if (expectedRes) {
                parts.add(MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_RANGE_ERROR));
                LOG.error("Integral with bounds of piecewise defined functions not yet implemented");
            } else {
                // Only parts headed by Function contribute; the element at position 1 of each is
                // the expression that gets integrated.
                for (IExpr part : Piecewise.getFunctionParts((IAST) function).leaves()) {
                    if (F.Function.equals(part.head())) {
                        part.getAt(1);
                        parts.add(part.getAt(1));
                    }
                }
            }
        } else if (function.isList()) {
            // A list keeps its head, so postProcess can rebuild a list from the integrated
            // elements.
            functionType = function.topHead();
            parts.addAll(function.leaves());
        } else {
            functionType = null;
            parts.add(function);
        }
        return new Pair<>(functionType, parts);
    }

    private List<Pair<IExpr, Boolean>> substituteDegRadReplacements(final List<IExpr> parts) {
        List<Pair<IExpr, Boolean>> tempParts = new ArrayList<>();
        IExpr tempPart;
        for (IExpr part : parts) {
            tempPart = DegRadConverter.replaceDegToRad(part);
            // The flag is true only when the conversion changed the part, and it later decides
            // whether the result is converted back to degrees.
            tempParts.add(new Pair<>(tempPart, !part.equals(tempPart)));
        }
        return tempParts;
    }

    private List<Pair<IExpr, Boolean>> performIntegration(final List<Pair<IExpr, Boolean>> tmpParts, final IExpr functionOuter, final IExpr lowerBound, final IExpr upperBound) {
        List<Pair<IExpr, Boolean>> resultParts = new ArrayList<>();
        for (Pair<IExpr, Boolean> part : tmpParts) {
            IExpr resultPart;
            if (!Integrate.hasBounds(lowerBound, upperBound)) {
                resultPart = super.evaluate(new AST(F.Integrate_2, part.first, functionOuter));
            } else {
                // A bound that does not evaluate to a number, such as a symbol a, or one that is
                // plus or minus infinity, is handed to applyBoundaries as a limit bound.
                boolean lowerIsOO = !F.evaln(lowerBound).isNumeric() || lowerBound.isInfinity() || lowerBound.isNegativeInfinity();
                boolean upperIsOO = !F.evaln(upperBound).isNumeric() || upperBound.isInfinity() || upperBound.isNegativeInfinity();

                final AST i = new AST(F.Integrate_2, part.first, functionOuter);
                IExpr fIntegral = null;
                try {
                    fIntegral = super.evaluate(i);
                } catch (Exception ex) {
                    LOG.error("", ex);
                }
                if (fIntegral == null) {
                    // Without an antiderivative, the definite integral is computed numerically
                    // over the same bounds.
                    resultPart = F.evaln(new AST(F.NIntegrate, part.first, functionOuter, lowerBound, upperBound));
                } else {
                    resultPart = Integrate.applyBoundaries(fIntegral, functionOuter, lowerBound, lowerIsOO, upperBound, upperIsOO);
                }
            }
            // A part of a list or Piecewise without an antiderivative stays as its unevaluated
            // integral, so the result keeps one part per input part. A lone part whose
            // integration gave null is dropped, and the expression remains unevaluated.
            if (resultPart == null && tmpParts.size() > 1) {
                resultPart = new AST(F.Integrate_2, part.first, functionOuter);
            }
            if (resultPart != null) {
                resultParts.add(new Pair<>(resultPart, part.second));
            }
        }
        return resultParts;
    }

    private List<IExpr> backSubstituteDegRadReplacements(final List<Pair<IExpr, Boolean>> tempParts) {
        List<IExpr> resultParts = new ArrayList<>();
        for (Pair<IExpr, Boolean> part : tempParts) {
            // Only results whose input was changed to radians are converted back, so parts without
            // degree terms stay as integrated.
            if (part.second) {
                resultParts.add(DegRadConverter.replaceRadToDeg(part.first));
            } else {
                resultParts.add(part.first);
            }
        }
        return resultParts;
    }

    private IExpr postProcess(final ISymbol functionType, final List<IExpr> aParts) {
        List<IExpr> parts = new ArrayList<>();
        for (IExpr part : aParts) {
            // Results whose text still contains the Integrate symbol name are unevaluated
            // integrals and skip simplification.
            if (!part.toString().contains(F.Integrate_2.getSymbolName())) {
                try {
                    IExpr simplifiedPart = F.eval(F.Simplify(part));
                    // A null from Simplify, or an exception while simplifying, keeps the
                    // unsimplified part, so a failing part does not drop out of the result.
                    if (simplifiedPart == null) {
                        simplifiedPart = part;
                    }
                    parts.add(simplifiedPart);
                } catch (Exception ex) {
                    parts.add(part);
                    LOG.error("Error trying to simplify expression {}", part, ex);
                }
            } else {
                LOG.error("What is happening here ? {}", part);
                parts.add(part);
            }
        }
        // A known head such as List or Piecewise rebuilds the result with one element per part. A
        // plain single function returns its lone result directly, and no results give null.
        if (functionType != null) {
            final AST astOfParts = new AST(functionType, parts.toArray(new IExpr[parts.size()]));
            return astOfParts;
        } else {
            if (parts.size() == 0) {
                return null;
            }
            if (parts.size() == 1) {
                return parts.get(0);
            }
            return F.List(parts.toArray(new IExpr[parts.size()]));
        }
    }

}
