/*
 * Replaces a match with its first capture group, so <c> becomes c in stripAngleBrackets.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class AngleBracketCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String match, MatchResult result) {
        return result.group(1);
    }
}
