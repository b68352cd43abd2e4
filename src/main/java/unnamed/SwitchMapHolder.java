/*
 * Builds five int tables, one per enum, that turn an enum constant's ordinal into a fixed case
 * number, so code can pick a branch by number rather than by ordinal. The tables are filled once,
 * in the static initializer, when the class is first initialized, and nothing shown writes to them
 * afterwards. Each listed constant gets a distinct number starting at 1, in the order written
 * here. A slot that no assignment reaches keeps Java's default 0, which matches no listed case.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;

/**
 * Ordinal lookup tables for switches over the statistic and message enums.
 */
final class SwitchMapHolder {
    /**
     * Sized by the enum's constant count at run time, so any ordinal of that enum is a valid
     * index; for example, if StatisticRegressionType had nine constants, indices 0 to 8 would
     * exist and the two not listed below would stay 0.
     */
    static final int[] REGRESSION_TYPES = new int[StatisticRegressionType.values().length];
    /**
     * Three generator constants are mapped below, AUTOMATIC to 1, MANUALLY to 2 and NONE to 3;
     * these numbers do not depend on the constants' ordinals.
     */
    static final int[] GENERATOR = new int[StatisticDataSet.Generator.values().length];
    /**
     * Holds 1 for CATEGORICAL and 2 for METRIC at their ordinal positions; any further Type
     * constant reads 0.
     */
    static final int[] DATA_TYPE = new int[StatisticDataSet.Type.values().length];
    /**
     * Case numbers 1 to 4 go to BINOMIAL, DESCRIPTIVE, NORMAL and REGRESSION, in that order.
     */
    static final int[] ANALYSIS_TYPE = new int[StatisticAnalysisType.values().length];
    /**
     * Receives 33 assignments, numbered 1 to 33 in the order written; since each constant has its
     * own ordinal, no two assignments write the same slot.
     */
    static final int[] MESSAGE_TYPE = new int[MessageExpression.Type.values().length];

    static {
        // Each assignment sits in its own try block, so a constant that is absent from the enum at
        // run time, which surfaces as NoSuchFieldError, skips only that one entry. Its slot stays
        // 0 and the remaining entries are still filled, instead of one missing constant ending the
        // whole initializer with an error.
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_CALCULATION_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_ARGUMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_BOUNDS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_DIMENSION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_FORBIDDEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_MAX_ITERATIONS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NON_PARAMETRIC_VALUE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NOT_LINEAR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_FAILED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_INTERNAL_ERROR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_CYLCE_IN_DEFINITION.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_OVERFLOW.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // RESULT_SUCCESS receives 16, a number like any other here; the table makes no split
            // between success and failure types.
            MESSAGE_TYPE[MessageExpression.Type.RESULT_SUCCESS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_VARIABLE_NOT_CONTAINED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_BAD_START.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_RANGE_ERROR.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_CYCLE_IN_DEFINITION.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_DERIVATIVE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_SERIES_EVOLUTION.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_FORBITTEN_LITERAL.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_IMAGINARY_RESULTS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_IMAGINARY.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_REASON_OVERFLOW.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_PIECEWISE_CONDITION_ERROR.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_MISMATCH.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NOT_FOUND.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NO_STATISTIC_RESULT.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE[MessageExpression.Type.RESULT_EXCEPTION_NO_SYMBOLS_ALLOWED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        // Analysis entries start again at 1 because each table has its own numbering; a number
        // means something only within its own table.
        try {
            ANALYSIS_TYPE[StatisticAnalysisType.BINOMIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ANALYSIS_TYPE[StatisticAnalysisType.DESCRIPTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ANALYSIS_TYPE[StatisticAnalysisType.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ANALYSIS_TYPE[StatisticAnalysisType.REGRESSION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[StatisticDataSet.Type.CATEGORICAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[StatisticDataSet.Type.METRIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Generator numbering is independent of DATA_TYPE, so AUTOMATIC and CATEGORICAL can both
        // read 1 without conflict.
        try {
            GENERATOR[StatisticDataSet.Generator.AUTOMATIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GENERATOR[StatisticDataSet.Generator.MANUALLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GENERATOR[StatisticDataSet.Generator.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Regression constants are numbered 1 to 7 in the alphabetical order they are listed, not
        // in ordinal order; for example, LINEAR stores 3 at whatever index LINEAR.ordinal()
        // returns.
        try {
            REGRESSION_TYPES[StatisticRegressionType.CUBIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            REGRESSION_TYPES[StatisticRegressionType.EXPONENTIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            REGRESSION_TYPES[StatisticRegressionType.LINEAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            REGRESSION_TYPES[StatisticRegressionType.LOGARITHMIC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            REGRESSION_TYPES[StatisticRegressionType.POWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            REGRESSION_TYPES[StatisticRegressionType.QUADRATIC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            // Last entry; QUARTIC gets 7, so no slot of REGRESSION_TYPES holds a value above 7.
            REGRESSION_TYPES[StatisticRegressionType.QUARTIC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
