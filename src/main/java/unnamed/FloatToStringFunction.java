package unnamed;

import com.google.common.base.Function;

/**
 * Converts Float objects to their string representation.
 */
final class FloatToStringFunction implements Function {

    /** Holds the referenced BoxPlotRenderer instance */
    final BoxPlotRenderer owner;

    /**
     * @param owner the renderer using this function
     */
    FloatToStringFunction(final BoxPlotRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(final Object object) {
        // Any input that is not a Float throws ClassCastException, and null throws
        // NullPointerException.
        final Float floatObject = (Float) object;
        return floatObject.toString();
    }
}
