package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

/**
 * Callback class appending a dollar sign to each match.
 */
final class TrailingDollarCallback implements RegExHelper.Callback {

    /** Handle to the parents object to use its fields */
    final InputController owner;

    /**
     * Constructor
     *
     * @param aHost handle to parent object
     */
    TrailingDollarCallback(final InputController aHost) {
        owner = aHost;
    }

    /**
     * Callback routine which will be executed when a match is found
     *
     * @param matcher contains the matching groups
     * @param match the actual matching string
     * @return the matched text followed by a dollar sign
     */
    @Override
    public final String matches(final String match, final MatchResult matcher) {
        // This uses group 0 of the matcher, not the match argument. "x1" becomes "x1$".
        return new StringBuilder(matcher.group(0)).append('$').toString();
    }
}
