/*
 * Draws a calculator keyboard on top of the platform KeyboardView. onMeasure fills two per-key
 * caches, the label specs and the scaled icon rectangles, and onDraw reads both. For each key
 * onDraw paints a colour-dependent background drawable, the icon, a label that may have raised,
 * lowered, prefixed or italic parts, a corner triangle for popup and ANS keys, and a secondary
 * hint. Long presses map to replacement codes, an inflated popup keyboard or a result-history
 * list, and popupShowing and dismissPopup keep the dimming overlay in step with those windows.
 * Caps mode swaps the first and second codes and labels of multi-code keys in place, so drawing
 * and key events both use whichever entry is currently first.
 */
package de.quariria.gtr.view.template.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.quariria.gtr.R;
import unnamed.CalcToken;
import unnamed.AppMath;
import unnamed.InputController;
import unnamed.ExpressionAdapter;
import unnamed.KeyboardPopupCloseListener;
import unnamed.KeyboardPopupDismissListener;
import unnamed.KeyLabelSpec;
import unnamed.KeyUtils;

/**
 * Erweitert das übliche {@link android.inputmethodservice.KeyboardView} der Android API um mehrere Funktionen, unter anderem:
 *
 * <ul>
 * <li>Tastenhintergründe je nach Tastenfarbe</li>
 * <li>verbesserte Beschriftungen: Potenzen und Indizes durch ^ bzw. _ gekennzeichnet, sowie Variablen durch / gekennzeichnet</li>
 * <li>Popup-Tasten: Tasten mit Popup-Tastatur mit einem Dreieck markiert</li>
 * </ul>
 */
public class CustomKeyboardView extends android.inputmethodservice.KeyboardView {
    /**
     * Cache of label data per key, filled lazily by getKeyState so each key gets one KeyLabelSpec
     * for the view's lifetime.
     */
    private Map<Keyboard.Key, KeyLabelSpec> keyStates2 = new HashMap<Keyboard.Key, KeyLabelSpec>();
    private TextPaint labelPaint;
    private Paint fillPaint;
    private Paint hintPaint;
    private android.inputmethodservice.Keyboard.Key shiftKey;
    /**
     * When true, setCaps has reversed the codes and labels of every multi-code key; onDraw also
     * uses it to pick label and hint colours.
     */
    public boolean caps;

    private static final String[] emptyStrings = new String[0];
    /**
     * Per-key icon rectangles computed once in onMeasure and reused by every onDraw; a key with an
     * icon must be measured before it is drawn.
     */
    private Map<android.inputmethodservice.Keyboard.Key, Rect> iconBounds = new HashMap<android.inputmethodservice.Keyboard.Key, Rect>();
    /**
     * Holds {bottom + top, descent, 0} of the label font; onDraw reads index 0 to shift labels
     * vertically toward the key centre.
     */
    int[] fontMetrics;

    private Context mContext;
    /**
     * Drawn over the whole keyboard after all keys while popupShowing is true, dimming it behind
     * an open popup.
     */
    private static final int overlayColor = Color.parseColor("#aa000000");
    private PopupWindow popupWindow;
    /**
     * Keys of the most recently opened popup keyboard, taken from its InputController.
     */
    public List<Keyboard.Key> popupKeys;
    private int keyInset;
    /**
     * Controller handed to popup keyboards and to the result-history adapter as the target for
     * their input.
     */
    public InputController popupKeyboard;
    public Activity mActivity;
    public boolean popupShowing;

    @SuppressWarnings("UnusedDeclaration") // used by Android Layout engine
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        final Typeface sans = Typeface.create("sans-serif-light", Typeface.NORMAL);
        labelPaint = new TextPaint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(mContext.getResources().getDimension(R.dimen.labelText));
        labelPaint.setTypeface(sans);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        hintPaint = new Paint();
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextSize(labelPaint.getTextSize() * 0.75f);
        hintPaint.setTypeface(sans);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setAntiAlias(true);

        new Paint().setColor(Color.WHITE);

        // Inset applied on every side of a key, both for the background box and for the corner
        // triangle.
        keyInset = (int) mContext.getResources().getDimension(R.dimen.keyBoxInset);
        Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
        int ascent = fontMetrics.descent;
        int descent = fontMetrics.bottom + fontMetrics.top;
        this.fontMetrics = new int[] {descent, ascent, 0};

    }

    /**
     * Creates the spec on first request and caches it, so later calls for the same key return the
     * same object and any reversal done by setCaps persists.
     */
    private KeyLabelSpec getKeyState(android.inputmethodservice.Keyboard.Key key) {
        if (!keyStates2.containsKey(key)) {
            keyStates2.put(key, new KeyLabelSpec(this, key));
        }
        return keyStates2.get(key);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (android.inputmethodservice.Keyboard.Key key : getKeyboard().getKeys()) {
            //noinspection MagicNumber
            if (key.codes[0] == 59) {
                shiftKey = key;
            }
            // Called for every key so each spec exists before onDraw and setCaps use it.
            getKeyState(key);
            // Icon bounds are computed only once per key; later measure passes skip keys already
            // in the map.
            if (key.icon == null || iconBounds.containsKey(key)) {
                continue;
            }
            Rect keyBounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            Rect iconBounds = key.icon.getBounds();
            // Scale is 0.4 times the fit ratio capped at 1. A 100x80 key with a 50x50 icon gives
            // ratios 2 and 1.6, capped to 1, scale 0.4, a 20x20 icon; a 40x40 key with an 80x80
            // icon gives 0.5, scale 0.2, a 16x16 icon.
            float scale = 0.4f * Math.min(1f, Math.min(((float) keyBounds.width()) / iconBounds.width(), ((float) keyBounds.height()) / iconBounds.height()));
            // The scaled rectangle is centred on the key's centre, replacing the icon's own
            // bounds.
            iconBounds = new Rect((int) (keyBounds.centerX() - iconBounds.width() * scale * 0.5f),
                    (int) (keyBounds.centerY() - iconBounds.height() * scale * 0.5f),
                    (int) (keyBounds.centerX() + iconBounds.width() * scale * 0.5f),
                    (int) (keyBounds.centerY() + iconBounds.height() * scale * 0.5f));
            this.iconBounds.put(key, iconBounds);
        }
    }

    public static String[] getEmptyStrings(){
        return emptyStrings;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // Background box shrunk by keyInset on each side, so neighbouring keys show a gap.
            Rect keyBounds = new Rect(key.x + keyInset, key.y + keyInset, key.x + key.width - keyInset, key.y + key.height - keyInset);
            KeyLabelSpec state = getKeyState(key);
            // A colour of 0 means no background drawable is painted for this key.
            if (state.mColor != 0) {
                Resources resources = mContext.getResources();
                // Pressed or toggled keys get a highlight drawable instead of their colour, except
                // the code 59 key.
                boolean highlighted = ((key.pressed || key.on) && key.codes[0] != 59);
                int keyId = key.codes[0];
                int drawableId = 0;
                if (highlighted) {
                    switch (keyId) {
                        case 57:
                            drawableId = R.drawable.res_btn_purple_1;
                            break;
                        default:
                            drawableId = R.drawable.res_btn_green_1;
                    }
                } else {
                    // Colour values 1 to 4 select the resting background drawable.
                    switch (state.mColor) {
                        case 1:
                            drawableId = R.drawable.res_btn_blue_1;
                            break;
                        case 2:
                            drawableId = R.drawable.res_btn_blue_2;
                            break;
                        case 3:
                            drawableId = R.drawable.res_btn_result_1;
                            break;
                        case 4:
                            drawableId = R.drawable.res_btn_white_1;
                            break;
                    }
                }
                final Drawable keyFill = resources.getDrawable(drawableId);
                if (keyFill != null) {
                    keyFill.setBounds(keyBounds);
                    keyFill.draw(canvas);
                }
            }
            if (key.icon != null) {
                if (key.codes[0] == 59) {
                    // The code 59 key's icon is replaced on every draw so it follows isShifted().
                    key.icon = mContext.getResources().getDrawable(isShifted() ? R.drawable.ic_shift_on : R.drawable.ic_shift);
                }
                key.icon.setBounds(iconBounds.get(key));
                key.icon.draw(canvas);
            }
            if (key.label != null) {
                TextPaint tp = labelPaint;
                int code = key.codes[0];
                int color = Color.WHITE;
                boolean getColor = true;
                // Pressed or toggled labels are grey_dark, except code 57, which stays white on
                // its purple highlight.
                if (key.pressed || key.on) {
                    getColor = false;
                    switch (code) {
                        case 57:
                            color = Color.WHITE;
                            break;
                        default:
                            color = mContext.getResources().getColor(R.color.grey_dark);
                    }
                }
                // At rest, multi-code keys in caps mode and code 57 keys get grey_light labels;
                // all others stay white.
                if (getColor && caps && hasMultipleCodes(key)) {
                    color = mContext.getResources().getColor(R.color.grey_light);
                } else if (getColor){
                    switch (code) {
                        case 57:
                            color = mContext.getResources().getColor(R.color.grey_light);
                            break;
                    }
                }
                tp.setColor(color);
                String label = getKeyState(key).labels[0].toString();
                // Codes 29 to 54 are upper-cased while the keyboard is shifted; other labels keep
                // their case.
                if(getKeyboard().isShifted() && key.codes[0] >= 29 && key.codes[0] <= 54 ){
                    label = label.toUpperCase();
                }
                // labelPaint is centre-aligned, so x is the key's horizontal middle; y is the
                // vertical middle corrected by half of fontMetrics[0].
                drawLabel(canvas, label, key.x + key.width * 0.5f, key.y + key.height * 0.5f - fontMetrics[0] * 0.5f);
            }
            if (hasPopup(key) || key.codes[0] == CalcToken.ANS.code) {
                // Popup keys get a grey_light triangle and the ANS key a green one.
                fillPaint.setColor(key.codes[0] != CalcToken.ANS.code ? mContext.getResources().getColor(R.color.grey_light) : mContext.getResources().getColor(R.color.green));
                // Right triangle in the bottom-right corner inside the inset, with legs of
                // width/5. For width 100 and inset 4, size is 20 and the corners are 76 and 96 to
                // the right of key.x, at key.y + height - 4 and height - 24 below.
                int size = (int) (key.width / 5f);
                Point p2 = new Point(key.x + key.width - keyInset - size, key.y + key.height - keyInset);
                Point p1 = new Point(key.x + key.width - keyInset, key.y + key.height - keyInset - size);
                Point p3 = new Point(key.x + key.width - keyInset, key.y + key.height - keyInset);
                Path path = new Path();
                path.moveTo(p2.x, p2.y);
                path.lineTo(p1.x, p1.y);
                path.lineTo(p3.x, p3.y);
                path.lineTo(p2.x, p2.y);
                path.close();
                canvas.drawPath(path, fillPaint);
            }
            // Multi-code keys show their second label as a small hint in the upper-right area:
            // three quarters across, a quarter down plus 8 density-scaled pixels.
            if (hasMultipleCodes(key)) {
                if (!key.pressed && !key.on) {
                    // The hint is green_light in caps mode and green_dark otherwise, and grey_dark
                    // while the key is pressed or on.
                    hintPaint.setColor(caps ? mContext.getResources().getColor(R.color.green_light) : mContext.getResources().getColor(R.color.green_dark));
                } else {
                    hintPaint.setColor(mContext.getResources().getColor(R.color.grey_dark));
                }
                String label = getKeyState(key).labels[1].toString();
                canvas.drawText(label, key.x + key.width * 0.75f, key.y + key.height * 0.25f + mContext.getResources().getDisplayMetrics().density * 8f, hintPaint);
            }
        }
        if (popupShowing) {
            canvas.drawColor(overlayColor);
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: DEL, ENTER, popup keyboard,
     * multi-code key, ANS. Returning false leaves the press unhandled.
     */
    @Override
    protected boolean onLongPress(android.inputmethodservice.Keyboard.Key popupKey) {
        // A long press on DEL sends DEL_ALL to the listener instead of opening anything.
        if (popupKey.codes[0] == CalcToken.DEL.code) {
            getOnKeyboardActionListener().onKey(CalcToken.DEL_ALL.code, new int[] {CalcToken.DEL_ALL.code});
            return true;
        }

        if (popupKey.codes[0] == CalcToken.ENTER.code) {
            getOnKeyboardActionListener().onKey(CalcToken.ENTER_LONG.code, new int[] {CalcToken.ENTER_LONG.code});
            return true;
        }

        // Any open popup is closed first, so at most one popupWindow is held at a time.
        if (hasPopup(popupKey)) {
            dismissPopup();
            View view = LayoutInflater.from(mContext).inflate(R.layout.keyboard_popup, null);
            CustomKeyboardView keyboardView = (CustomKeyboardView) view.findViewById(R.id.keyboard_popup_view);
            // The popup layout is looked up by name, "keyboard_popup_" plus the key's first popup
            // label, in the package's xml resources.
            InputController controller = new InputController(mActivity,
                    keyboardView, mContext.getResources().getIdentifier("keyboard_popup_" + getKeyState(popupKey).popupLabels[0].toString(), "xml", mContext.getPackageName()),
                    R.xml.keyboard_extended_popup, popupKeyboard);
            popupKeys = controller.keyboardView.getKeyboard().getKeys();

            popupWindow = new PopupWindow(mContext);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
            popupWindow.setContentView(view);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // some other visual settings
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new KeyboardPopupDismissListener(this));

            // show the popup window
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, (int) (getMeasuredHeight() * 0.5f));

            // Set after showing so the next onDraw paints the overlay; the dismiss listener is
            // attached before showing.
            popupShowing = true;

            return true;
        }

		// A multi-code key without a popup sends its second code on long press. After setCaps this
		// is the original first code, because the array was reversed.
		if (popupKey.codes.length > 1) {
			getOnKeyboardActionListener().onKey(popupKey.codes[1], popupKey.codes);
			return true;
		}

        if (popupKey.codes[0] == CalcToken.ANS.code) {
            // show result history of calculator:
            @SuppressWarnings("ConstantConditions")
            List resultHistory = AppMath.instance.functionManager.results;
            // The controller is read into a local before dismissPopup and then handed to the
            // adapter.
            final InputController controller = popupKeyboard;
            dismissPopup();
            // With no history nothing opens, but the press is still reported as handled.
            if (resultHistory != null && !resultHistory.isEmpty()) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.result_list, null);
                ListView list = (ListView) view.findViewById(R.id.result_history_view);
                list.setAdapter(new ExpressionAdapter(mContext, resultHistory, controller));
                popupWindow = new PopupWindow(mContext);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
                popupWindow.setContentView(view);
                // The history list gets fixed dimensions from resources instead of wrapping its
                // content.
                popupWindow.setWidth((int) mContext.getResources().getDimension(R.dimen.textview_width));
                popupWindow.setHeight((int) mContext.getResources().getDimension(R.dimen.textview_height));
                // some other visual settings
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new KeyboardPopupCloseListener(this));
                popupWindow.showAtLocation(this, Gravity.CENTER, 0, (int) (getMeasuredHeight() * 0.5f));
                popupShowing = true;
            }
            return true;
        }

        return false;
    }

    /**
     * Caps is reset before the keyboard changes, so an active caps mode reverses the old
     * keyboard's keys back to their original order first.
     */
    @Override public void setKeyboard(android.inputmethodservice.Keyboard keyboard) {
        setCaps(false);
        super.setKeyboard(keyboard);
    }

    /**
     * Enables or disables the caps lock mode.
     */
    public final void setCaps(boolean caps) {
        // Repeating the current value returns early; each real toggle reverses the arrays once, so
        // two toggles restore the original order.
        if (this.caps == caps) {
            return;
        }
        this.caps = caps;
        if (shiftKey != null) {
            // In caps mode the shift key is not sticky; leaving caps makes it sticky again. Either
            // way it is switched off.
            shiftKey.sticky = !caps;
            shiftKey.on = false;
        }
        setShifted(false);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (hasMultipleCodes(key)) {
                // Reversing a two-entry array such as {a, b} into {b, a} makes the former second
                // code primary, and labels and popupLabels follow so drawing matches input.
                KeyUtils.reverse(key.codes);
                KeyUtils.reverse(getKeyState(key).labels);
                KeyUtils.reverse(getKeyState(key).popupLabels);

            }
        }
        invalidate();
    }

    /**
     * Returns the width of the main text only, at normal size, so a caller can place a smaller
     * part next to it. Patterns are tried in order ^, _, ?, trailing /, and each needs text on
     * both sides of the marker; "^2" is drawn as plain text.
     */
    private float drawLabel(Canvas canvas, String label, float x, float y) {
        float textWidth;
        if (TextUtils.isEmpty(label)) {
            textWidth = 0;
        } else if (label.matches(".+\\^.+")) {
            // Superscript
            String[] scripts = label.split("\\^");
            // For "x^2", "x" is drawn centred at x. Then "2" is drawn at half size, centred half
            // its width beyond the right edge of "x" and raised by the small font's negative
            // ascent. A base such as "x_1" recurses into the subscript case.
            float superscriptTextWidth = drawLabel(canvas, scripts[0], x, y);
            float oldSize = labelPaint.getTextSize();
            // The size is halved only for the nested call and restored right after, so following
            // labels draw at full size.
            labelPaint.setTextSize(oldSize / 2f);
            drawLabel(canvas, scripts[1], x + superscriptTextWidth / 2f + (labelPaint.measureText(scripts[1])) / 2f, y + labelPaint.ascent());
            labelPaint.setTextSize(oldSize);
            textWidth = labelPaint.measureText(scripts[0]);
        } else if (label.matches(".+_.+")) {
            // Subscript
            String[] scripts = label.split("_");
            float superscriptTextWidth = drawLabel(canvas, scripts[0], x, y);
            float oldSize = labelPaint.getTextSize();
            labelPaint.setTextSize(oldSize / 2f);
            // Same layout as the superscript case, but shifted down by the small font's descent.
            drawLabel(canvas, scripts[1], x + superscriptTextWidth / 2f + (labelPaint.measureText(scripts[1])) / 2f, y + labelPaint.descent());
            labelPaint.setTextSize(oldSize);
            textWidth = labelPaint.measureText(scripts[0]);
        } else if (label.matches(".+\\?.+")) {
            // Superscript in front of the main text
            String[] scripts = label.split("\\?");
            // Here the part after '?' is the main text, and the part before it is drawn small,
            // raised, and placed to the left of it.
            float superscriptTextWidth = drawLabel(canvas, scripts[1], x, y);
            float oldSize = labelPaint.getTextSize();
            labelPaint.setTextSize(oldSize / 2f);
            drawLabel(canvas, scripts[0], x - superscriptTextWidth / 2f - (labelPaint.measureText(scripts[0])) / 2f, y + labelPaint.ascent());
            labelPaint.setTextSize(oldSize);
            textWidth = labelPaint.measureText(scripts[1]);
        } else if (label.matches(".+/")) {
            // Variable in italic serif
            String[] script = label.split("/");
            Typeface oldType = labelPaint.getTypeface();
            labelPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
            canvas.drawText(script[0], 0, script[0].length(), x, y, labelPaint);
            labelPaint.setTypeface(oldType);
            textWidth = labelPaint.measureText(script[0]);
        } else {
            canvas.drawText(label, 0, label.length(), x, y, labelPaint);
            textWidth = labelPaint.measureText(label);
        }
        return textWidth;
    }

    /**
     * Safe to call when nothing is open: it always clears popupShowing and redraws so the overlay
     * disappears.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        popupShowing = false;
        invalidate();
    }

    private boolean hasPopup(android.inputmethodservice.Keyboard.Key key) {
        // A popup needs both popupCharacters from the key and a first popup label from its spec;
        // the label names the popup layout opened in onLongPress.
        return key.popupCharacters != null && getKeyState(key).popupLabels[0] != null;
    }

    private static boolean hasMultipleCodes(android.inputmethodservice.Keyboard.Key key) {
        return key.codes.length > 1;
    }

}
