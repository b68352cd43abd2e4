package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import de.quariria.gtr.view.template.ChartView;

/**
 * Listens to the text input. Clears the step count field once text is entered.
 */
public final class ClearOtherTextListener implements TextWatcher {
    final ChartView chart;

    public ClearOtherTextListener(ChartView owner) {
        this.chart = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // clear counterpart field
        if (arg0.length() > 0) {
            // Guarded by length, so emptying the step count field fires its watchers with empty
            // text and starts no chain of clears.
            ChartView.getStepCountField(this.chart).getText().clear();
        }
    }
}
