package de.quariria.gtr.model;

/**
 * One result row of the descriptive statistics: either a category with its count and percent, or
 * the summary of metric values (n, min, max, quartiles, median, mean, standard deviation).
 */
public class StatisticAnalysisDescriptiveSet {

    private final String mTitle;
    private final Double mN;
    private final Double mFrequency;
    private final Double mMin;
    private final Double mMax;
    private final Double mQuartile1;
    private final Double mQuartile3;
    private final Double mMedian;
    private final Double mMean;
    private final Double mStandardDeviation;

    /**
     * A categorical row: the category, how often it occurs and that count in percent.
     */
    public StatisticAnalysisDescriptiveSet(String key, Double count, Double percent) {
        this(key, count, percent, null, null, null, null, null, null, null);
    }

    /**
     * A metric row; title is the category the values belong to, or null for the whole set.
     */
    public StatisticAnalysisDescriptiveSet(String title, double n, Double min, Double max,
            Double quartile1, Double quartile3, Double median, Double mean, Double standardDeviation) {
        this(title, n, null, min, max, quartile1, quartile3, median, mean, standardDeviation);
    }

    private StatisticAnalysisDescriptiveSet(String title, Double n, Double frequency, Double min,
            Double max, Double quartile1, Double quartile3, Double median, Double mean,
            Double standardDeviation) {
        mTitle = title;
        mN = n;
        mFrequency = frequency;
        mMin = min;
        mMax = max;
        mQuartile1 = quartile1;
        mQuartile3 = quartile3;
        mMedian = median;
        mMean = mean;
        mStandardDeviation = standardDeviation;
    }

    public String getTitle() {
        return mTitle;
    }

    public Double getN() {
        return mN;
    }

    public Double getFrequency() {
        return mFrequency;
    }

    public Double getMin() {
        return mMin;
    }

    public Double getMax() {
        return mMax;
    }

    public Double getQuartile1() {
        return mQuartile1;
    }

    public Double getQuartile3() {
        return mQuartile3;
    }

    public Double getMedian() {
        return mMedian;
    }

    public Double getMean() {
        return mMean;
    }

    public Double getStandardDeviation() {
        return mStandardDeviation;
    }
}
