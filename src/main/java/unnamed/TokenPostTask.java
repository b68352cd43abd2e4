/*
 * Token fetch task whose result string is passed to sendToken on the main activity's trial helper;
 * TokenFetchTask does the fetch using the given activity, market id and device id.
 */
package unnamed;

import android.app.Activity;

import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.helper.TrialHelper;

public final class TokenPostTask extends TokenFetchTask {

	final MainActivity mainActivity;

	public TokenPostTask(MainActivity mainActivity, Activity activity, String marketId, String deviceId) {
		super(activity, marketId, deviceId);
		this.mainActivity = mainActivity;
	}

	@Override
	public final void postResult(String resultData) {
		TrialHelper.getInstance(mainActivity).sendToken(resultData);
	}

}
