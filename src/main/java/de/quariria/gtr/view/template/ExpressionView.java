package de.quariria.gtr.view.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.OverScroller;
import android.widget.PopupWindow;

import de.quariria.gtr.model.CursorRange;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.model.ExpressionPaint;
import de.quariria.gtr.model.expression.ExpressionParser;
import de.quariria.gtr.model.expression.ExpressionPart;
import de.quariria.gtr.model.nodes.DrawableExpression;
import de.quariria.gtr.model.nodes.TextExpression;
import de.quariria.gtr.util.helper.KeyboardHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CalcToken;
import unnamed.TokenKind;
import unnamed.ExpressionFormatter;
import unnamed.ExpressionGestureListener;
import unnamed.ExpressionContextMenuListener;
import unnamed.ExpressionActionModeCallback;
import unnamed.ExpressionRedrawHandler;
import unnamed.ToggleListener;
import unnamed.InputController;
import unnamed.StyleableResources;
import unnamed.AppMath;

/**
 * Edit field whose visible text is a DrawableExpression parsed from the TextView text and drawn in
 * onDraw. It keeps its own scroll offsets in scrollX and scrollY and mirrors them to the View
 * through scrollTo.
 */
public class ExpressionView extends MultiAutoCompleteTextView implements View.OnTouchListener {

    /**
      * Logging.
      */
    private static final Logger LOG = LoggerFactory.getLogger(ExpressionView.class);

    /**
     * Paint holding the base text size and color.
     */
    private Paint measurePaint;

    /**
     * Static scratch rectangle shared by all instances, so it is only used inside
     * synchronized(tempRect).
     */
    private static final RectF tempRect = new RectF();

    // true if the TextWatcher callback should be used, false if the text is being
    // updated internally
    private boolean textWatchEnabled;

    // The height of thee content, without padding
    private int contentHeight;

    // The width of the content, without padding
    private int contentWidth;

    // Expression data
    public ExpressionData expressionData;

    // Expression
    private DrawableExpression expression;
    private ExpressionPaint expressionPaint;
    /**
     * LruCache counts entries by default, so this limits the number of expressions rather than
     * bytes. Each view has its own cache, as the keys hold its own paint, so cached expressions
     * and their context go with the view. It is only filled when cacheEnabled is set.
     */
    private LruCache<Integer, DrawableExpression> drawableCache =
            new LruCache<Integer, DrawableExpression>(4194304);

    // Parser
    private ExpressionParser parser;

    private Context mContext;

    // TypedArray values
    private int mTextColor;
    private int cursorColor;
    private int textSizePx;

    private PointF mOffset;
    private PopupWindow popup;

    private final ExpressionRedrawHandler blinkRunnable = new ExpressionRedrawHandler(this);

    /**
     * Reference time for the blink phase: the cursor shows during the first 500 ms of every 1000
     * ms after this value.
     */
    private long blinkStart;
    private boolean showingHint = false;

    private Path cursorPath;
    /**
     * Filled together with cursorPath in onDraw; onPreDraw reads it only once cursorDirty is
     * false.
     */
    private RectF cursorBounds = new RectF(0, 0, 0, 0);
    public Paint cursorPaint;
    public boolean cursorEnabled = false;

    // Text selection.
    private int mSelectionStart;
    private int mSelectionEnd;

    private boolean ellipsize = false;

    // True to use the calculator default bounds as the initial size
    private boolean useCalcBounds = false;

    // True to store created expressions in the shared cache
    private boolean cacheEnabled = false;

    // True to automatically scroll vertically to keep the cursor visible when editing
    // in the box
    private boolean verticalFollow = false;

    // True to use only the measured height for the vertical offset
    private boolean fitToView = false;

    // True to defer re-creation of cursorPath to the next onDraw operation
    private boolean cursorDirty = true;

    // Cached parameter info
    private CalcToken lastInfoType = CalcToken.UNKNOWN;

    private PointF lastInfoPoint = new PointF(0, 0);

    private int lastInfoIndex = 0;

    // True to request a relayout if the view's intrinsic size has changed
    private boolean relayoutOnChange = true;
    /**
     * Content height without padding. An EXACTLY height spec overwrites it, and updateOffset uses
     * it to place the baseline.
     */
    private int measuredHeight;

    private GestureDetectorCompat gestureDetector;

    private int scrollX = 0;

    private int scrollY = 0;

    private OverScroller scroller;

    /**
     * Set through markDragging by the gesture listener; while true, ACTION_UP shows the parameter
     * info instead of moving the selection.
     */
    private boolean mIsBeingDragged = false;

    /**
     * Set through suppressScrollAdjust; applySelection clears it, so every new selection makes
     * onPreDraw follow the cursor again.
     */
    private boolean scrollAdjustSuppressed;

    public InputController editorHost;

    private Rect visibleRect = new Rect();

    private GestureDetector.SimpleOnGestureListener gestureListener = new ExpressionGestureListener(this);

    public boolean popupSuppressed = false;

    //Listens to content changes
    public ToggleListener changeListener;

    // Static accessors for helper classes outside this class
    public static int getOffsetX (ExpressionView e) { return e.scrollX; }

    public static OverScroller getScroller (ExpressionView e) { return e.scroller; }

    /**
     * While the path is dirty its bounds are stale, so the whole view is redrawn. Otherwise only
     * the path bounds, widened by half the stroke width (at least 0.5), are redrawn. For example,
     * stroke 2 gives radius 1, so a left edge of 10.3 becomes 9.
     */
    public static void invalidateCursor (ExpressionView e) {
        if(e.cursorDirty) {
            e.invalidate();
        } else {
            synchronized(tempRect) {
                float strokeWidth = (float)Math.ceil(e.cursorPaint.getStrokeWidth());
                float radius = (strokeWidth < 1.0f ? 1.0f : strokeWidth) / 2.0f;
                e.cursorPath.computeBounds(tempRect, false);
                e.invalidate(
                        (int)Math.floor(tempRect.left - radius),
                        (int)Math.floor(tempRect.top - radius),
                        (int)Math.ceil(tempRect.right + radius),
                        (int)Math.ceil(tempRect.bottom + radius));
            }
        }
    }

    public static boolean isVerticalFollow (ExpressionView e) { return e.verticalFollow; }

    public static int getOffsetY (ExpressionView e) { return e.scrollY; }

    /**
     * Always returns true, the value of the assignment.
     */
    public static boolean suppressScrollAdjust (ExpressionView e) { return e.scrollAdjustSuppressed = true; }

    public static boolean markDragging (ExpressionView e) { return e.mIsBeingDragged = true; }

    /**
     * Accepts null and then returns false.
     */
    public static boolean isCursorActive (ExpressionView e) { return e != null && e.isEnabled() && e.isFocused() && e.cursorEnabled; }


    /** Construction methods */
    public ExpressionView (Context context) {
        super(context);
        initView(context, null);
    }

    public ExpressionView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpressionView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**---------------------------------------------------------------------------------------------
     *   Initialization
     *---------------------------------------------------------------------------------------------*/

    /**
     * Initialize class variables.
     *
     * @param context Context to use
     * @param attrs   Attributes from the object
     */
    private void initView (Context context, AttributeSet attrs) {
        mContext = context;

        expressionData = new ExpressionData();

        // The parser stays null in layout editor previews.
        if (!isInEditMode()) {
            parser = new ExpressionParser();
        }

        // Attributes are read by position in StyleableResources.ExpressionView, so the indexes
        // below must match that array's order.
        TypedArray a = mContext.obtainStyledAttributes(attrs, StyleableResources.ExpressionView);

        textSizePx          = a.getDimensionPixelSize(0, 150);
        mTextColor          = a.getColor(1, Color.WHITE);
        cursorColor         = a.getColor(7, Color.WHITE);

        cursorEnabled       = a.getBoolean(8, false);
        useCalcBounds       = a.getBoolean(9, false);
        verticalFollow      = a.getBoolean(10, false);
        fitToView           = a.getBoolean(11, false);
        ellipsize           = a.getBoolean(12, false);
        cacheEnabled        = a.getBoolean(13, false);
        relayoutOnChange    = a.getBoolean(14, true);

        // The TypedArray must not be read after recycle.
        a.recycle();

        measurePaint = new Paint();
        measurePaint.setTextSize(textSizePx);
        measurePaint.setColor(mTextColor);
        measurePaint.setStyle(Style.STROKE);
        measurePaint.setAntiAlias(true);

        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Style.STROKE);
        cursorPaint.setStrokeWidth(2);
        cursorPaint.setAntiAlias(true);

        expressionPaint = new ExpressionPaint();
        expressionPaint.setTextSize(textSizePx);
        expressionPaint.setColor(mTextColor);
        expressionPaint.setStyle(Style.STROKE);
        expressionPaint.setAntiAlias(true);
        expressionPaint.setDebugFlags(0);

        Paint debugPaint = new Paint();
        debugPaint.setColor(Color.TRANSPARENT);
        debugPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Called before any content size is known, so the baseline sits at the top padding. It is
        // recomputed below once the empty expression has bounds.
        updateOffset();

        // An empty expression lets measuring and drawing work before any text is set.
        expression = new TextExpression(mContext, "");
        expression.initialize(expressionPaint);

        if (useCalcBounds) {
            RectF bounds = expression.getCalcDefaultBounds();
            contentWidth = (int)bounds.width();
            contentHeight = (int)bounds.height();
            measuredHeight = (int)bounds.height();
        } else {
            RectF bounds = expression.getDefaultBounds();
            contentWidth = (int)bounds.width();
            contentHeight = (int)bounds.height();
            measuredHeight = (int)bounds.height();
        }

        updateOffset();
        expression.setStart(mOffset);

        cursorDirty = true;

        setOnTouchListener(this);

        // Android versions before 3.0 use a context menu
        if (Build.VERSION.SDK_INT < 11) {
            setOnCreateContextMenuListener(new ExpressionContextMenuListener(this));
        }
        else {
            setCustomSelectionActionModeCallback(new ExpressionActionModeCallback(this));
        }

        // The TextView's own text gets size zero. All visible text comes from the expression drawn
        // in onDraw, which never calls super.onDraw.
        super.setTextSize(0);

        // Enabled last. The super constructor can call onTextChanged while the field still holds
        // its default false, before the paints and parser exist.
        textWatchEnabled = true;

        gestureDetector = new GestureDetectorCompat(mContext, gestureListener);
        scroller = new OverScroller(mContext);
    }

    /**
     * Custom measurement to saturate the view or scroll the needed dimensions or both.
     *
     * @param widthMeasureSpec Horizontal space requirements as imposed by the parent
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize - (getPaddingLeft() + getPaddingRight());
        } else {
            // Non-exact modes take the larger of the content and the offered size;
            // resolveSizeAndState below then clamps the result to the spec.
            width = Math.max(contentWidth, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Stored for updateOffset. For example, EXACTLY 200 with padding 10 and 10 gives 180.
            measuredHeight = heightSize - (getPaddingTop() + getPaddingBottom());
            height = measuredHeight;
        } else {
            height = Math.max(contentHeight, measuredHeight);
        }

        // Never measure the content area as zero or negative.
        width = width > 0 ? width : 1;
        height = height > 0 ? height : 1;

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0)
        );

        // Re-read from the session on every measure, with default "1". Integer.valueOf throws
        // NumberFormatException on a non-numeric setting.
        ExpressionPaint.setDecimalSeparator(Integer.valueOf(AppMath.session.getString("calc.decimal.separator", "1")));
    }


    /**---------------------------------------------------------------------------------------------
     *   Override View methods
     *---------------------------------------------------------------------------------------------*/

    @Override
    public void onFilterComplete (int count) {
        super.onFilterComplete(count);

        // Show the dropdown only when there are matches and the view is visible and focused.
        if (this.getWindowVisibility() != GONE && count > 0 && enoughToFilter() &&
            hasFocus() && hasWindowFocus()) {
                showDropDown();
        }
    }

    /**
     * Draw text for the view.
     *
     * @param c The Canvas to be drawn to
     */
    @Override
    protected void onDraw(Canvas c) {
        int xOff = scrollX;
        int yOff = scrollY;

        int maxX = visibleRect.right;
        int minX = visibleRect.left;
        int maxY = visibleRect.bottom;
        int minY = visibleRect.top;

        c.save();
        // The canvas is already translated by scrollTo, so the visible area is shifted by the
        // scroll offsets to match.
        c.clipRect(minX + xOff, minY + yOff, maxX + xOff, maxY + yOff);

        float ellipsisWidth = 0;

        // When ellipsized, reserve the width of " ..." at the right edge so the expression is not
        // drawn under it.
        if (isEllipsized()) {
            ellipsisWidth = expressionPaint.measureText(" ...", 0, 4);
            c.clipRect(minX + xOff, minY + yOff, maxX - ellipsisWidth + xOff, maxY + yOff);
        }

        // Draw the expression.
        Rect drawRect = new Rect(visibleRect);
        drawRect.offset(xOff, yOff);
        expression.draw(c, drawRect, null);

        Path selectionPath = null;

        if (cursorEnabled && isFocused()) {
            long time = SystemClock.uptimeMillis();
            // Blinking is derived from the clock rather than toggled state, so any redraw shows
            // the correct phase.
            boolean showCursor = ((time - blinkStart) % 1000) < 500;

            if (showCursor) {
                // The path is rebuilt lazily, only in the visible phase and only after a change.
                if (cursorDirty) {
                    if (cursorPath == null)
                        cursorPath = new Path();

                    cursorPath.reset();
                    expression.getCursorPath(cursorPath, cursorBounds);
                    cursorDirty = false;
                }

                selectionPath = cursorPath;
            }
        }

        if (selectionPath != null) {
            c.drawPath(selectionPath, cursorPaint);
        }

        // The ellipsis is drawn after restore so the clips above do not cut it off.
        c.restore();

        if (isEllipsized()) {
            Paint.FontMetrics metrics = expressionPaint.getFontMetrics();
            c.drawText(" ...", maxX - ellipsisWidth + xOff, (mOffset.y - metrics.bottom), expressionPaint);
        }

        // Called on every draw; showParameterInfo only recreates the popup when the function,
        // argument or position changed.
        showParameterInfo(editorHost);

    }

    private boolean isEllipsized()
    { return (visibleRect.width() < contentWidth && ellipsize); }

    /**
     * Handle touches: a tap moves the selection, a move dismisses the parameter info.
     *
     * @return Always true.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!mIsBeingDragged) {
                    // Touch points are shifted into content coordinates before hit-testing the
                    // expression.
                    e.offsetLocation(scrollX, scrollY);
                    CursorRange range = expression.onTouch(e);

                    // A touch that hits no position puts the cursor at the end of the text.
                    if (!range.isValid()){
                        range.setPosition(expression.getTextLength());
                    }

                    if (editorHost != null) {
                        if (showingHint) {
                            // While the hint is displayed, its characters are not real text, so
                            // the cursor goes to 0.
                            setSelection(0, 0);
                        } else {
                            setSelection(range.getStart(), range.getEnd());
                        }
                    }

                    performClick();
                } else {
                    showParameterInfo(editorHost);
                }
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dismissParameterInfo();
                break;
            }
        }
        // Always consumes the event.
        return true;
    }

    @Override
    public void computeScroll(){
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            scrollY = scroller.getCurrY();

            scrollTo(scrollX, scrollY);
        } else if (scrollX > computeHorizontalScrollRange() - computeHorizontalScrollExtent()
                || scrollY > computeVerticalScrollRange() - computeVerticalScrollExtent()) {
            // Past the end that can be shown (a scrolled history row given a shorter text): back
            // to that end.
            scrollX = Math.min(scrollX, computeHorizontalScrollRange() - computeHorizontalScrollExtent());
            scrollY = Math.min(scrollY, computeVerticalScrollRange() - computeVerticalScrollExtent());
            scrollTo(scrollX, scrollY);
        }
    }

    /**
     * React to a change in size.
     *
     * @param w New width of the view
     * @param h New height of the view
     * @param oldW Old width of the view
     * @param oldH Old height of the view
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Content area inside the padding, in view coordinates; onDraw, the scroll computations
        // and onPreDraw read it.
        visibleRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }

    /**
     * Return the larger of the content width and the visible width.
     *
     * @return width of the scrollable range
     */
    @Override
    public int computeHorizontalScrollRange() {
        // Never smaller than the visible width, so the range minus the extent is never negative.
        return Math.max(contentWidth, visibleRect.width());
    }



    /**
     * Return the width of the visible portion of the view content.
     * @return width of the visible portion of the view content
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return visibleRect.width();
    }

    /**
     * Return the scrolled x.
     *
     * @return scroll x offset
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        return Math.max(0, scrollX);
    }

    @Override
    public int computeVerticalScrollRange() {
        return Math.max(contentHeight, visibleRect.height());
    }

    @Override
    public int computeVerticalScrollExtent() {
        return visibleRect.height();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, scrollY);
    }


    /**
     * Update the expression data and the drawn expression for the new text.
     *
     * @param str New text being edited
     * @param start Start of the modification
     * @param before Number of characters being removed
     * @param count Number of characters being added
     */
    @Override
    protected void onTextChanged(CharSequence str, int start, int before, int count) {
        super.onTextChanged(str, start, before, count);

        // Text set internally while the watcher is off does not touch expressionData.
        if (textWatchEnabled) {
            if (str != null) {
                expressionData.setRaw(str.toString());
            }

            try {
                updateExpression();
            } catch (Exception ex) {
                // A failed parse or layout is logged so typing still works.
                LOG.error("Exception", ex);
            }
        }
    }

    /**
     * React to a new selection within the current text, update the cursor graphic.
     *
     * @param selStart Start of the new selection (also the cursor location)
     * @param selEnd End of the new selection
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Null while the super constructor sets the initial selection.
        if (expression != null) {
            applySelection(selStart, selEnd);
        }
    }

    /**
     * Set the text color.
     *
     * @param color Color value in the format 0xAARRGGBB
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        expressionPaint.setColor(color);
        mTextColor = color;
        updateExpression();
    }

    /**
     * Set the size of the text.
     *
     * @param size The base size of the text
     */
    @Override
    public void setTextSize(float size) {
        // super is not called, so the TextView keeps size zero; only the expression paints change.
        measurePaint.setTextSize(size);
        expressionPaint.setTextSize(size);

        updateExpression();
    }

    /**
     * Set whether the view is enabled.
     *
     * @param enabled True if the view should be enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change of the enabled state.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);

            if (cursorEnabled) {
                startCursorBlink();
            }
        }
    }

    /**
     * Redraw and restart the cursor blinking if the cursor is enabled.
     *
     * @param visible Not used
     */
    @Override
    public void setCursorVisible(boolean visible) {
        // The argument is ignored; visibility follows focus and cursorEnabled.
        if (cursorEnabled) {
            invalidate();

            startCursorBlink();
        }
    }

    /**
     * Keeps the selection so a newly parsed expression can receive it, marks the cursor path for
     * rebuild and re-enables cursor following.
     */
    private void applySelection (int selStart, int selEnd) {
        mSelectionStart = selStart;
        mSelectionEnd = selEnd;

        expression.setSelection(selStart, selEnd);

        cursorDirty = true;
        scrollAdjustSuppressed = false;

        // A negative end means there is no selection, so there is no cursor to blink.
        if (selEnd >= 0) {
            startCursorBlink();
        }
    }


    private void updateExpression() {
        String text = null;

        // An empty field with a hint draws the hint text in the default hint color. The text color
        // comes back once text appears.
        if (getText().length() == 0 && getHint() != null) {
            showingHint = true;
            expressionPaint.setColor(getHintTextColors().getDefaultColor());
        } else if (showingHint) {
            showingHint = false;
            expressionPaint.setColor(mTextColor);
        }

        if (showingHint) {
            text = getHint().toString();
        } else {
            text = getText().toString();
        }

        // Key from text and paint. For example, a text hash of 10 and a paint hash of 3 give 313.
        // Different pairs can share a key.
        int cacheKey = text.hashCode() * 31 + expressionPaint.hashCode();

        if (drawableCache.get(cacheKey) == null) {
            ExpressionPart part = parser.parse(text);
            expression = DrawableExpression.fromPart(mContext, part);
            expression.initialize(expressionPaint);
            expression.setSelection(mSelectionStart, mSelectionEnd);

            if (cacheEnabled) {
                drawableCache.put(cacheKey, expression);
            }
        } else {
            expression = drawableCache.get(cacheKey);
        }

        // Bounds may reach above or below the baseline. Subtracting bounds.bottom below puts the
        // lowest part of the expression on the bottom edge of the content area.
        RectF bounds = expression.getBounds();

        float shiftY = bounds.bottom;

        float oldWidth = contentWidth;
        float oldHeight = contentHeight;

        contentWidth = (int)Math.ceil(bounds.width());
        contentHeight = (int)Math.ceil(bounds.height());

        // Relayout only when the content size changed and no dropdown is showing.
        if (relayoutOnChange && !isPopupShowing() && (oldWidth != contentWidth || oldHeight != contentHeight)) {
            requestLayout();
        }

        // Must run after contentHeight is updated, because the baseline depends on it. For
        // example, padding top 8, height 100 and bounds.bottom 20 give a start y of 88.
        updateOffset();

        mOffset.y -= shiftY;
        expression.setStart(mOffset);
        cursorDirty = true;
        invalidate();

        // Reapplied because a new or cached expression does not carry the current selection.
        applySelection(getSelectionStart(), getSelectionEnd());

        performValidation();

        if (changeListener != null) {
            changeListener.onShow();
        }

    }

    /**
     * super.setText triggers onTextChanged, which writes the empty text into expressionData;
     * clear() then resets it.
     */
    public final void clear() {
        dismissParameterInfo();
        super.setText("");
        expressionData.clear();
    }



    /**
     * Baseline at the bottom of the content area. With fitToView only the measured height counts,
     * otherwise the taller of the content and the view. A new PointF is created each call.
     */
    private void updateOffset () {
        float xOffset = getPaddingLeft();
        int yOffset = getPaddingTop();

        int height = fitToView ? measuredHeight : Math.max(contentHeight, measuredHeight);

        mOffset = new PointF(xOffset, (yOffset + height));
    }

    public final void dismissParameterInfo() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Helper function to display the parameter info box.
     *
     * @param editor Keyboard controller of the edited view
     */
    public final void showParameterInfo(InputController editor) {
        // Nothing is shown without a keyboard controller or while suppressed.
        if (editor == null || popupSuppressed)
            return;

        editor.captureState(this);
        CalcToken type = editor.getKeyBeforeCursor();

        // Parameter info exists only for a function key directly before the cursor; anything else
        // removes it.
        if (type.kind != TokenKind.FUNCTION) {
            dismissParameterInfo();
            return;
        }

        editor.captureState(this);

        int index = editor.getArgumentIndex(editor.mSelectionStart);

        PointF offset = new PointF();
        expression.getSelectionOffset(offset);

        if (!(offset.x < 0 || offset.x > computeHorizontalScrollExtent() ||
                offset.y < 0 || offset.y > computeVerticalScrollExtent())) {
        }

        // Converts the cursor position from content to view coordinates.
        offset.offset(-scrollX, -scrollY);

        // Recreate the popup only when the function, argument index or position changed, so
        // redraws do not flicker it.
        if (popup == null || type != lastInfoType ||
                index != lastInfoIndex || !offset.equals(lastInfoPoint.x, lastInfoPoint.y)) {
            dismissParameterInfo();

            Rect coords = new Rect();
            getGlobalVisibleRect(coords);

            // Placed at the cursor x in screen coordinates, 30 px above the top of the view.
            popup = KeyboardHelper.createParameterInfo(mContext, editor.mActivity.getWindow()
                    .getDecorView().getRootView(), new Point(coords.left + (int)offset.x,
                    coords.top - 30), type, index);

            lastInfoType = type;
            lastInfoPoint = offset;
            lastInfoIndex = index;
        }
    }

    /**
     * React to a change of focus.
     */
    @Override
    protected void onFocusChanged (boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);

        // Remove the "hint" content whenever the view gains focus
        if (focused && showingHint) {
            showingHint = false;
            getText().clear();
            setTextColor(getTextColors());
        }

        // Restarts blinking when cursorEnabled, whichever way focus moved.
        setCursorVisible(focused);
    }



    /**---------------------------------------------------------------------------------------------
     *   Animations
     *---------------------------------------------------------------------------------------------*/

    /**
     * Initialize the cursor blinking.
     */
    private void startCursorBlink() {
        // Restarting the phase makes the cursor visible immediately after each change.
        blinkStart = SystemClock.uptimeMillis();

        if (getSelectionStart() >= 0 && getSelectionEnd() >= 0) {
            blinkRunnable.post(blinkRunnable);
        }
    }

    /**
     * Check the visibility of the cursor, scroll the view to keep it in view.
     *
     * @return true to proceed with the current drawing pass, false to cancel it
     */
    @Override
    public boolean onPreDraw(){
        boolean ret = false;

        // Cursor bounds are current only after onDraw has rebuilt the path, so scrolling waits
        // until cursorDirty is false.
        if(!scrollAdjustSuppressed && !cursorDirty) {
            int newScrollOffsetX = scrollX;
            int newScrollOffsetY = scrollY;

            // Check right and bottom edge first to make left and top edges take priority
            if (computeHorizontalScrollExtent() + newScrollOffsetX > computeHorizontalScrollRange()) {
                // For example, range 400 and extent 300 give a largest offset of 100.
                newScrollOffsetX = Math.max(0, computeHorizontalScrollRange() - computeHorizontalScrollExtent());
            } else if (cursorBounds.left < visibleRect.left + newScrollOffsetX) {
                newScrollOffsetX = (int) Math.max(0, cursorBounds.left - visibleRect.left);
            } else if (cursorBounds.left > visibleRect.right + newScrollOffsetX) {
                // For example, a cursor at 500 with a visible width of 300 gives an offset of 200.
                newScrollOffsetX = (int) cursorBounds.left - visibleRect.width();
            }

            if (verticalFollow) {
                if (computeVerticalScrollExtent() + newScrollOffsetY > computeVerticalScrollRange()) {
                    newScrollOffsetY = Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
                } else if (cursorBounds.height() < visibleRect.height()) {
                    if (cursorBounds.top < visibleRect.top + newScrollOffsetY) {
                        newScrollOffsetY = (int) Math.max(0, cursorBounds.top - visibleRect.top);
                    } else if (cursorBounds.bottom > visibleRect.bottom + newScrollOffsetY) {
                        newScrollOffsetY = (int) cursorBounds.bottom - visibleRect.height();
                    }
                } else {
                    // A cursor taller than the view is aligned to its bottom.
                    newScrollOffsetY = (int) cursorBounds.bottom - visibleRect.height();
                }
            }

            if (newScrollOffsetX != scrollX || newScrollOffsetY != scrollY) {
                scrollX = newScrollOffsetX;
                scrollY = newScrollOffsetY;
                scrollTo(scrollX, scrollY);
            }
        }

        // Show the hint if the text is empty and the hint is not shown yet.
        if (getText().length() == 0 && getHint() != null && !showingHint) {
            // Returning false cancels this pass; the invalidate in updateExpression schedules a
            // new one that draws the hint.
            updateExpression();
        } else {
            ret = true;
        }

        return ret;
    }

    public final String getExpressionText() {
        // Normalized input without angle brackets, or an empty string when there is no text.
        return (super.getText() == null ? "" :
                ExpressionFormatter.stripAngleBrackets(
                        ExpressionFormatter.normalizeInput(super.getText().toString())));
    }
}
