package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

/**
 * Callback class inserting dollar signs into a match depending on the matched groups.
 */
final class InnerDollarCallback implements RegExHelper.Callback {

    /** Handle to the parents object to use its fields */
    final InputController owner;

    /**
     * Constructor
     *
     * @param aHost handle to parent object
     */
    InnerDollarCallback(final InputController aHost) {
        owner = aHost;
    }

    /**
     * Inserts a dollar sign at position 2 if group 2 matched and at position 1 if group 1 matched.
     *
     * @param matcher contains the matching groups
     * @param match the actual matching string
     * @return the matched text with the inserted dollar signs
     */
    @Override
    public final String matches(final String match, final MatchResult matcher) {
        final StringBuilder definition = new StringBuilder(matcher.group(0));
        // Group 2 is inserted first so index 2 still refers to the original text. With both
        // groups, "abc" becomes "ab$c" and then "a$b$c". The match must be at least 2 characters
        // long.
        if (matcher.group(2) != null) {
            definition.insert(2, '$');
        }
        if (matcher.group(1) != null) {
            definition.insert(1, '$');
        }
        return definition.toString();
    }
}
