/*
 * Represents an evaluation error or status as an expression, so it travels through the engine as a
 * result instead of a thrown exception. The constructor keeps the type and data for display and
 * also writes them into the expression as string arguments. Besides the no-argument constructor,
 * the raise overloads are the public ways to build one. As its own evaluator, the expression stays
 * unevaluated, and toString hands the stored type and data to AppMath.formatMessage.
 */
package de.quariria.gtr.math.custom.exception;

import de.quariria.gtr.math.exceptions.CalculationException;
import de.quariria.gtr.math.exceptions.ImpossibleRangeException;
import de.quariria.gtr.math.exceptions.InvalidConstantNameException;
import de.quariria.gtr.math.exceptions.NonParametricValueException;
import de.quariria.gtr.math.exceptions.ReservedLiteralException;

import org.matheclipse.core.eval.exception.WrongArgumentType;
import org.matheclipse.core.eval.interfaces.IFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

/**
 * A message as a result: MessageExpression["TYPE", "arg", ...]. It stays unevaluated, and its text
 * is the localised message of its type.
 */
public class MessageExpression extends AST implements IFunctionEvaluator {

    public static final String NAME = "MessageExpression";

    private final Type type;

    private final Object[] data;

    public MessageExpression() {
        this(Type.RESULT_FAILED);
    }

    private MessageExpression(Type type, Object... data) {
        // The head is the MessageExpression symbol and the first argument is the constant's name,
        // so renaming a Type constant changes the expressions produced for it.
        super(F.$s(NAME));
        this.type = type;
        this.data = data;
        add(F.stringx(type.name()));
        for (Object o : data) {
            // String.valueOf turns each datum into text, so a null datum becomes the string "null"
            // and numbers lose their numeric type inside the expression.
            add(F.stringx(String.valueOf(o)));
        }
    }

    public static IExpr raise(Type type) {
        return new MessageExpression(type);
    }

    public static IExpr raise(Type type, Object... args) {
        return new MessageExpression(type, args);
    }

    /**
     * Maps an exception from an evaluation to the message of its kind.
     */
    public static IExpr raise(Exception e) {
        // Causes are followed only through ExecutionException and exactly RuntimeException (its
        // subclasses stop the walk), and a self-referencing cause ends it. Example: an
        // ExecutionException wrapping a RuntimeException that wraps an ArithmeticException walks
        // two steps and yields RESULT_EXCEPTION_OVERFLOW.
        Throwable t = e;
        // An ExecutionException and the like carry the real fault as cause.
        while (t.getCause() != null && t.getCause() != t && !(t instanceof StackOverflowError)
                && (t instanceof java.util.concurrent.ExecutionException || t.getClass() == RuntimeException.class)) {
            t = t.getCause();
        }
        // The checks run in order and the first match wins. NumberFormatException, being an
        // IllegalArgumentException, also lands in RESULT_EXCEPTION_ARGUMENTS, and anything
        // unmatched becomes RESULT_EXCEPTION_INTERNAL_ERROR; the message carries no data.
        Type type;
        if (t instanceof CalculationException) {
            type = Type.RESULT_EXCEPTION_CALCULATION_ERROR;
        } else if (t instanceof ImpossibleRangeException) {
            type = Type.RESULT_EXCEPTION_BOUNDS;
        } else if (t instanceof NonParametricValueException) {
            type = Type.RESULT_EXCEPTION_NON_PARAMETRIC_VALUE;
        } else if (t instanceof ReservedLiteralException || t instanceof InvalidConstantNameException) {
            type = Type.RESULT_EXCEPTION_FORBIDDEN;
        } else if (t instanceof WrongArgumentType || t instanceof IllegalArgumentException) {
            // IllegalArgumentException: a wrong number of arguments (Validate.checkSize)
            type = Type.RESULT_EXCEPTION_ARGUMENTS;
        } else if (t instanceof StackOverflowError) {
            type = Type.RESULT_EXCEPTION_CYCLE_IN_DEFINITION;
        } else if (t instanceof ArithmeticException) {
            type = Type.RESULT_EXCEPTION_OVERFLOW;
        } else if (t instanceof org.apache.commons.math3.exception.TooManyEvaluationsException) {
            type = Type.RESULT_EXCEPTION_MAX_ITERATIONS;
        } else if (t instanceof org.apache.commons.math3.exception.DimensionMismatchException) {
            type = Type.RESULT_EXCEPTION_DIMENSION_MISMATCH;
        } else {
            type = Type.RESULT_EXCEPTION_INTERNAL_ERROR;
        }
        return new MessageExpression(type);
    }

    public Type getType() {
        return type;
    }

    @Override
    public IExpr evaluate(IAST ast) {
        // A message is final: it stays as it is.
        return null;
    }

    /**
     * Numeric evaluation goes through evaluate, so it leaves the message unchanged too.
     */
    @Override
    public IExpr numericEval(IAST ast) {
        return evaluate(ast);
    }

    @Override
    public void setUp(ISymbol newSymbol) {
        // HoldAll: the message's arguments are not evaluated.
        newSymbol.setAttributes(96);
    }

    @Override
    public String toString() {
        // The text comes from the stored type and data, not from the expression's arguments, which
        // hold only their string forms.
        return AppMath.formatMessage(type, data);
    }

    /**
     * Constants enter messages by name(), not by ordinal.
     */
    public static enum Type {
        RESULT_SUCCESS,
        RESULT_FAILED,
        RESULT_EXCEPTION_CALCULATION_ERROR,
        RESULT_EXCEPTION_ARGUMENTS,
        RESULT_EXCEPTION_BOUNDS,
        RESULT_EXCEPTION_DIMENSION,
        RESULT_EXCEPTION_FORBIDDEN,
        RESULT_EXCEPTION_MAX_ITERATIONS,
        RESULT_EXCEPTION_NON_PARAMETRIC_VALUE,
        RESULT_EXCEPTION_NO_RESULT,
        RESULT_EXCEPTION_NOT_LINEAR,
        RESULT_EXCEPTION_INTERNAL_ERROR,
        RESULT_EXCEPTION_NOT_A_NUMBER,
        RESULT_EXCEPTION_CYLCE_IN_DEFINITION,
        RESULT_EXCEPTION_OVERFLOW,
        RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE,
        RESULT_EXCEPTION_VARIABLE_NOT_CONTAINED,
        RESULT_EXCEPTION_BAD_START,
        RESULT_EXCEPTION_ARGUMENT_ERROR,
        RESULT_EXCEPTION_RANGE_ERROR,
        RESULT_EXCEPTION_CYCLE_IN_DEFINITION,
        RESULT_EXCEPTION_DERIVATIVE,
        RESULT_EXCEPTION_DIMENSION_ERROR,
        RESULT_EXCEPTION_SERIES_EVOLUTION,
        RESULT_EXCEPTION_FORBITTEN_LITERAL,
        RESULT_EXCEPTION_IMAGINARY_RESULTS,
        RESULT_EXCEPTION_IMAGINARY,
        RESULT_EXCEPTION_REASON_OVERFLOW,
        RESULT_EXCEPTION_PIECEWISE_CONDITION_ERROR,
        RESULT_EXCEPTION_DIMENSION_MISMATCH,
        RESULT_EXCEPTION_NOT_FOUND,
        RESULT_EXCEPTION_NO_STATISTIC_RESULT,
        RESULT_EXCEPTION_NO_SYMBOLS_ALLOWED
    }
}
