/*
 * Base for expressions written as name[child,child,...], or as a bare comma list when constant.
 * initializeTextOffsets, getTextLength and toString follow the same rules: artificial children are
 * skipped and get no separator, and the name with its brackets appears only when the node is
 * neither artificial nor constant. Changing one of these three methods requires matching changes
 * in the others, or text positions stop lining up with the string.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.PointF;

public abstract class NamedExpression extends DrawableExpression {

    private String mFunctionName;

    public NamedExpression(Context context, String name, int flags) {
        super(context, flags);

        mFunctionName = name;
    }

    protected String getFunctionName() {
        return mFunctionName;
    }

    /**
     * A null name counts as zero length here. toString, however, concatenates getFunctionName
     * directly.
     */
    protected int getFunctionNameLength() {
        return mFunctionName == null ? 0 : mFunctionName.length();
    }

    @Override
    protected void initializeTextOffsets(int offset) {
        if (!isArtificial()
                && !isConstant()) {
            // Skips the name and the opening bracket, so the first child starts just inside '['.
            offset += getFunctionNameLength() + 1;
        }
        int count = 0;
        for (int i = 0; i < size(); i++) {
            DrawableExpression node = get(i);
            if (!node.isArtificial()) {
                if (count > 0) {
                    offset++;
                }
                node.setTextStart(offset);
                offset = node.getTextEnd();
                count++;
            }
        }
    }

    @Override
    public boolean getSelectionOffset(PointF selectionOffset) {
        if (inTextRange(getSelectionStart(), getSelectionEnd())) {
            boolean found = false;
            for (DrawableExpression child : getChildNodes()) {
                if (child.getSelectionOffset(selectionOffset)) {
                    found = true;
                    break;
                }
            }
            if (!found && !isArtificial() && !isConstant()) {
                selectionOffset.set(getStart());
                found = true;
            }
            return found;
        }
        return false;
    }

    @Override
    public int getTextLength() {
        int result = 0;
        if (!isArtificial()) {
            if (!isConstant()) {
                // The name plus both brackets. For example, name "f" with children of length 1 and
                // 2 gives 1 + 2 + 1 + 1 + 2 = 7, which matches "f[a,bc]".
                result += getFunctionNameLength() + 2;
            }
            int count = 0;
            for (int i = 0; i < size(); i++) {
                DrawableExpression node = get(i);
                if (!node.isArtificial()) {
                    if (count > 0) {
                        result++;
                    }
                    result += node.getTextLength();
                    count++;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        String result = "";
        if (isArtificial()) {
            result = "";
        } else {
            int count = 0;
            for (int i = 0; i < size(); i++) {
                DrawableExpression node = get(i);
                if (!node.isArtificial()) {
                    if (count > 0) {
                        result += ",";
                    }
                    result += node.toString();
                    count++;
                }
            }
            if (!isConstant()) {
                result = getFunctionName() + "[" + result + "]";
            }
        }
        return result;

    }
}
