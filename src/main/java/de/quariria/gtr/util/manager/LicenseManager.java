package de.quariria.gtr.util.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Pair;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LicenseSettings;
import unnamed.LicenseStore;
import unnamed.WrappedException;

/**
 * Checks the app license.
 */
public class LicenseManager extends SuperLicenseManager {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseManager.class);
	
	/**
	 * Check app license like this:
	 * <pre>
	 *  LicenseManager.check(this, new LicenseCheckListener() {
	 *      public void licenseCheckedAsInvalid() {
	 *          // do something
	 *      }
	 *      public void licenseCheckedAsValid() {
	 *          // do something different
	 *      }
	 *  });
	 * </pre> 
	 */
	public static void check(Activity activity, LicenseCheckListener listener) {
		// Each caught failure reports the license as invalid. Other runtime exceptions propagate
		// without calling the listener.
		try {
			String packageString = activity.getPackageName();
			PackageManager packageManager = activity.getPackageManager();
			int versionCode = packageManager.getPackageInfo(packageString, 0).versionCode;
			LicenseStore licenseIO = new LicenseStore(activity);
			Context context = licenseIO.mContext;
			// The license file lives on external storage, so any state other than mounted makes
			// the check fail.
			if (!"mounted".equals(Environment.getExternalStorageState())) {
				throw new WrappedException("External Storage not mounted");
			}
			File licenseFile = LicenseStore.getFile();
			byte[] licenseKey = licenseIO.readKey(context);
			Pair<File, byte[]> licenseData = new Pair<>(licenseFile, licenseKey);
			String settingsString = licenseIO.decryptFile(licenseData.first, licenseData.second);
			LicenseStore.LOG.error("settings loaded");
			LicenseSettings settings = LicenseSettings.fromString(settingsString);
			long currentTime = System.currentTimeMillis();
			
			// Starts valid. A setting that is absent (null) skips its check entirely.
			boolean isValid = true;
			// e.g. package name of app must match to string in license file
			if (settings.appName != null && !("de.quariria." + settings.appName.toLowerCase()).equals(packageString)) {
				isValid = false;
			}
			// e.g. version code of app must match to integer in license file
			if (settings.versionCode != null && settings.versionCode != versionCode) {
				isValid = false;
			}
			// current time needs to be lower then expiry time in license file
			if (settings.expiryTime != null && settings.expiryTime.compareTo(currentTime) <= 0) {
				isValid = false;
			}
			
			if (isValid) {
				listener.licenseCheckedAsValid();
			} else {
				listener.licenseCheckedAsInvalid();				
			}
			
		} catch (WrappedException | PackageManager.NameNotFoundException e) {
			LOG.error("", e);
			
			listener.licenseCheckedAsInvalid();
		}        
	}
	
}
