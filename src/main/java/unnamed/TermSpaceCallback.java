/*
 * Prepends one space to the match, so a name with digits and a bracket starts a new term.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class TermSpaceCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String s, MatchResult result) {
        StringBuilder sb = new StringBuilder(result.group(0));
        return sb.insert(0, ' ').toString();
    }
}
