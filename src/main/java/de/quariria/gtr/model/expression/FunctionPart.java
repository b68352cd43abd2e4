/*
 * A function call node that is itself the list of its argument parts and also carries the function
 * name. Reading past the last argument yields a fresh placeholder instead of an exception, which
 * both string forms and isMatrix rely on when they walk the arguments.
 */
package de.quariria.gtr.model.expression;

import java.util.LinkedList;
import java.util.List;

public class FunctionPart extends LinkedList<ExpressionPart> implements ExpressionPart {

    private final String mFunctionName;

    public FunctionPart(String pFunctionName, List<ExpressionPart> pParts) {
        mFunctionName = pFunctionName;
        addAll(pParts);
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    /**
     * Any out-of-range index, negative ones included, returns a new unnamed PlaceholderPart and
     * leaves the list unchanged.
     */
    @Override
    public ExpressionPart get(final int index) {
        ExpressionPart part;
        try {
            part = super.get(index);
        } catch (IndexOutOfBoundsException e) {
            part = new PlaceholderPart();
        }
        return part;
    }

    /**
     * Always uses square brackets, whatever bracket was parsed, so "f" with arguments x and y
     * prints "f[x,y]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mFunctionName);
        sb.append("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            ExpressionPart item = get(i);
            sb.append(item.toString());
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            // The arguments are joined by commas using their toString, not their form strings.
            ExpressionPart item = get(i);
            sb.append(item.toString());
        }
        return "FunctionPart{" +
                "mFunctionName='" + mFunctionName + '\''
                + "Arguments" + sb.toString() +
                '}';
    }

    /**
     * True only for a non-empty List whose every argument is itself a List, names compared
     * ignoring case. List[List[1,2],List[3,4]] is true, while List[] and List[List[1],2] are
     * false.
     */
    public boolean isMatrix() {
        boolean result = false;
        if (this.size() != 0) {
            boolean x = true;
            for (int i = 0; i < this.size(); i++) {
                if (!(this.get(i) instanceof FunctionPart && ((FunctionPart) this.get(i)).getFunctionName().equalsIgnoreCase("List"))) {
                    x = false;
                }
            }
            result = (this.mFunctionName.equalsIgnoreCase("List")) && x;
        }
        return result;
    }
}
