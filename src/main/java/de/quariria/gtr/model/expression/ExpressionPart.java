/*
 * Node type shared by all parsed expression parts; toFormString gives a labelled form.
 */
package de.quariria.gtr.model.expression;

public interface ExpressionPart {

    String toFormString();
}
