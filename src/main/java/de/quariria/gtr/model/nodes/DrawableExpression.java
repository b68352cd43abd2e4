/*
 * Turns a tree of parsed expression parts into a tree of drawable nodes, and provides the layout,
 * text-position, selection and drawing logic those nodes share. fromPart chooses a node subclass
 * from the part's type and function name, and builds argument nodes through fromParts and
 * fromMatrixParts. A built node must be initialized before layout. initialize sets the paint,
 * gives each child a contiguous range of text positions, initializes the children and computes
 * bounds around a bottom line at y = 0. setStart then places the node on screen. draw, onTouch,
 * getCursorPath and getSelectionOffset combine those placed bounds with the text ranges to
 * highlight selections, map taps to cursor positions and locate the caret.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import de.quariria.gtr.model.CursorRange;
import de.quariria.gtr.model.ExpressionPaint;
import de.quariria.gtr.model.expression.ExpressionPart;
import de.quariria.gtr.model.expression.FunctionPart;
import de.quariria.gtr.model.expression.ListPart;
import de.quariria.gtr.model.expression.MatrixPlaceholderPart;
import de.quariria.gtr.model.expression.PlaceholderPart;
import de.quariria.gtr.util.helper.KeyboardHelper;
import de.quariria.gtr.util.manager.KeyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CalcToken;
import unnamed.InputController;
import unnamed.RegexUtils;
import unnamed.TokenKind;

public abstract class DrawableExpression {
    /**
     * Bit flags stored in mFlags and tested by isArtificial, isConstant and isMatrix; they are
     * distinct bits, so setFlag can combine them. Artificial nodes never take the caret or a tap
     * position, and draw never highlights artificial or constant nodes.
     */
    protected static final int ARTIFICIAL_FLAG      = 0x01;
    protected static final int CONSTANT_FLAG        = 0x02;
    protected static final int MATRIX_FLAG          = 0x04;

    /**
     * Separator and symbol texts that fromPart passes to node constructors. fromPart also compares
     * a part's text against SPACE to detect an empty part, and both validateMeta on no match and
     * toString return SPACE.
     */
    protected static final String SPACE             = "";
    protected static final String DIVIDER           = "/";
    protected static final String UNEQUAL           = "\u2260";
    protected static final String MULTIPLY          = "*";
    protected static final String PLUS              = "+";
    protected static final String EQUATION          = "=";
    protected static final String EULER             = "e";
    protected static final String INVERSE           = "-1";
    protected static final String SQUARE            = "2";
    protected static final String SEPARATOR         = ";";
    protected static final String EQUAL             = "==";
    protected static final String GREATER           = ">";
    protected static final String LESS              = "<";
    protected static final String GREATER_EQUAL     = ">=";
    protected static final String LESS_EQUAL        = "<=";
    protected static final String LOGIC_AND         = " and ";
    protected static final String LOGIC_OR          = " or ";
    protected static final String LOGIC_XOR         = " xor ";
    protected static final String DEGREE            = "°";
    protected static final String RULE              = "→";
    protected static final String FACULTY           = "!";
    protected static final String BASE_10           = "10";
    protected static final String PERCENTAGE        = "%";

    /**
     * Child nodes in text order. initializeTextOffsets lays their ranges end to end in this order,
     * and touch and caret lookups stop at the first child that answers.
     */
    private final List<DrawableExpression> mNodes = new ArrayList<>();
    /**
     * Set only by initialize, so drawing, measuring and getCalcDefaultBounds need initialize to
     * have run first.
     */
    private ExpressionPaint mPaint;
    private Context mContext;
    /**
     * Current selection as text positions, pushed down to every descendant by setSelection; start
     * equal to end means a plain caret.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mFlags = 0;
    /**
     * Screen position of the node's origin, set by setStart. mBounds is relative to it, with
     * bottom at y = 0 and a negative top above it.
     */
    private PointF mOffset = new PointF();
    private RectF mBounds  = new RectF();

    /**
     * First text position this node covers. getTextEnd adds getTextLength, which is 0 in this
     * class, so a plain node covers an empty range.
     */
    private int mTextStart  = 0;

    /**
     * These flags are the node's starting flags. The context is kept for KeyManager lookups and
     * for building helper nodes.
     */
    protected DrawableExpression(Context context, int flags) {
        mContext = context;
        mFlags   = flags;
    }

    public static DrawableExpression fromPart(Context context, ExpressionPart expressionPart) {
        return fromPart(context, expressionPart, 0);
    }

    /**
     * Builds the node for one part, choosing first by the part's class and then, for function
     * parts, by case-insensitive function name. The flags argument reaches only the placeholder
     * and matrix placeholder nodes, and every recursive call uses the one-argument overload, so
     * children do not inherit flags. A null part, or one whose text equals SPACE, becomes a
     * NullExpression before any type check, and the null check must come first because toString is
     * called on the part.
     */
    public static DrawableExpression fromPart(Context context, ExpressionPart expressionPart, int flags) {
        DrawableExpression drawableExpression = null;

        if (expressionPart == null || SPACE.equals(expressionPart.toString())) {
            drawableExpression = new NullExpression(context);
        }
        else if (expressionPart instanceof PlaceholderPart) {
            PlaceholderPart placeholder = (PlaceholderPart) expressionPart;
            drawableExpression = new PlaceholderExpression(context, flags, placeholder.getFunctionName(),
                    placeholder.getArgumentPos());
        }
        else if (expressionPart instanceof MatrixPlaceholderPart) {
            drawableExpression = new MatrixPlaceholderExpression(context, flags);
        }
        else if (expressionPart instanceof ListPart) {
            ListPart listPart = (ListPart) expressionPart;
            drawableExpression = new InlineExpression(context, fromParts(context, listPart));
        }
        else if (expressionPart instanceof FunctionPart){
            FunctionPart functionPart = (FunctionPart) expressionPart;
            String functionName = functionPart.getFunctionName();

            // Infix operators become a ConcatExpression with the operator text placed between the
            // argument nodes; MatrixTimes uses the same multiply text as Times.
            if (functionName.equalsIgnoreCase("Plus")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.PLUS, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Times")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.MULTIPLY, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("MatrixTimes")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.MULTIPLY, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Divide")) {
                // A fraction reads only parts 0 and 1; any further parts are ignored.
                drawableExpression = new FractionExpression(context, functionName,
                        fromPart(context, functionPart.get(0)),
                        fromPart(context, functionPart.get(1)));
            }
            else if (functionName.equalsIgnoreCase("Power")) {
                // The base is wrapped in a CONSTANT wrapper with empty sides, so the wrapper
                // itself is never highlighted, and part 1 becomes the superscript. Square reuses
                // this layout with a fixed artificial SQUARE exponent. EPow puts an artificial
                // text built by KeyboardHelper.asConstant from EULER in the base position and uses
                // part 0 as the exponent.
                drawableExpression = new ScriptExpression(context, functionName,
                        new WrapperExpression(context, null, CONSTANT_FLAG,
                                new NullExpression(context),
                                fromPart(context, functionPart.get(0)),
                                new NullExpression(context)),
                        fromPart(context, functionPart.get(1)),
                        new NullExpression(context));
            }
            else if (functionName.equalsIgnoreCase("Square")) {
                drawableExpression = new ScriptExpression(context, functionName,
                        new WrapperExpression(context, null, CONSTANT_FLAG,
                                new NullExpression(context),
                                fromPart(context, functionPart.get(0)),
                                new NullExpression(context)),
                        new TextExpression(context, DrawableExpression.SQUARE, DrawableExpression.ARTIFICIAL_FLAG),
                        new NullExpression(context));
            }
            else if (functionName.equalsIgnoreCase("EPow")) {
                drawableExpression = new ScriptExpression(context, functionName,
                        new TextExpression(context,
                                KeyboardHelper.asConstant(DrawableExpression.EULER),
                                DrawableExpression.ARTIFICIAL_FLAG),
                        fromPart(context, functionPart.get(0)),
                        new NullExpression(context));
            }
            else if (functionName.equalsIgnoreCase("BrRo")) {
                // The three bracket kinds differ only in the Type passed; the bracketed content is
                // part 0 alone.
                drawableExpression = new BracketsExpression(context, functionName,
                        fromPart(context, functionPart.get(0)),
                        BracketsExpression.Type.ROUND);
            }
            else if (functionName.equalsIgnoreCase("BrRe")) {
                drawableExpression = new BracketsExpression(context, functionName,
                        fromPart(context, functionPart.get(0)),
                        BracketsExpression.Type.SQUARED);
            }
            else if (functionName.equalsIgnoreCase("BrSw")) {
                drawableExpression = new BracketsExpression(context, functionName,
                        fromPart(context, functionPart.get(0)),
                        BracketsExpression.Type.CURLY);
            }
            else if (functionName.equalsIgnoreCase("List")) {
                // A List part is drawn as a grid when isMatrix reports it. Otherwise its elements
                // are joined by SEPARATOR inside curly brackets, and the inner concat is CONSTANT
                // so the join itself is never highlighted.
                if(functionPart.isMatrix()) {
                    drawableExpression = new MatrixExpression(context, functionName,
                            fromMatrixParts(context, functionPart));
                }
                else {

                    drawableExpression = new BracketsExpression(context, functionName,
                            new ConcatExpression(context, functionName, CONSTANT_FLAG,
                                    DrawableExpression.SEPARATOR, fromParts(context, functionPart)),
                            BracketsExpression.Type.CURLY);
                }
            }
            else if (functionName.equalsIgnoreCase("Set")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.EQUATION, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Sin") || functionName.equalsIgnoreCase("Cos")
                    || functionName.equalsIgnoreCase("tan") || functionName.equalsIgnoreCase("cot")) {
                // Plain trigonometric functions leave both extra slots empty, and the angle is
                // part 0.
                drawableExpression = new FunctionExpression(context, functionName,
                        new NullExpression(context), new NullExpression(context),
                        new DrawableExpression[]{fromPart(context, functionPart.get(0))});
            }
            else if (functionName.equalsIgnoreCase("SinDD") || functionName.equalsIgnoreCase("CosDD")
                    || functionName.equalsIgnoreCase("TanDD") || functionName.equalsIgnoreCase("CotDD")) {
                // Degree variants keep the function layout but wrap the argument in a CONSTANT
                // wrapper with an artificial degree sign after it. The sign is shown but can never
                // take the caret or a tap.
                drawableExpression = new FunctionExpression(context, functionName,
                        new NullExpression(context),
                        new NullExpression(context),
                        new DrawableExpression[]{new WrapperExpression(context, functionName,
                                CONSTANT_FLAG,
                                new NullExpression(context),
                                fromPart(context, functionPart.get(0)),
                                new TextExpression(context, DrawableExpression.DEGREE, DrawableExpression.ARTIFICIAL_FLAG))});
            }
            else if (functionName.equalsIgnoreCase("ArcSin") || functionName.equalsIgnoreCase("ArcCos")
                    || functionName.equalsIgnoreCase("ArcTan") || functionName.equalsIgnoreCase("ArcCot")
                    || functionName.equalsIgnoreCase("ArcSinDD") || functionName.equalsIgnoreCase("ArcCosDD")
                    || functionName.equalsIgnoreCase("ArcTanDD") || functionName.equalsIgnoreCase("ArcCotDD")) {
                // Inverse functions put the artificial INVERSE text in the first extra slot. The
                // DD inverse variants get no degree sign in this branch.
                drawableExpression = new FunctionExpression(context, functionName,
                        new TextExpression(context, DrawableExpression.INVERSE, DrawableExpression.ARTIFICIAL_FLAG),
                        new NullExpression(context),
                        new DrawableExpression[]{fromPart(context, functionPart.get(0))});
            }
            else if (functionName.equalsIgnoreCase("PseudoDegree") || functionName.equalsIgnoreCase("DegreeFunction")) {
                // Postfix forms wrap part 0 in a wrapper whose suffix is an artificial symbol
                // text, so the symbol never takes the caret.
                drawableExpression = new WrapperExpression(context, functionName,
                        new NullExpression(context),
                        fromPart(context, functionPart.get(0)),
                        new TextExpression(context, DrawableExpression.DEGREE, DrawableExpression.ARTIFICIAL_FLAG));
            }
            else if (functionName.equalsIgnoreCase("Factorial") || functionName.equalsIgnoreCase("DummyFactrl")) {
                drawableExpression = new WrapperExpression(context, functionName,
                        new NullExpression(context),
                        fromPart(context, functionPart.get(0)),
                        new TextExpression(context, DrawableExpression.FACULTY, DrawableExpression.ARTIFICIAL_FLAG));
            }
            else if (functionName.equalsIgnoreCase("Percent")) {
                drawableExpression = new WrapperExpression(context, functionName,
                        new NullExpression(context),
                        fromPart(context, functionPart.get(0)),
                        new TextExpression(context, DrawableExpression.PERCENTAGE, DrawableExpression.ARTIFICIAL_FLAG));
            }
            else if (functionName.equalsIgnoreCase("Not")) {
                // Not places the FACULTY text before the operand instead of after it; this is the
                // only prefix use of that constant.
                drawableExpression = new WrapperExpression(context, functionName,
                        new TextExpression(context, DrawableExpression.FACULTY, DrawableExpression.ARTIFICIAL_FLAG),
                        fromPart(context, functionPart.get(0)),
                        new NullExpression(context));
            }
            else if (functionName.equalsIgnoreCase("Equal1")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.EQUAL, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Equal2")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.EQUATION, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Less")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.LESS, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Greater")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.GREATER, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("LessEqual")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.LESS_EQUAL, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("GreaterEqual")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.GREATER_EQUAL, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Unequal")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.UNEQUAL, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Ln")) {
                drawableExpression = new FunctionExpression(context, functionName,
                        new NullExpression(context), new NullExpression(context),
                        new DrawableExpression[]{fromPart(context, functionPart.get(0))});
            }
            else if (functionName.equalsIgnoreCase("Log10")) {
                // Log10 fills the second extra slot with an artificial BASE_10 text. A two-part
                // Log below puts its part 0 in that same slot and uses part 1 as the argument; a
                // one-part Log is laid out like Ln.
                drawableExpression = new FunctionExpression(context, functionName,
                        new NullExpression(context),
                        new TextExpression(context, DrawableExpression.BASE_10, DrawableExpression.ARTIFICIAL_FLAG),
                        new DrawableExpression[]{fromPart(context, functionPart.get(0))});
            }
            else if (functionName.equalsIgnoreCase("Log")) {
                if (functionPart.size() >= 2) {
                    drawableExpression = new FunctionExpression(context, functionName,
                            new NullExpression(context),
                            fromPart(context, functionPart.get(0)),
                            new DrawableExpression[]{fromPart(context, functionPart.get(1))});
                }
                else {
                    drawableExpression = new FunctionExpression(context, functionName,
                            new NullExpression(context), new NullExpression(context),
                            new DrawableExpression[]{fromPart(context, functionPart.get(0))});
                }
            }
            else if (functionName.equalsIgnoreCase("Sqrt")) {
                // Sqrt leaves the index slot empty, while NthRoot uses part 0 as the index and
                // part 1 as the radicand.
                drawableExpression = new RootExpression(context, functionName,
                        new NullExpression(context),
                        fromPart(context, functionPart.get(0)));
            }
            else if (functionName.equalsIgnoreCase("NthRoot")) {
                drawableExpression = new RootExpression(context, functionName,
                        fromPart(context, functionPart.get(0)),
                        fromPart(context, functionPart.get(1)));
            }
            else if (functionName.equalsIgnoreCase("And")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.LOGIC_AND, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Or")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.LOGIC_OR, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Xor")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.LOGIC_XOR, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Rule")) {
                drawableExpression = new ConcatExpression(context, functionName,
                        DrawableExpression.RULE, fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Piecewise")) {
                drawableExpression = new PiecewiseExpression(context, functionName,
                        fromParts(context, functionPart));
            }
            else if (functionName.equalsIgnoreCase("Binomial")) {
                // The binomial is wrapped in round brackets with an empty name and the CONSTANT
                // flag, so the surrounding bracket node is never highlighted.
                drawableExpression = new BracketsExpression(context, "", CONSTANT_FLAG,
                        new BinomialExpression(context, functionName,
                                fromPart(context, functionPart.get(0)),
                                fromPart(context, functionPart.get(1))),
                        BracketsExpression.Type.ROUND);
            }
            else {
                // Any other function name falls back to a generic FunctionExpression that takes
                // all parts as arguments.
                drawableExpression = new FunctionExpression(context, functionName,
                        new NullExpression(context),
                        new NullExpression(context),
                        fromParts(context, functionPart));
            }
        }
        else {
            // Parts that are not placeholders, lists or functions are shown as their text.
            drawableExpression = new TextExpression(context, expressionPart.toString());
        }

        return drawableExpression;
    }

    /**
     * Builds a grid whose row count is the number of parts and whose column count is the size of
     * the first row, so at least one row is required. Each row must be a FunctionPart, or toArray
     * into the typed array fails. In a shorter row, the missing slots of colParts stay null and
     * fromPart turns them into NullExpression. In a longer row, entries past cols are skipped.
     * Every cell gets MATRIX_FLAG. Example: two rows of three entries fill result[0..1][0..2].
     */
    private static DrawableExpression[][] fromMatrixParts(Context context, List<ExpressionPart> parts) {
        final int rows = parts.size();
        final int cols = ((List<?>) parts.get(0)).size();
        DrawableExpression[][] result = new DrawableExpression[rows][cols];
        FunctionPart rowParts[] = parts.toArray(new FunctionPart[rows]);

        for (int x = 0; x < rows; x++) {
            ExpressionPart[] colParts = rowParts[x].toArray(new ExpressionPart[cols]);

            for (int y = 0; y < cols; y++) {
                result[x][y] = fromPart(context, colParts[y], DrawableExpression.MATRIX_FLAG);
            }
        }

        return result;
    }

    /**
     * Converts the parts in list order with no flags; an empty list yields an empty array.
     */
    public static DrawableExpression[] fromParts(Context context, List<ExpressionPart> parts) {
        int count = parts.size();
        DrawableExpression[] result = new DrawableExpression[count];
        ExpressionPart[] partArray;
        int i;

        partArray = parts.toArray(new ExpressionPart[count]);
        for (i = 0; i < count; i++) {
            result[i] = fromPart(context, partArray[i]);
        }

        return result;
    }

    /**
     * Order matters. Text offsets must be set before the children initialize, because each child's
     * initialize lays out its own children starting from its mTextStart. Bounds come last, after
     * every child has its own bounds.
     */
    public void initialize(ExpressionPaint paint) {
        mPaint = new ExpressionPaint(paint);
        initializeTextOffsets(mTextStart);
        initializeChildren();
        mBounds = initializeBounds();
    }

    /**
     * The default layout is a zero-width box one text line tall: top is the negative result of
     * measureTextHeight and bottom is 0. Example: a font top of -40 and bottom of 10 give top -50
     * and height 50.
     */
    protected RectF initializeBounds() {
        RectF bounds = new RectF();
        bounds.top     = measureTextHeight(mPaint);
        bounds.bottom  = 0;
        bounds.left    = 0;
        bounds.right   = 0;
        return bounds;
    }

    //children must be initialized before initializeOffsets() can be called
    protected void initializeChildren() {
        // Each child receives this node's paint and initializes its own subtree in turn.
        for (DrawableExpression e: getChildNodes()) {
            e.initialize(getPaint());
        }
    }

    //called from setStart(); subclasses position their sub elements here
    protected void initializeOffsets() {
        // Do nothing by default
    }

    /**
     * Chains the child ranges end to end. Example: textStart 5 with child lengths 2 and 3 gives
     * the first child 5..7 and the second 7..10. Each child's getTextEnd is read right after its
     * setTextStart, so its length must already be known at that point.
     */
    protected void initializeTextOffsets(int textStart) {
        for (DrawableExpression node : getChildNodes()) {
            node.setTextStart(textStart);
            textStart = node.getTextEnd();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A single caret position is taken as the selection end.
     */
    public int getSelection() {
        return mSelectionEnd;
    }

    public void setSelection(int selection) {
        setSelection(selection, selection);
    }

    public int getSelectionStart() { return mSelectionStart; }

    public int getSelectionEnd() { return mSelectionEnd; }

    /**
     * Pushes the same absolute range to every descendant, because each node compares it with its
     * own text range when drawing and when locating the caret.
     */
    public void setSelection(int selectionStart, int selectionEnd) {
        mSelectionStart = selectionStart;
        mSelectionEnd = selectionEnd;

        for (DrawableExpression expression : getChildNodes()) {
            expression.setSelection(mSelectionStart, mSelectionEnd);
        }
    }

    /**
     * Returns a copy, so callers can offset it freely. setBounds instead stores the given rect
     * itself, so later changes to that rect affect this node.
     */
    public RectF getBounds() {
        return new RectF(mBounds);
    }

    public void setBounds(RectF bounds) {
        mBounds = bounds;
    }
    
    public float getWidth() {
        return mBounds.width();
    }

    public float getHeight() {
        return mBounds.height();
    }

    /**
     * The right end on the origin line: origin x plus width, same y.
     */
    public PointF getEnd() {
        PointF ret = new PointF();
        ret.set(mOffset);
        ret.x += getWidth();
        return ret;
    }

    public PointF getStart() {
        PointF ret = new PointF();
        ret.set(mOffset);
        return ret;
    }
    
    /**
     * Places the node, then lets subclasses position their children from the new origin. Call it
     * only after initialize, so the children already have bounds.
     */
    public void setStart(final PointF start) {
        mOffset.set(start);
        initializeOffsets();
    }

    /**
     * Bounds moved into screen coordinates by the origin; used for hit tests, highlight rectangles
     * and the caret.
     */
    protected RectF getBoundsOffset() {
        RectF boundsOffset = getBounds();
        boundsOffset.offset(mOffset.x, mOffset.y);
        return boundsOffset;
    }

    public float getX() {
        return mOffset.x;
    }

    public float getY() {
        return mOffset.y;
    }

    /**
     * Appends source to the right of target: the widths add up, and top and bottom expand to cover
     * both. Example: target (0, -50, 30, 0) merged with a 20-wide source spanning -60..5 gives
     * right 50, top -60 and bottom 5.
     */
    protected void mergeBounds(final RectF source, RectF target) {
        target.right += source.width();
        if (target.top > source.top) {
            target.top = source.top;
        }
        if (target.bottom < source.bottom) {
            target.bottom = source.bottom;
        }
    }

    /**
     * Same merge as mergeBounds, using the padded outer bounds of the text.
     */
    protected void mergeTextBounds(String text, RectF bounds) {
        final RectF outerStringBounds = getOuterStringBounds(text);

        bounds.right += outerStringBounds.width();
        if (bounds.top > outerStringBounds.top) {
            bounds.top = outerStringBounds.top;
        }
        if (bounds.bottom < outerStringBounds.bottom) {
            bounds.bottom = outerStringBounds.bottom;
        }

    }

    /**
     * Strict overlap test, so a node that only touches the edge of the clip rectangle is skipped.
     */
    protected boolean isInsideDrawingBounds(Rect rect) {
        final RectF boundsOffset = getBoundsOffset();
        return (boundsOffset.left < rect.right) &&
                (rect.left < boundsOffset.right) &&
                (boundsOffset.top < rect.bottom) &&
                (rect.top < boundsOffset.bottom);
    }

    /**
     * The default drawing adds only optional debug outlines, the selection highlight and the end
     * position. outEnd is left untouched when the node lies outside drawingBounds.
     */
    public void draw(Canvas canvas, Rect drawingBounds, PointF outEnd) {
        if (isInsideDrawingBounds(drawingBounds)) {
            if (mPaint.isDebugBounds()) {
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);

                canvas.drawRect(getBoundsOffset(), paint);
            }

            if (mPaint.isDebugStart()) {
                Paint paint = new Paint();
                paint.setColor(Color.RED);

                canvas.drawCircle(mOffset.x, mOffset.y, 2, paint);
            }

            // Highlights only when the node's whole non-empty text range lies inside the
            // selection; constant, artificial and placeholder nodes are never highlighted.
            if (inSelectionRange(getTextStart(), getTextEnd()) && !isConstant() && !isArtificial()
                    && !(this instanceof PlaceholderExpression)) {

                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#1164AA"));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(2);
                canvas.drawRect(getBoundsOffset(), paint);
            }

            if (outEnd != null) {
                // Only x is written; the caller keeps its own y.
                outEnd.x = getX() + getWidth();
            }
        }
    }

    /**
     * Draws at the position returned by adjustTextPos, shifted right by one text padding, then
     * advances outEnd by the full outer width, which includes padding on both sides. When
     * ExpressionPaint.getDecimalSeparator() returns 1, every '.' is drawn as ','.
     */
    protected void drawText(Canvas canvas, final String text, final PointF start, PointF outEnd) {
        final RectF outerStringBounds = getOuterStringBounds(text);
        PointF textStart = adjustTextPos(start);
        textStart.x += mPaint.getTextPadding();
        canvas.drawText((ExpressionPaint.getDecimalSeparator() == 1 ?
                text.replace(".", ",") : text), textStart.x, textStart.y, mPaint);
        if (outEnd != null) {
            outEnd.x += outerStringBounds.width();
        }
    }

    /**
     * Moves the point up by the font's bottom metric, so text whose box ends at y = 0 keeps its
     * descenders inside the node.
     */
    protected PointF adjustTextPos(final PointF textPos) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        PointF pos = new PointF();
        pos.set(textPos);
        pos.y -= metrics.bottom;
        return pos;
    }

    /**
     * drawPath and fillPath each build a new Paint from mPaint, so changing the stroke width or
     * style here leaves the node's own paint unchanged.
     */
    protected void drawPath(Canvas canvas, Path path) {
        Paint pathPaint = new Paint(mPaint);
        pathPaint.setStrokeWidth(mPaint.getPathStrokeWidth());
        canvas.drawPath(path, pathPaint);
    }

    protected void fillPath(Canvas canvas, Path path) {
        Paint pathPaint = new Paint(mPaint);
        pathPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, pathPaint);
    }

    /**
     * Looks up the token for the text and returns its display form; any token without a case
     * returns the text unchanged.
     */
    protected String validateConstant(final String text) {
        String ret = "";
        CalcToken key;

        key = InputController.getKey(text);
        switch(key) {
            case INFINITE:
                ret = "\u221E";
                break;
            case PI:
                ret = "\u03C0";
                break;
            case ALPHA:
                ret = "\u03B1";
                break;
            case BETA:
                ret = "\u03B2";
                break;
            case GAMMA:
                ret = "\u03B3";
                break;
            case DELTA:
                ret = "\u03B4";
                break;
            case EPSILON:
                ret = "\u03B5";
                break;
            case PHI:
                ret = "\u03C6";
                break;
            case UAMU:
                ret = "u[kg]";
                break;
            case AVO:
                ret = "N_A[1/mol]";
                break;
            case MOLVOL:
                ret = "Vm[m\u00B3/mol]";
                break;
            case BOL:
                ret = "k[J/K]";
                break;
            case EL:
                ret = "\u03B50[As/(l/mol)]";
                break;
            case E:
                ret = "e";
                break;
            case EC:
                ret = "e[C]";
                break;
            case EV:
                ret = "eV[J]";
                break;
            case GFORCE:
                ret = "g[m/s\u00B2]";
                break;
            case FAR:
                ret = "F[C/mol]";
                break;
            case GRAVI:
                ret = "\u03B3[m\u00B3/(kg\u00B7s\u00B2)]";
                break;
            case LS:
                ret = "c[m/s]";
                break;
            case MA:
                ret = "\u03BC0[Vs/(Am)]";
                break;
            case MOE:
                ret = "mE[kg]";
                break;
            case MON:
                ret = "mN[kg]";
                break;
            case MOP:
                ret = "mP[kg]";
                break;
            case PLA:
                ret = "h[J\u00B7s]";
                break;
            case I:
                ret = "i";
                break;
            case UGC:
                ret = "R[J/(k\u00B7mol)]";
                break;
            default:
                ret = text;
                break;
        }

        return ret;
    }

    /**
     * Only a few symbol tokens are restyled, and square brackets are drawn as round ones; every
     * other token passes through unchanged.
     */
    protected String validateSymbol(final String text) {
        String ret = "";
        CalcToken key;

        key = InputController.getKey(text);
        switch(key) {
            case DEGREE:
                ret = "\u00B0";
                break;
            case MULTIPLY:
                ret = "\u00B7";
                break;
            case SQUARE_BRACKET_LEFT:
                ret = "(";
                break;
            case SQUARE_BRACKET_RIGHT:
                ret = ")";
                break;
            default:
                ret = text;
                break;
        }

        return ret;
    }

    /**
     * Accepts only a whole string of the form <name>, where name is one of InputController's
     * function names, ignoring case, and returns the name as written; anything else yields SPACE.
     * The pattern is compiled again on every call.
     */
    protected String validateMeta(final String text) {
        String ret = SPACE;
        Pattern p = Pattern.compile(String.format("<(%s)>",
                RegexUtils.joinAlternatives(InputController.getFunctionNames())),
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);

        if (m.matches()) {
            ret = m.group(1);
        }

        return ret;
    }

    /**
     * Maps inverse and degree variants to their base trig name and log10 to log, strips the
     * trailing ticks, replaces a known function token with its KeyManager alias, then appends the
     * ticks again. Example: for "g''", tickPos is 1 and the length is 3, so ticks is 2; "g" is
     * looked up and two ticks are added back. A name without a tick has tickPos -1, and a tick at
     * position 0 is not treated as a suffix, so in both cases nothing is stripped or added.
     */
    public String validateFunctionName(final String text) {
        String functionName = text;
        int ticks;

        if (functionName.equalsIgnoreCase("ArcSin") ||
                functionName.equalsIgnoreCase("SinDD") ||
                functionName.equalsIgnoreCase("ArcSinDD")) {
            functionName = "sin";
        }
        else if (functionName.equalsIgnoreCase("ArcCos") ||
                functionName.equalsIgnoreCase("CosDD") ||
                functionName.equalsIgnoreCase("ArcCosDD")) {
            functionName = "cos";
        }
        else if (functionName.equalsIgnoreCase("ArcTan") ||
                functionName.equalsIgnoreCase("TanDD") ||
                functionName.equalsIgnoreCase("ArcTanDD")) {
            functionName = "tan";
        }
        else if (functionName.equalsIgnoreCase("ArcCot") ||
                functionName.equalsIgnoreCase("CotDD") ||
                functionName.equalsIgnoreCase("ArcCotDD")) {
            functionName = "cot";
        }
        else if (functionName.equalsIgnoreCase("log10")) {
            functionName = "log";
        }

        int tickPos = functionName.indexOf("'");
        ticks = functionName.length() - tickPos;

        if (tickPos > 0) {
            functionName = functionName.substring(0, tickPos);
        }

        CalcToken key = InputController.getKey(functionName);
        KeyManager.KeyInfo info;
        String validatedFunctionName = functionName;

        // The alias replaces the name only for a function token that has a KeyManager entry;
        // otherwise the stripped name is kept.
        if (key != null && key.kind == TokenKind.FUNCTION
                && (info = KeyManager.get(getContext()).getKeyInfo(key)) != null) {
            validatedFunctionName = info.getAlias();
        }

        if (tickPos > 0) {
            for (int i = 0; i < ticks; i++) {
                validatedFunctionName += "'";
            }
        }

        return validatedFunctionName;
    }

    /**
     * Picks the parameter label for argument pos of a function token, or "$" when the token is not
     * a function or has no KeyManager entry. Past the last parameter, a piecewise token cycles
     * through the labels while any other token repeats the last one. Example with three labels and
     * pos 4: piecewise gets index 1 (4 % 3), any other function gets index 2.
     */
    public String validatePlaceholderText(Context context, String text, int pos) {
        String validatedText = Character.toString('$');
        CalcToken key = InputController.getKey(text);

        if (key.kind == TokenKind.FUNCTION) {
            KeyManager.KeyInfo info = KeyManager.get(context).getKeyInfo(key);

            if (info != null) {
                if (pos < info.getParameters().length)
                    validatedText = info.getParameters()[pos];
                else if (key == CalcToken.PIECEWISE) {
                    validatedText = info.getParameters()[pos%info.getParameters().length];
                }
                else
                    validatedText = info.getParameters()[info.getParameters().length - 1];
            }
        }

        return validatedText;
    }

    /**
     * The font top is negative and the bottom positive, so this returns a negative value: the full
     * line height measured upward from y = 0.
     */
    protected float measureTextHeight(final Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.top - metrics.bottom;
    }

    /**
     * A box one line tall whose width is the measured text plus padding on both sides, with left
     * and bottom at 0. getInnerStringBounds gives the tight glyph rectangle measured from the
     * baseline instead.
     */
    protected RectF getOuterStringBounds(final String s) {
        RectF bounds = new RectF();

        bounds.top     = measureTextHeight(mPaint);
        bounds.bottom  = 0;
        bounds.left    = 0;
        bounds.right   = mPaint.measureText(s) + mPaint.getTextPadding() * 2;
        return bounds;
    }

    protected RectF getInnerStringBounds(final String s) {
        Rect textBounds = new Rect();

        mPaint.getTextBounds(s, 0, s.length(), textBounds);
        return new RectF(textBounds);
    }

    /**
     * The bounds a single "$" would take. getCalcDefaultBounds instead measures a temporary
     * fraction of two such texts, built and initialized with this node's paint, so initialize must
     * have run first.
     */
    public RectF getDefaultBounds() {
        return getOuterStringBounds("$");
    }

    public RectF getCalcDefaultBounds() {
        DrawableExpression dummy = new FractionExpression(mContext, null,
                new TextExpression(mContext, "$"),
                new TextExpression(mContext, "$"));

        dummy.initialize(mPaint);
        return dummy.getBounds();
    }

    /**
     * Appends when index is at or past the end; otherwise it replaces the node at index rather
     * than inserting, so the list grows only at its end.
     */
    public void add(int index, final DrawableExpression expression) {
        index = Math.min(index, mNodes.size());

        if (index == mNodes.size()) {
            mNodes.add(index, expression);
        }
        else {
            mNodes.set(index, expression);
        }
    }

    /**
     * Always appends, unlike the indexed add.
     */
    public boolean add(final DrawableExpression expression) {
        return mNodes.add(expression);
    }

    public DrawableExpression get(int i) {
        return mNodes.get(i);
    }

    public int size() {
        return mNodes.size();
    }

    /**
     * Returns the first valid range a child reports, checking children in order. If no child
     * answers, a non-artificial node puts the cursor at its text end. A tap outside the node, or
     * an artificial node with no answering child, gives the default CursorRange.
     */
    public CursorRange onTouch(MotionEvent event) {
        CursorRange ret;

        //a hit occurs if the event lies inside this expression
        if (getBoundsOffset().contains(event.getX(), event.getY())) {
            for (int i = 0; i < size(); i++) {
                ret = get(i).onTouch(event);
                if (ret.isValid()) {
                    return ret;
                }
            }

            if (!isArtificial()) {
                return new CursorRange(getTextEnd());
            }
        }

        ret = new CursorRange();
        return ret;
    }

    public ExpressionPaint getPaint() { return mPaint; }

    /**
     * Passes a scratch bounds rect, so only the path receives the caret; the bounds are discarded.
     */
    public boolean getCursorPath(Path inPath) {
        return getCursorPath(inPath, new RectF());
    }

    /**
     * Children answer first, and NullExpression nodes are skipped. A non-artificial node then
     * draws the caret as a vertical line on its left edge when the selection equals its text
     * start, or on its right edge when it equals its text end, and sets inBounds to that
     * zero-width line. For an empty range the left edge wins. Returns false when the selection
     * lies outside this node's range or no edge matches.
     */
    public boolean getCursorPath(Path inPath, RectF inBounds) {
        if (inBounds == null) {
            return false;
        }

        if (inTextRange(getSelectionStart(), getSelectionEnd())) {
            for (DrawableExpression node : getChildNodes()) {
                if (!(node instanceof NullExpression) && node.getCursorPath(inPath, inBounds)) {
                    return true;
                }
            }

            if (!isArtificial()) {
                if (getSelection() == getTextStart()) {
                    RectF boundsOffset = getBoundsOffset();
                    inPath.moveTo(boundsOffset.left, boundsOffset.bottom);
                    inPath.lineTo(boundsOffset.left, boundsOffset.top);
                    inBounds.set(boundsOffset.left, boundsOffset.top, boundsOffset.left,
                            boundsOffset.bottom);
                    return true;
                } else if (getSelection() == getTextEnd()) {
                    RectF boundsOffset = getBoundsOffset();
                    inPath.moveTo(boundsOffset.right, boundsOffset.bottom);
                    inPath.lineTo(boundsOffset.right, boundsOffset.top);
                    inBounds.set(boundsOffset.right, boundsOffset.top, boundsOffset.right,
                            boundsOffset.bottom);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This method never fills selectionOffset itself; it only asks the children, in order, while
     * the selection lies inside its text range.
     */
    public boolean getSelectionOffset(PointF selectionOffset) {
        if (inTextRange(getSelectionStart(), getSelectionEnd())) {
            for (DrawableExpression node : getChildNodes()) {
                if (node.getSelectionOffset(selectionOffset)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }
    
    protected int getTextStart() {
        return mTextStart;
    }

    protected void setTextStart(int textStart) {
        mTextStart = textStart;
    }

    protected int getTextEnd() {
        return mTextStart + getTextLength();
    }

    public int getTextLength() {
        return 0;
    }

    /**
     * True when the whole selection lies within this node's text range, ends included, so a caret
     * exactly at either end counts.
     */
    public boolean inTextRange(int selectionStart, int selectionEnd) {
        return selectionStart >= getTextStart() && selectionEnd <= getTextEnd();
    }

    /**
     * A zero-length element is never counted as selected.
     */
    private boolean inSelectionRange(int elementStart, int elementEnd) {
        return elementStart != elementEnd && elementStart >= getSelectionStart() && elementEnd <= getSelectionEnd();
    }

    /**
     * getChildNodes and getNodes both return the live child list, so changes made through it
     * change this node directly.
     */
    public List<DrawableExpression> getChildNodes() {
        return mNodes;
    }

    public List<DrawableExpression> getNodes() {
        return mNodes;
    }

    /**
     * Adds bits to the existing flags; setFlags replaces them all.
     */
    public void setFlag(int flag) {
        mFlags |= flag;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public boolean isArtificial() {
        return (getFlags() & ARTIFICIAL_FLAG) != 0;
    }

    public boolean isConstant() {
        return (getFlags() & CONSTANT_FLAG) != 0;
    }

    public boolean isMatrix() {
        return (getFlags() & MATRIX_FLAG) != 0;
    }

    /**
     * The base node has no text of its own.
     */
    @Override
    public String toString() {
        return SPACE;
    }
}
