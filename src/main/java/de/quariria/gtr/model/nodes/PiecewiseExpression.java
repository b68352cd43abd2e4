/*
 * Builds a piecewise expression from a flat array of alternating value and condition nodes, joined
 * with ";".
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;

public class PiecewiseExpression extends ConcatExpression {

    public PiecewiseExpression(Context context, String name, DrawableExpression[] nodes) {
        this(context, name, 0, nodes);
    }

    public PiecewiseExpression(Context context, String name, int flags, DrawableExpression[] nodes) {
        super(context, name, flags, ";");
        // Nodes are consumed in pairs: each value is joined directly to its condition in round
        // brackets. An odd last node is added alone, so 5 nodes give two pairs plus a trailing
        // default.
        for (int i = 0; i < nodes.length; i += 2) {
            if (i == nodes.length - 1) {
                add(nodes[i]);
            } else {
                DrawableExpression[] div =
                        {nodes[i], new BracketsExpression(
                                context, "", 2, nodes[i + 1],
                                BracketsExpression.Type.ROUND)};
                add(new ConcatExpression(
                        context, "", 2, "", div));
            }
        }
    }
}
