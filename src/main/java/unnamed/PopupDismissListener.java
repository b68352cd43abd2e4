/*
 * Click handler that dismisses the PopupWindow given to its constructor, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import de.quariria.gtr.view.template.AnalyzeView;

/**
 * Closes a currently active popup view.
 */
public final class PopupDismissListener implements View.OnClickListener {

    /**
     * The owning view is stored here; onClick does not read it.
     */
    final AnalyzeView view;
    final PopupWindow popup;

    public PopupDismissListener(AnalyzeView owner, PopupWindow popup) {
        this.view = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
