package de.quariria.gtr.util.helper;

import de.quariria.gtr.model.AngleMode;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppMath;

/**
 * Helferklasse für mathematische Berechnungen.
 *
 */
public class ChartMathHelper {

    /**
     * Double-Wert für unendlichen Zahlenbereich
     */
    public static final double NULL_VALUE = Double.MAX_VALUE;

    /**
     * Shared by all getLabels calls. The limit on fraction digits is set again at the start of
     * each call.
     */
    private static final NumberFormat FORMAT = NumberFormat.getNumberInstance();

    private ChartMathHelper() {
    }

    /**
     * Methode zur Berechnung des Steps zwischen den Werten
     *
     * @param pStart  Start Koordinate.
     * @param pStop   Stop Koordinate.
     * @param pSteps  Anzahl der Steps.
     * @return Liste der Werte.
     */
    public static List<Double> getLabels(double pStart, double pStop, int pSteps) {
        // Labels passed through the format below are rounded to at most five decimals.
        FORMAT.setMaximumFractionDigits(5);
        List<Double> result = new ArrayList<>();
        double[] pair = computeLabels(pStart, pStop, pSteps);

        // The cast truncates toward zero, and the +1 keeps both ends. Equal start and stop give
        // step 0, and NaN casts to 0, so exactly one label results.
        int count = (int) ((pair[1] - pair[0]) / pair[2]);
        ++count;

        for (int i = 0; i < count; i++)
        {
            double value = pair[0] + (pair[2]  * i);

            // Fehler durch mehrfache Addition gleicher Zahlen korrigieren (e.g.: 5.3000000001, 5.4999999999, ...)
            try {
                // Formatting and then parsing with the same instance rounds to five decimals. If
                // parsing fails, the unrounded value is kept.
                value = FORMAT.parse(FORMAT.format(value)).doubleValue();
            } catch (ParseException ignored) {}

            result.add(value);
        }

        return result;
    }

    /**
     * Berechnung des Steps zwischen den Werten
     *
     * @param pStart  Start Koordinate.
     * @param pStop   Stop Koordinate.
     * @param pSteps  Anzahl der Steps.
     *
     * @return  Double Array [start, stop, stepsize].
     */
    private static double[] computeLabels(double pStart, double pStop, int pSteps) {
        // Result[0] is the first label. Result[2] is negative when pStart > pStop, so stepping
        // always runs from pStart toward pStop. Example in RAD: 0 to 10 in 4 steps gives step 2.5,
        // which rounds up to 5, giving labels 0, 5, 10.
        double[] pair;

        // Spans below this tolerance count as a single point.
        if (Math.abs(pStart - pStop) < 1.0000000116860974e-07)
        {
            pair = new double[]{pStart, pStart, 0};
        }
        else
        {
            boolean reverse = false;
            if (pStart > pStop)
            {
                reverse = true;
            }
            else
            {
                // After this swap, pStart holds the larger end in both branches.
                double tmp = pStart;
                pStart = pStop;
                pStop = tmp;
            }

            double distance = Math.abs(pStart - pStop);
            double stepSize = distance / pSteps;

            // Schritte an Einheit (°/rad) anpassen
            if (!(AppMath.instance.functionManager.getAngleMode() == AngleMode.DEG && Math.abs(stepSize) > 1))
            {
                // Every case except degree steps above 1 snaps to 1, 2, 5 or 10 times a power of
                // ten.
                stepSize = roundUp(stepSize);
            }
            else
            {
                // Degree steps above 1 become whole degrees, e.g. 2.5 becomes 3.
                stepSize = Math.round(stepSize);
            }

            // Ceil on the smaller end and floor on the larger end keep both end labels inside the
            // original range.
            pStop = Math.ceil(pStop / stepSize) * stepSize;
            pStart = Math.floor(pStart / stepSize) * stepSize;

            if (reverse)
            {
                pair = new double[]{pStart, pStop, stepSize * -1.d};
            }
            else
            {
                pair = new double[]{pStop, pStart, stepSize};
            }
        }

        return pair;
    }

    /**
     * Runden des Werts.
     *
     * @param aFrom  Zu rundender Wert.
     * @return  Gerundeter Wert.
     */
    private static double roundUp(double aFrom)
    {
        double to;

        // Expects a positive finite value. The value is scaled into [1, 10), e.g. 0.037 gives
        // power -2 and 3.7, which becomes 5 and then 0.05. Only exactly 1 passes through
        // unchanged.
        int power = (int) Math.floor(Math.log10(aFrom));
        aFrom *= Math.pow(10, -power);

        if (aFrom > 5)
            to = 10;
        else if (aFrom > 2)
            to = 5;
        else if (aFrom > 1)
            to = 2;
        else
            to = aFrom;

        to *= Math.pow(10, power);

        return to;
    }
}
