package de.quariria.gtr.model.expression;

import java.util.LinkedList;

/**
 * A sequence of parts drawn inline, one after the other; the sibling of FunctionPart without a
 * name. Its text form is the parts' text forms joined without separator.
 */
public class ListPart extends LinkedList<ExpressionPart> implements ExpressionPart {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ExpressionPart item : this) {
            sb.append(item.toString());
        }
        return sb.toString();
    }

    @Override
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(get(i).toFormString());
        }
        return "ListPart{" + sb.toString() + '}';
    }
}
