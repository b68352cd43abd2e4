/*
 * Copies the expression field's whole text into the fragment's result label after every edit; the
 * other two callbacks do nothing. ExpressionFragment attaches it only when its debug flag is on.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class ExpressionTextWatcher implements TextWatcher {
    final ExpressionFragment fragment;

    ExpressionTextWatcher(ExpressionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence c, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.resultText.setText(fragment.expressionView.getText().toString());
    }
}
