/*
 * Runnable that, when run, makes the given action bar's first tab button act as if it had been
 * tapped.
 */
package unnamed;

import de.quariria.gtr.view.template.CustomActionBar;

final class ActionBarClickTask implements Runnable {
    final ActionBarHolder activity;
    final CustomActionBar actionBar;

    ActionBarClickTask(ActionBarHolder activity, CustomActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public final void run() {
        // performClick invokes the button's click listener, just as a real tap would.
        actionBar.firstTabButton.performClick();
    }
}
