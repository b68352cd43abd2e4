/*
 * Builds the parameter hint popup for a calculator key, and offers small helpers for the current
 * angle mode and for marking constant names.
 */
package de.quariria.gtr.util.helper;

import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.util.manager.KeyManager;
import de.quariria.gtr.util.manager.KeyManager.KeyInfo;

import unnamed.AppMath;
import unnamed.CalcToken;

/**
 * Helferklasse zur Parameter-Info, String-Erstellung
 * und Winkeleinheiten-Ausgabe.
 */
public class KeyboardHelper {

    /**
     * Returns null and shows nothing when the key has no KeyInfo or no parameters; otherwise the
     * popup is shown at once at pos in v's window and returned so the caller can dismiss it.
     */
    public static PopupWindow createParameterInfo(Context context, View v, Point pos, CalcToken keyAction, int paramCursor) {
        View popup = LayoutInflater.from(context).inflate(R.layout.dialog_parameter_info, null);
        TextView parameterInfo = (TextView) popup.findViewById(R.id.parameter_info);
        PopupWindow paramInfoPopup = null;

        KeyInfo keyInfo = KeyManager.get(context).getKeyInfo(keyAction);
        if (keyInfo != null && keyInfo.getParameters().length != 0) {
            String parameterList = "";
            String[] params = keyInfo.getParameters();
            for (int i = 0; i < params.length; i++) {
                parameterList += "<font color=" + getParameterColorString(i, paramCursor) + ">" + params[i] + "</font>";
                // The separator follows keyAction.maxArgs, not params.length: with maxArgs 3 and
                // the names a, b, c, the text reads "a; b; c".
                parameterList += i < keyAction.maxArgs - 1 ? "; " : "";
            }
            parameterInfo.setText(Html.fromHtml(parameterList));

            paramInfoPopup = new PopupWindow(context);
            paramInfoPopup.setClippingEnabled(false);
            paramInfoPopup.setBackgroundDrawable(null);
            paramInfoPopup.setContentView(popup);
            paramInfoPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            paramInfoPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            paramInfoPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, pos.x, pos.y);
        }
        return paramInfoPopup;
    }

    private static String getParameterColorString(int idx, int paramCursor) {
        // Only the parameter at paramCursor is white and the rest are grey; a cursor outside the
        // list highlights none.
        return idx == paramCursor ? "#ffffff" : "#777777";
    }

    public static AngleMode getGlobalAngleMode() {
        // Looks up the constant at the same ordinal as the function manager's angle mode.
        return AngleMode.values()[AppMath.instance.functionManager.getAngleMode().ordinal()];
    }

    /**
     * Wraps a name in angle brackets, so pi becomes <pi>.
     */
    public static String asConstant(String constant) {
        return "<" + constant + ">";
    }
}
