package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import de.quariria.gtr.view.template.ChartView;

/**
 * Listens to the text input. Clears the step width field once text is entered.
 */
public final class ClearOnTextListener implements TextWatcher {
    final ChartView chart;

    public ClearOnTextListener(ChartView owner) {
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
            // Runs only for non-empty text, so clearing the other field, which leaves it empty,
            // does not clear this one in turn.
            ChartView.getStepWidthField(this.chart).getText().clear();
        }
    }
}
