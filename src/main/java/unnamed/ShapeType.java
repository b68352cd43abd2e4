package unnamed;

/**
 * The shape a point of a series is drawn with.
 */
public enum ShapeType {
    POINT, X, CIRCLE, TRIANGLE, SQUARE, DIAMOND
}
