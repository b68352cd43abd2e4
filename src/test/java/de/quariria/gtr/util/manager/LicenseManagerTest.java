package de.quariria.gtr.util.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.LicenseStore;

/**
 * The licence check stays in force: on a signed app with storage mounted, no licence file, and a
 * file that is not one made for the app, are both reported as invalid, never as valid.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	@Test
	public void missingOrForeignLicenceFileIsInvalid() throws IOException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature("30820122") };

		assertEquals("invalid;", check(activity));

		File file = LicenseStore.getFile();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write("0123456789abcdef{\"appName\":\"gtr\"}".getBytes("UTF-8"));
		out.close();
		assertEquals("invalid;", check(activity));
	}

	private static String check(Activity activity) {
		final StringBuilder heard = new StringBuilder();
		LicenseManager.check(activity, new SuperLicenseManager.LicenseCheckListener() {
			@Override
			public void licenseCheckedAsInvalid() {
				heard.append("invalid;");
			}

			@Override
			public void licenseCheckedAsValid() {
				heard.append("valid;");
			}
		});
		return heard.toString();
	}
}
