/*
 * Placeholder for a matrix cell whose text is fixed to '#', which PlaceholderExpression.draw
 * styles differently.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;

public class MatrixPlaceholderExpression extends PlaceholderExpression {

    public MatrixPlaceholderExpression(Context context, int flags) {
        super(context, flags, "", 0);
        mText = Character.toString('#');
    }
}
