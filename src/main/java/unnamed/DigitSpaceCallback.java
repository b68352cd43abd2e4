/*
 * Inserts a space after the first character of the match, so 2x becomes 2 x.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class DigitSpaceCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String s, MatchResult result) {
        StringBuilder sb = new StringBuilder(result.group(0));
        return sb.insert(1, ' ').toString();
    }
}
