/*
 * Whenever the name spinner changes, fills the owner's second spinner with three entries that add
 * one, two and three primes to the selected function's name, each followed by its parameters. For
 * an existing function, the entry matching its prime count is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener used to add additional selection entries if the function can be or is defined as a derivative. The entries
 * include one, two and three primes behind the function name.
 */
final class FunctionSpinnerListener implements AdapterView.OnItemSelectedListener {

    final FunctionEditFragment owner;

    final Spinner spinner;

    final Function function;

    FunctionSpinnerListener(FunctionEditFragment owner, Spinner spinner, Function function) {
        this.owner = owner;
        this.spinner = spinner;
        this.function = function;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i2, long l) {
        List<String> stringsWithPrimes = new ArrayList<>();
        // With pair ("f", "x") the loop below builds f'(x), f''(x) and f'''(x).
        Pair<String, String> pair = Function.extractFunction(spinner.getSelectedItem()
                .toString());
        String name = pair.first;
        String params = "(" + pair.second + ")";
        // The position parameter is reused as the loop counter; its incoming value is not needed.
        for (i2 = 0; i2 < 3; i2++) {
            name = name.concat("'");
            stringsWithPrimes.add(name.concat(params));
        }
        owner.functionSpinner.setAdapter(new ArrayAdapter<>(owner.getActivity(),
                R.layout.light_spinner_item, stringsWithPrimes));
        if (function != null) {
            // useSelectedName is true exactly when a function was passed in, false otherwise.
            owner.useSelectedName = true;
            // Counts primes anywhere in the short name; only 1 to 3 map to an entry, at index
            // count - 1. E.g. "g''" gives 2 and selects index 1; 0 or 4 or more keep the first
            // entry.
            int count = 0;
            for (char c : function.getShortName()
                    .toCharArray()) {
                if (c == '\'') {
                    count++;
                }
            }
            if (count > 0 && count < 4) {
                owner.functionSpinner.setSelection(count - 1);
            }
        } else {
            owner.useSelectedName = false;
        }

        // Set only while still null, so later selections do not overwrite it here.
        if (owner.selectedName == null) {
            owner.selectedName = owner.functionSpinner.getSelectedItem()
                    .toString();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
