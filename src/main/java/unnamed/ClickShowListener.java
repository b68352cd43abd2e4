package unnamed;

import android.view.View;

/**
 * On click listener for showing the keyboard.
 */
final class ClickShowListener implements View.OnClickListener {

    /** Handle to the parent object to access its internals */
    final InputController owner;

    /**
     * Constructor
     *
     * @param aHost containing a pointer to the the parent
     */
    ClickShowListener(final InputController aHost) {
        owner = aHost;
    }

    /**
     * Gives the clicked view the focus (its onTouch consumes the touch that would take it) and
     * shows the keyboard
     *
     * @param view the view that was clicked
     */
    @Override
    public final void onClick(final View view) {
        view.requestFocus();
        // This shows the keyboard on every click, including clicks on a view that already has
        // focus, where no focus change fires.
        owner.show(view);
    }
}
