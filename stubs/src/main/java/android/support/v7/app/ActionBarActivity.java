// Stand-in for android.support.v7.app.ActionBarActivity of appcompat-v7 (not on Maven Central as a
// jar): a FragmentActivity (support-v4) whose support action bar wraps the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    /**
     * The platform action bar of this window, wrapped; null when the window has none (a theme
     * without an action bar).
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }
}
