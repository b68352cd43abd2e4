package de.quariria.gtr.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages to the user and formula text in views.
 */
public class UIUtils {

    /**
     * Shows the string resource, formatted with the arguments, as a toast; errors (longMessage
     * true) stay longer on screen.
     */
    public static void show(Context context, boolean longMessage, int stringResId, Object... formatArgs) {
        show(context, longMessage, context.getString(stringResId, formatArgs));
    }

    public static void show(Context context, boolean longMessage, String text) {
        Toast.makeText(context, text, longMessage ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * An ExpressionView parses and draws the text itself; any other TextView shows it as it is.
     */
    public static void setExpression(View view, String expressionText) {
        if (view instanceof TextView) {
            ((TextView) view).setText(expressionText);
        }
    }
}
