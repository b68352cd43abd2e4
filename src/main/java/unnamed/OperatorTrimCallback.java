/*
 * Replaces a match with group 1, the operator run without its surrounding whitespace.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class OperatorTrimCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String match, MatchResult result) {
        return result.group(1);
    }
}
