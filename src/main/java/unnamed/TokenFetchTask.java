/*
 * Fetches an authentication token off the main thread and hands it, or null on any failure, to
 * postResult on the UI thread. doInBackground calls fetchToken, which asks TokenProvider for an
 * audience-scoped token for mEmail. Failures are logged rather than thrown, and an IntentException
 * also posts an ErrorResultRunnable to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import de.quariria.gtr.ui.activity.MainActivity;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TokenFetchTask
    extends AsyncTask<Void, Void, String> {
  
  private static Logger LOG = LoggerFactory.getLogger(TokenFetchTask.class);
  String mEmail;
  Activity mActivity;
  String mScope;

  public TokenFetchTask(Activity activity, String email, String scope) {
    mActivity = activity;
    mScope = scope;
    mEmail = email;
  }

  @Override
  protected String doInBackground(Void... params) {
    try {
      final String token = fetchToken();
      if (token != null) {
        return token;
      }
    } catch (IOException e) {
      // An IOException from fetchToken ends up here; it is logged, and the task falls through to
      // null.
      LOG.error("", e);
    }
    LOG.error("Token null");
    return null;
  }

  @Override
  protected void onPostExecute(String token) {
    postResult(token);
  }

  protected String fetchToken() throws IOException {
    try {
      final String token = TokenProvider.getToken(mActivity, mEmail, "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");
      if (token != null) {
        return token;
      }
    } catch (IntentException e) {
      LOG.error("fetchToken {}", e);
      // The activity passed to the constructor must be a MainActivity, or this cast throws
      // ClassCastException.
      final MainActivity activity = (MainActivity) mActivity;
      activity.runOnUiThread(new ErrorResultRunnable(activity, e));
    } catch (CustomException e) {
      LOG.error("fetchToken {}", e);
    }
    LOG.error("fetchToken null");
    return null;
  }

  public abstract void postResult(String token);
}
