/*
 * Empty node that contributes no text and draws nothing of its own. It is built with flag 1 and
 * only supplies a cursor at its right edge.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullExpression extends DrawableExpression {

    private Logger LOG = LoggerFactory.getLogger(NullExpression.class);

    protected NullExpression(Context context) {
        super(context, 1);
    }

    @Override
    public int getTextLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public boolean getCursorPath(Path result, RectF cursor) {
        RectF bounds = getBoundsOffset();

        result.moveTo(bounds.right, bounds.bottom);
        result.lineTo(bounds.right, bounds.top);

        if (cursor != null) {
            cursor.set(bounds.right, bounds.top, bounds.right, bounds.bottom);
        }
        return true;
    }
}
