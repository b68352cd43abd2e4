/*
 * Leaf node holding one token's text. toString gives the raw text and toFormString a labelled
 * form; the no-argument constructor holds "$".
 */
package de.quariria.gtr.model.expression;

public class StringPart implements ExpressionPart {

    protected final String mText;

    public StringPart() {
        this("$");
    }

    public StringPart(String pText) {
        super();
        mText = pText;
    }

    @Override
    public String toString() {
        return mText;
    }

    @Override
    public String toFormString() {
        return "StringPart{" +
                "mText='" + mText + '\'' +
                '}';
    }
}
