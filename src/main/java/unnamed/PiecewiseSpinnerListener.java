/*
 * Any selection fills the owner's expression field with a Piecewise template and selects its first
 * placeholder, so typing replaces it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.math.custom.function.Piecewise;

final class PiecewiseSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FunctionEditFragment owner;

    PiecewiseSpinnerListener(FunctionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        owner.expressionView.setText(Piecewise.class.getSimpleName() + "" +
                "[$,$]");
        // "Piecewise" has 9 letters and "[" sits at index 9, so the range 10 to 11 selects the
        // first "$".
        owner.expressionView.setSelection(Piecewise.class.getSimpleName()
                        .length() + 1,
                Piecewise.class.getSimpleName()
                        .length() + 2);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
