package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.math.function.Function;

/**
 * Fills the expression view with the body of the function selected by name, or clears it if there is no such function.
 */
final class FunctionNameSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FunctionEditFragment owner;
    final String[] names;

    FunctionNameSpinnerListener(FunctionEditFragment owner, String[] names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // names must follow the spinner's order, since position indexes it.
        String selectedItem = names[i];
        Function function = null;
        // Exact name match, first hit wins. Without a match the input is cleared rather than
        // keeping old text.
        for (Function f : owner.functionManager.functions) {
            if (selectedItem.equals(f.getName())) {
                function = f;
                break;
            }
        }
        if (function == null) {
            owner.expressionView.setText("");
        } else {
            owner.expressionView.setText(function.getBodyForEditFragment());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
