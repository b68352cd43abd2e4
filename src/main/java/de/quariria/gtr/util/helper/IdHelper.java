package de.quariria.gtr.util.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helferklasse zum Erzeugen eindeutiger View-IDs.
 *
 */
@SuppressWarnings("WeakerAccess")
public class IdHelper {

    /**
     * Atomare Klasse zum eindeutigen generieren einer ID die nur
     * ganzzahlig gesetzt wird.
     *
     * @see android.view.View#generateViewId()
     */
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generiert eine Value ID für ein View, welches noch nicht geratet wurde.
     *
     * @return  Wert der einen integer Wert besitzt, welcher noch keinem View
     *          zugeordnet wurde.
     */
    public static int generateViewId() {
        // Compare-and-set loop that retries when another thread advanced the counter in between.
        // Each call returns a distinct value until the counter wraps around.
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Keeps IDs in 1..0x00FFFFFF, and 0 is never handed out. After 16,777,215 IDs, values
            // repeat.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
