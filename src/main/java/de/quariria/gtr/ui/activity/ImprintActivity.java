/*
 * Shows the app name, the version name read from the package manager and the imprint text in one
 * text view.
 */
package de.quariria.gtr.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import de.quariria.gtr.R;

/**
 * The imprint: the app's name and version as the manifest gives them; back returns.
 */
public class ImprintActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imprint);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version stays empty and the name is followed only
			// by a space.
			version = "";
		}
		TextView text = (TextView) findViewById(R.id.imprint_text);
		text.setText(getString(R.string.app_name) + " " + version + "\n\n" + getString(R.string.imprint_text));
	}
}
