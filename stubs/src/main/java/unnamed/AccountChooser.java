// Stand-in for the sign-in library's account picker (Google Play services, not served by any
// registry): the platform's own account chooser intent. With no account on the device, nothing is
// picked and the caller's promo flow ends there.
package unnamed;

import android.accounts.AccountManager;
import android.content.Intent;

public final class AccountChooser {
    private AccountChooser() {
    }

    public static Intent newChooseAccountIntent(String[] accountTypes) {
        return AccountManager.newChooseAccountIntent(null, null, accountTypes, null, null, null, null);
    }
}
