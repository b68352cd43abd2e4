package unnamed;

/**
 * Constant holder for the four kinds; the protected constructor leaves it extendable.
 */
final class ChoiceKind {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    private static final int[] VALUES = new int[] { FIRST, SECOND, THIRD, FOURTH };

    /**
     * Returns a copy, so callers cannot change the shared constant array.
     */
    public static int[] values() {
        return VALUES.clone();
    }

    protected ChoiceKind() {
    }
}
