package de.quariria.gtr.util.helper;

import android.content.Context;

import de.quariria.gtr.R;
import de.quariria.gtr.util.UIUtils;

import org.apache.commons.math3.exception.MathIllegalArgumentException;

/**
 * Helferklasse um Benutzern bei Fehlern auf dem Bildschirm Hinweise
 * auf Fehler der gegebenen Funktion zu geben.
 *
 */
public class ScreenHelper {

    /**
     * Methode um Berechnungfehler zu erkennen und dem Benutzer gibt einen entsprechenden Hinweis.
     *
     * @param aContext  Kontext der erwendung.
     * @param aException  Ausnahme die eine bestimmte Nachricht erzeugt.
     */
    public static void handleExceptions(Context aContext, Exception aException)
    {
        aException.printStackTrace();

        // Must stay before the IllegalArgumentException branch, because commons-math3's
        // MathIllegalArgumentException extends it.
        if (aException instanceof MathIllegalArgumentException) {
            UIUtils.show(aContext, true, R.string.error_illegal_value);
        }
        else if (aException instanceof IllegalArgumentException)
        {
            UIUtils.show(aContext, true, R.string.error_math_value);
        }
        else if (aException instanceof RuntimeException
                && aException.getMessage() != null
                && aException.getMessage().contains("singular"))
        {
            // Reached only by other runtime exceptions whose message contains "singular". Any
            // other exception only prints its stack trace.
            UIUtils.show(aContext, true, R.string.error_singular_matrix);
        }
    }
}
