package unnamed;

import android.view.View;

/**
 * Mechanism to debounce the focus listener (focus changes within 250ms after the stored time are ignored).
 */
final class DebouncedFocusListener implements View.OnFocusChangeListener {

    /** Handle to the parent object to access its internals */
    final InputController owner;

    /**
     * Constructor
     *
     * @param aHost containing a pointer to the the parent
     */
    DebouncedFocusListener(final InputController aHost) {
        owner = aHost;
    }

    /**
     * Debouncing on focus listener
     *
     * @param view the view whose focus changed
     * @param focus true if the edit text view gained focus
     */
    @Override
    public final void onFocusChange(final View view, final boolean focus) {
        /* show or hide our custom keyboard */
        if ((System.currentTimeMillis() - owner.lastHideTime) >= 250) {
            // Within 250 ms of lastHideTime both gain and loss are ignored. A hide at 1000 ignores
            // focus at 1200 but handles it at 1250.
            if (focus) {
                owner.show(view);
            } else {
                owner.hide();
            }
        }
    }
}
