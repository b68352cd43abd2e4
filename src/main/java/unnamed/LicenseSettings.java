package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a decrypted licence file grants: the app name, its version code and the expiry time (ms
 * since the epoch). A value the file leaves out is null and is not checked.
 */
public final class LicenseSettings {
	public String appName;
	public Integer versionCode;
	public Long expiryTime;

	/**
	 * Reads the settings from their JSON text, e.g. {"appName":"gtr","versionCode":1}.
	 */
	public static LicenseSettings fromString(String text) throws WrappedException {
		try {
			JSONObject json = new JSONObject(text);
			LicenseSettings settings = new LicenseSettings();
			if (json.has("appName")) {
				settings.appName = json.getString("appName");
			}
			if (json.has("versionCode")) {
				settings.versionCode = json.getInt("versionCode");
			}
			if (json.has("expiryTime")) {
				settings.expiryTime = json.getLong("expiryTime");
			}
			return settings;
		} catch (JSONException e) {
			throw new WrappedException(e);
		}
	}
}
