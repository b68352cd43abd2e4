/*
 * Prepends one space to the whole match, separating a function name and its bracket from the
 * preceding text.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class PrefixSpaceCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String s, MatchResult result) {
        StringBuilder sb = new StringBuilder(result.group(0));
        sb.insert(0, ' ');
        return sb.toString();
    }
}
