package unnamed;

import android.view.View;

/**
 * Listener which shows the custom keyboard on focus gain and hides it on focus loss
 */
public final class FocusHideListener implements View.OnFocusChangeListener {

    /** Handle to the parent object to access internal Objects */
    final InputController owner;

    /**
     * Constructor
     *
     * @param customKeyboardController containing a pointer to the the parent
     */
    public FocusHideListener(final InputController customKeyboardController) {
        owner = customKeyboardController;
    }

    /**
     * Shows or hides the keyboard depending on the focus
     *
     * @param view the view whose focus changed
     * @param focus true if the edit text view gained focus
     */
    @Override
    public final void onFocusChange(final View view, final boolean focus) {
        if (focus) {
            // No view is passed here, unlike the other listeners. Focus loss always hides the
            // keyboard, with no debounce.
            owner.show(null);
        } else {
            owner.hide();
        }
    }
}
