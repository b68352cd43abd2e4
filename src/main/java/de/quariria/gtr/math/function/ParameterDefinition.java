/*
 * Describes a parameter range from min to max sampled at a fixed step width, precomputing every
 * sample in mValues. mCurrentStep and mValue track the selected sample; construction picks the
 * first sample not below the start value, and getValueForStep moves the selection.
 */
package de.quariria.gtr.math.function;

import java.math.BigDecimal;

/**
 * Class to store data for parameterized function.
 *
 */
public class ParameterDefinition {

    public static final double DEFAULT_MIN_VALUE = -5.0;
    public static final double DEFAULT_MAX_VALUE = 5.0;
    public static final double DEFAULT_STEP_WIDTH = 1.0;
    public static final double DEFAULT_START_VALUE = DEFAULT_STEP_WIDTH * 1.0;

    private double mMin = DEFAULT_MIN_VALUE;
    private double mMax = DEFAULT_MAX_VALUE;
    private double mStepWidth = DEFAULT_STEP_WIDTH;
    private double mValue = DEFAULT_START_VALUE;
    private int mCurrentStep = 0;

    private double[] mValues;

    public ParameterDefinition() {
        prepareValues();
    }

    public ParameterDefinition(double min, double max, double stepWidth) {
        mMin = min;
        mMax = max;
        mStepWidth = stepWidth;
        prepareValues();
        if (mValues.length > 0) {
            // mValue still holds the default 1.0 while prepareValues picks the step; for 0 to 2 by
            // 0.5 the samples are 0, 0.5, 1, 1.5, 2, so step 2 and value 1.0 are selected.
            mValue = mValues[mCurrentStep];
        }
    }

    private void prepareValues() {
        mValues = new double[(int) getValuesLength()];
        BigDecimal valueX = new BigDecimal(mMin);
        BigDecimal step = new BigDecimal(mStepWidth);

        // values start at mMin and grow by mStepWidth; mCurrentStep follows mValue
        for (int i = 0; i < mValues.length; i++) {
            // Each sample is min plus i times the step, computed from the exact binary values, so
            // rounding errors do not build up over the steps.
            mValues[i] = valueX.add(step.multiply(new BigDecimal(i))).doubleValue();

            // Ends at the first index whose sample is not below mValue, or the last index: the
            // defaults -5 to 5 give step 6.
            if (i > 0 && mValues[i - 1] < mValue) {
                mCurrentStep = i;
            }
        }
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Get value at position index in mValues and set it to mValue.
     *
     * @param index position in mValues
     * @return double value at position index.
     */
    public double getValueForStep(int index) {
        if (index < 0 || index >= mValues.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        mCurrentStep = index;
        mValue = mValues[mCurrentStep];

        return getValue();
    }

    private long getValuesLength() {
        return countSteps() + 1;
    }

    public long countSteps() {
        // Rounded to the nearest whole count: 0 to 1 by 0.3 gives 3 steps, samples 0 to 0.9, so
        // max itself is not reached.
        return Math.round((mMax - mMin) / mStepWidth);
    }

    public double getMin() {
        return mMin;
    }

    public double getMax() {
        return mMax;
    }

    public double getStepWidth() {
        return mStepWidth;
    }

    public double getValue() {
        return mValue;
    }

    public String getDefinition() {
        return String.valueOf(getValue());
    }

    @Override
    public String toString() {
        return "{Min:" + mMin +
                ", Max:" + mMax +
                ", StepWidth:" + mStepWidth +
                ", Value:" + mValue + "}";
    }
}
