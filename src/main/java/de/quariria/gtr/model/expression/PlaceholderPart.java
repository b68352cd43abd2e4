/*
 * An unfilled argument slot, printed as "$", that remembers the function name and argument index
 * it fills. The no-argument constructor leaves the name null and the position 0; FunctionPart.get
 * returns such a part for arguments that are not there.
 */
package de.quariria.gtr.model.expression;

public class PlaceholderPart extends StringPart {

    String mFunctionName;
    int mArgumentPos;

    public PlaceholderPart() {
        this(null, 0);
    }

    public PlaceholderPart(final String pFunctionName, final int pArgumentPos) {
        super(Character.toString('$'));
        mFunctionName = pFunctionName;
        mArgumentPos = pArgumentPos;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public int getArgumentPos() {
        return mArgumentPos;
    }

    @Override
    public String toString() {
        return mText;
    }

    @Override
    public String toFormString() {
        return "PlaceholderPart{" +
                "mFunctionName='" + mFunctionName + '\'' +
                ", mArgumentPos=" + mArgumentPos +
                '}';
    }
}
