package de.quariria.gtr.model;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.ValueList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FunctionTableValueRange {
    public static final int NUM_OF_X_LABELS = 10;
    public static final int NUM_OF_Y_LABELS = 10;
    private List<AnalyticResult> mValues = new ArrayList<>();
    private double mMin;
    private double mMax;
    private double mStepWidth;
    private String mName;

    /**
     * Stellt fest, ob die Funktionstabelle mit einem Wertebereich genutzt wird, der vom Nutzer manuell
     * gesetzt wurde (dann sollen andere Fit-Algorithmen nur aktiv werden, wenn es notwendig ist
     * oder durch den Nutzer günstig erscheint)
     */
    private boolean mManualScale = true;

    /**
     * DecimalFormat for rounding
     */
    private DecimalFormat mDezimalFormat;

    public FunctionTableValueRange(String name, double min, double max, double stepWidth) {
        mName = name;
        // Swapped bounds are put in order.
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
        mStepWidth = stepWidth;

        double stepWidthPow = mStepWidth;
        String formatPattern = "#.#";
        // Adds one fraction digit per decade below 1: step 0.05 becomes 0.5, then 5, giving
        // "#.###". The step width must be positive, otherwise this loop does not end.
        while (stepWidthPow < 1) {
            formatPattern += "#";
            stepWidthPow *= 10;
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.GERMAN);
        // A dot separator lets Double.parseDouble read the formatted value back.
        symbols.setDecimalSeparator('.');
        mDezimalFormat = new DecimalFormat(formatPattern, symbols);

        initList();
    }

    public FunctionTableValueRange(String name, ValueList valueList) {
        // The values are taken as given; the step width stays 0 and no format is set, and the list
        // must not be empty.
        mName = name;
        mMin = valueList.getValueForIndex(0);
        mMax = valueList.getValueForIndex(valueList.size() - 1);

        for (int i = 0; i < valueList.size(); i++) {
            mValues.add(new AnalyticResult(valueList.getValueForIndex(i), null));
        }
    }

    /**
     * Erstellt anhand eines minimalen und eines maximalen Wertes automatisch 100 gleich breite Schritte
     * 
     * @param name
     *            Name des Wertebereichs
     * @param min
     *            Minimaler x-Wert
     * @param max
     *            Maximaler x-Wert
     */
    public FunctionTableValueRange(String name, double min, double max) {
        this(name, min, max, (max - min) / 100);
        mManualScale = false;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.GERMAN);
        symbols.setDecimalSeparator('.');
        mDezimalFormat = new DecimalFormat("#.#", symbols);
    }

    /**
     * Erstellt die Liste von Stuetzstellen
     */
    private void initList() {
        // Comparing the rounded value keeps the last point despite accumulated error; stepping 0
        // to 1 by 0.1 can reach 0.9999999, which rounds to 1.0 and is included.
        for (double i = mMin; round(i) <= mMax; i += mStepWidth) {
			mValues.add(new AnalyticResult(round(i), null));
		}
	}

    public List<AnalyticResult> getValues() {
        return mValues;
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    private double round(double value) {
        double result = value;

        // A step of exactly 1 skips rounding.
        if (mStepWidth != 1.0) {
            final String formattedValue = mDezimalFormat.format(value);
            result = Double.parseDouble(formattedValue);
        }

        return result;
    }

    /**
     * @return ob der Wertebereich vom Benutzer selbst manuell gesetzt wurde
     */
	public boolean wasManuallyScaled() {
		return mManualScale;
	}
}
