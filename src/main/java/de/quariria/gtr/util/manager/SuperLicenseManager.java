package de.quariria.gtr.util.manager;

/**
 * Stubs for classes to license apps.
 */
public class SuperLicenseManager {
	
	/**
	 * LicenseManager.check calls one of these for each completed or caught check.
	 */
	public interface LicenseCheckListener {
		public void licenseCheckedAsInvalid();
		public void licenseCheckedAsValid();
	}
	
}
