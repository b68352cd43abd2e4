// Stand-in for the sign-in library's "services unavailable" exception (Google Play services, not
// served by any registry): errorMessage is the status code that ErrorDialogs turns into a dialog.
package unnamed;

import android.content.Intent;

public class DialogException extends IntentException {
    public final int errorMessage;

    public DialogException(String message, Intent intent, int errorMessage) {
        super(message, intent);
        this.errorMessage = errorMessage;
    }
}
