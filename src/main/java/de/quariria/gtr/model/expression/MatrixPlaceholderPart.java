/*
 * Placeholder for a '#' in operator text; it prints as "#", and its form string carries no fields.
 */
package de.quariria.gtr.model.expression;

public class MatrixPlaceholderPart extends StringPart {

    public MatrixPlaceholderPart() {
        super(Character.toString('#'));
    }

    @Override
    public String toString() {
        return mText;
    }

    @Override
    public String toFormString() {
        return "MatrixPlaceholderPart{}";
    }
}
