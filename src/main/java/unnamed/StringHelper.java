package unnamed;

/**
 * String helpers for the input controller.
 */
public final class StringHelper {

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Joins names into a regular expression alternation, "a|b|c", for use inside a group.
     */
    public static String join(String[] names) {
        return String.join("|", names);
    }

    private StringHelper() {}
}
