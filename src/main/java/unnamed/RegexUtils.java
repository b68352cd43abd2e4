package unnamed;

import java.util.regex.Pattern;

/**
 * Regex helpers for name lists.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * Joins names into a regex alternation "a|b|c"; each name is matched literally.
     */
    public static String toAlternation(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (name == null || name.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(Pattern.quote(name));
        }
        return sb.toString();
    }

    public static String joinAlternatives(String[] names) {
        return toAlternation(names);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
