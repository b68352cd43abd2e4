// Stand-in for the sign-in library's token call (Google Play services, not served by any
// registry). It lives here rather than in stubs/ because it throws this tree's CustomException.
// There is no sign-in service: an account the device does not hold is refused, and for any other
// no token can be had (null), so the callers take their own error path.
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class TokenProvider {
	private TokenProvider() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, IntentException, CustomException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				return null;
			}
		}
		throw new CustomException("Unknown account " + accountName);
	}
}
