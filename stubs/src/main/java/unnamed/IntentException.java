// Stand-in for the sign-in library's "user must act" exception (Google Play services, not served by
// any registry): it carries the intent the user is to be shown. The stand-in token provider never
// throws it, as no account is ever signed in.
package unnamed;

import android.content.Intent;

public class IntentException extends Exception {
    public final Intent mIntent;

    public IntentException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }
}
