/*
 * Tokenizer that treats the whole text of an autocomplete field as a single token.
 */
package unnamed;

import android.widget.MultiAutoCompleteTextView;

final class CategoryTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    final CellClickListener owner;

    CategoryTokenizer(CellClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final int findTokenStart(CharSequence text, int cursor) {
        // A token start of 0 and an end of text.length() mean a chosen suggestion replaces the
        // entire cell content.
        return 0;
    }

    @Override
    public final int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    @Override
    public final CharSequence terminateToken(CharSequence text) {
        // Appends no separator, so the chosen entry is inserted exactly as it is.
        return text;
    }
}
