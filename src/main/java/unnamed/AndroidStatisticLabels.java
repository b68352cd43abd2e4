/*
 * Turns model enums into user-visible text through Android string resources held by a Context.
 * Each lookup is a switch that maps one enum constant to one R.string id. The methods that return
 * a String resolve the id at once through getResourceString. getTypeResId and getGeneratorResId
 * return the raw id for the caller to resolve. Every switch ends in a default that throws
 * IllegalArgumentException, so a constant with no mapped string fails loudly instead of showing
 * blank text.
 */
package unnamed;

import android.content.Context;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;

/**
 * The Context is the only state, so one instance can serve every lookup for as long as that
 * Context is usable.
 */
public final class AndroidStatisticLabels implements StatisticLabels {

	/**
	 * Set once by the constructor and never replaced; every resolved string uses its resources and
	 * locale at the time of the call.
	 */
	private final Context mContext;

	public AndroidStatisticLabels(Context a_oContext) {
		super();
		mContext = a_oContext;
	}

	/**
	 * Hands the arguments to Context.getString, which fills them into the resource's format
	 * specifiers; callers without arguments pass an empty varargs array.
	 */
	private String getResourceString(int a_iResId, Object... a_oArgs) {
		return mContext.getString(a_iResId, a_oArgs);
	}

	/**
	 * Maps each of the seven regression types to its display name, e.g. QUADRATIC resolves
	 * R.string.statistic_regression_type_quadratic. A null type throws NullPointerException from
	 * the enum switch before any lookup happens.
	 */
	@Override
	public final String getRegressionTypeName(StatisticRegressionType a_tType) {
		String sResult;
		switch (a_tType) {
			case CUBIC: {
				sResult = getResourceString(R.string.statistic_regression_type_cubic);
				break;
			}
			case EXPONENTIAL: {
				sResult = getResourceString(R.string.statistic_regression_type_exponential);
				break;
			}
			case LINEAR: {
				sResult = getResourceString(R.string.statistic_regression_type_linear);
				break;
			}
			case LOGARITHMIC: {
				sResult = getResourceString(R.string.statistic_regression_type_logarithmic);
				break;
			}
			case POWER: {
				sResult = getResourceString(R.string.statistic_regression_type_power);
				break;
			}
			case QUADRATIC: {
				sResult = getResourceString(R.string.statistic_regression_type_quadratic);
				break;
			}
			case QUARTIC: {
				sResult = getResourceString(R.string.statistic_regression_type_quartic);
				break;
			}
			// Reached only by a StatisticRegressionType constant that has no case above.
			default: {
				throw new IllegalArgumentException("Unknown type: " + a_tType);
			}
		}
		return sResult;
	}

	/**
	 * Returns only the resource id and does no Context lookup, e.g. NONE gives
	 * R.string.statistic_model_generator_none_empty, which the caller resolves itself.
	 */
	@Override
	public final int getGeneratorResId(StatisticDataSet.Generator a_tSource) {
		int iResult;
		switch (a_tSource) {
			case AUTOMATIC: {
				iResult = R.string.statistic_model_generator_none_automatic;
				break;
			}
			case MANUALLY: {
				iResult = R.string.statistic_model_generator_none_manually;
				break;
			}
			case NONE: {
				iResult = R.string.statistic_model_generator_none_empty;
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown type: " + a_tSource);
			}
		}
		return iResult;
	}

	/**
	 * Follows the same id-only contract as getGeneratorResId for the two data types CATEGORICAL
	 * and METRIC.
	 */
	@Override
	public final int getTypeResId(StatisticDataSet.Type a_tType) {
		int iResult;
		switch (a_tType) {
			case CATEGORICAL: {
				iResult = R.string.statistic_data_type_categorical;
				break;
			}
			case METRIC: {
				iResult = R.string.statistic_data_type_metric;
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown type: " + a_tType);
			}
		}
		return iResult;
	}

	/**
	 * Resolves the display name of one of the four analysis types; unlike the id methods, the text
	 * is looked up immediately.
	 */
	@Override
	public final String getAnalysisTypeName(StatisticAnalysisType a_tType) {
		String sResult;
		switch (a_tType) {
			case BINOMIAL: {
				sResult = getResourceString(R.string.statistic_analysis_type_binomial);
				break;
			}
			case DESCRIPTIVE: {
				sResult = getResourceString(R.string.statistic_analysis_type_descriptive);
				break;
			}
			case NORMAL: {
				sResult = getResourceString(R.string.statistic_analysis_type_normal);
				break;
			}
			case REGRESSION: {
				sResult = getResourceString(R.string.statistic_analysis_type_regression);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown type: " + a_tType);
			}
		}
		return sResult;
	}

	/**
	 * Resolves the message for a result or error type and formats a_oArgs into it, e.g. a resource
	 * with one placeholder called with one argument gets that value substituted. Some constants
	 * share one string: RESULT_EXCEPTION_ARGUMENTS with RESULT_EXCEPTION_ARGUMENT_ERROR,
	 * RESULT_EXCEPTION_BOUNDS with RESULT_EXCEPTION_RANGE_ERROR, RESULT_EXCEPTION_DIMENSION with
	 * RESULT_EXCEPTION_DIMENSION_ERROR, RESULT_EXCEPTION_CYLCE_IN_DEFINITION with
	 * RESULT_EXCEPTION_CYCLE_IN_DEFINITION, and RESULT_EXCEPTION_OVERFLOW with
	 * RESULT_EXCEPTION_REASON_OVERFLOW. Editing one of those strings changes both messages.
	 */
	@Override
	public final String getMessage(MessageExpression.Type a_tType, Object... a_oArgs) {
		String sResult;
		switch (a_tType) {
			case RESULT_EXCEPTION_CALCULATION_ERROR: {
				sResult =
						getResourceString(R.string.result_exception_calculation_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_ARGUMENTS: {
				sResult = getResourceString(R.string.result_exception_argument_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_BOUNDS: {
				sResult = getResourceString(R.string.result_exception_range_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_DIMENSION: {
				sResult = getResourceString(R.string.result_exception_dimension_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_FORBIDDEN: {
				sResult = getResourceString(R.string.result_exception_forbidden, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_MAX_ITERATIONS: {
				sResult = getResourceString(R.string.result_exception_maxIterations, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NON_PARAMETRIC_VALUE: {
				sResult =
						getResourceString(R.string.result_exception_non_parametric_value, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NO_RESULT: {
				sResult = getResourceString(R.string.result_exception_no_result, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NOT_LINEAR: {
				sResult = getResourceString(R.string.result_exception_not_linear, a_oArgs);
				break;
			}
			// Success and failure outcomes use the same formatting path as the exceptions, so
			// their strings can also take arguments.
			case RESULT_FAILED: {
				sResult = getResourceString(R.string.result_failed, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_INTERNAL_ERROR: {
				sResult = getResourceString(R.string.result_exception_internal_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NOT_A_NUMBER: {
				sResult = getResourceString(R.string.result_exception_not_a_number, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_CYLCE_IN_DEFINITION: {
				sResult =
						getResourceString(R.string.result_exception_cycle_in_definition, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_OVERFLOW: {
				sResult = getResourceString(R.string.result_exception_overflow, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE: {
				sResult = getResourceString(
						R.string.result_exception_function_not_defined_for_value, a_oArgs);
				break;
			}
			case RESULT_SUCCESS: {
				sResult = getResourceString(R.string.result_success, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_VARIABLE_NOT_CONTAINED: {
				sResult =
						getResourceString(R.string.result_exception_variable_not_contained, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_BAD_START: {
				sResult = getResourceString(R.string.result_exception_bad_start, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_ARGUMENT_ERROR: {
				sResult = getResourceString(R.string.result_exception_argument_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_RANGE_ERROR: {
				sResult = getResourceString(R.string.result_exception_range_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_CYCLE_IN_DEFINITION: {
				sResult =
						getResourceString(R.string.result_exception_cycle_in_definition, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_DERIVATIVE: {
				sResult = getResourceString(R.string.result_exception_derivative, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_DIMENSION_ERROR: {
				sResult = getResourceString(R.string.result_exception_dimension_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_SERIES_EVOLUTION: {
				sResult = getResourceString(R.string.result_exception_series_evolution, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_FORBITTEN_LITERAL: {
				sResult = getResourceString(R.string.result_exception_forbidden_literal, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_IMAGINARY_RESULTS: {
				sResult =
						getResourceString(R.string.result_exception_imaginary_results, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_IMAGINARY: {
				sResult = getResourceString(R.string.result_exception_imaginary, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_REASON_OVERFLOW: {
				sResult = getResourceString(R.string.result_exception_overflow, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_PIECEWISE_CONDITION_ERROR: {
				sResult = getResourceString(
						R.string.result_exception_piecewise_condition_error, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_DIMENSION_MISMATCH: {
				sResult = getResourceString(R.string.result_exception_dimension_mismatch, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NOT_FOUND: {
				sResult = getResourceString(R.string.result_exception_not_found, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NO_STATISTIC_RESULT: {
				sResult =
						getResourceString(R.string.result_exception_no_statistic_result, a_oArgs);
				break;
			}
			case RESULT_EXCEPTION_NO_SYMBOLS_ALLOWED: {
				sResult =
						getResourceString(R.string.result_exception_no_symbols_allowed, a_oArgs);
				break;
			}
			// A new MessageExpression.Type value needs a case here before it can be shown; until
			// then it throws instead of yielding text.
			default: {
				throw new IllegalArgumentException("Unknown type: " + a_tType);
			}
		}
		return sResult;
	}
}
