/*
 * Wraps the whole match in one leading and one trailing space, setting angle-bracketed constants
 * apart from their neighbors.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class PadSpaceCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String s, MatchResult result) {
        StringBuilder sb = new StringBuilder(result.group(0));
        return sb.insert(0, ' ').append(' ').toString();
    }
}
