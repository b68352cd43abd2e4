/*
 * Replaces a bracket match with the bracket run from group 2, or else group 4, dropping the
 * adjacent spaces.
 */
package unnamed;

import de.quariria.gtr.util.helper.RegExHelper;

import java.util.regex.MatchResult;

final class BracketGroupCallback implements RegExHelper.Callback {
    @Override
    public final String matches(String match, MatchResult result) {
        return result.group(2) != null ? result.group(2) : result.group(4);
    }
}
