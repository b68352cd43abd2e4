// Stand-in for the sign-in library's error dialog (Google Play services, not served by any
// registry): a plain alert that says the sign-in service is not available, with the status code.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    public static Dialog create(int errorMessage, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Sign-in service not available (" + errorMessage + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
