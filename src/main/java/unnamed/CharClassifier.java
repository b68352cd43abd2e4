package unnamed;

/**
 * This class contains useful methods to classify certain characters
 *
 */
public final class CharClassifier {
    /**
     * Index i of openBrackets and closeBrackets holds a matching pair: '[' with ']', '(' with ')'.
     */
    private static char[] umlauts = {'ä', 'ö', 'ü', 'Ä', 'Ö', 'Ü'},
            openBrackets = {'[', '('}, closeBrackets = {']', ')'};

    /**
     * Tests if the given char is an umlaut
     *
     * @param c char to test
     * @return true if c is a umlaut, otherwise false
     */
    public static boolean isUmlaut(char c) {
        return containsChar(umlauts, c);
    }

    /**
     * Tests if the given char is an open bracket
     *
     * @param c char to test
     * @return true if c is an open bracket, otherwise false
     */
    public static boolean isOpenBracket(char c) {
        return containsChar(openBrackets, c);
    }

    /**
     * Tests if the given char is a close bracket
     *
     * @param c char to test
     * @return true if c is a close bracket, otherwise false
     */
    public static boolean isCloseBracket(char c) {
        return containsChar(closeBrackets, c);
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false.
     */
    private static boolean containsChar(char[] a, char c) {
        boolean u = false;
        for (char uml : a) {
            if (uml == c) {
                u = true;
                break;
            }
        }
        return u;
    }

    public static String openBracketsString() {
        // Builds a new string on each call, "[(", so callers never get the array itself.
        return new String(openBrackets);
    }
}
