package unnamed;

/**
 * Attribute arrays of the project's custom views, read by position: RowLayout (columnSpacing,
 * rowSpacing) and ExpressionView (textSize, textColor, five unread slots, cursorColor,
 * cursorEnabled, useCalcBounds, verticalFollow, fitToView, ellipsize, cacheEnabled,
 * relayoutOnChange). Declared in res/values/attrs.xml; public.xml pins the attribute ids in this
 * order, so the arrays stay sorted as obtainStyledAttributes needs.
 */
public final class StyleableResources {

    public static final int[] RowLayout = R.styleable.RowLayout;

    public static final int[] ExpressionView = R.styleable.ExpressionView;

    private StyleableResources() {
    }
}
