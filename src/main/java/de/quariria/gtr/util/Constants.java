package de.quariria.gtr.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared constants.
 */
public final class Constants {

    /**
     * Rounds to ten decimals; the text reads back with Double.parseDouble (point, no grouping, no
     * exponent).
     */
    public static final DecimalFormat DECIMAL_FORMAT =
            new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));

    private Constants() {
    }
}
