/*
 * Orders strings by length, then alphabetically; non-String arguments make the cast throw.
 */
package unnamed;

import java.util.Comparator;

final class LengthThenAlphaComparator implements Comparator<Object> {
    final FunctionEditFragment owner;

    LengthThenAlphaComparator(FunctionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String first = (String) o1;
        String second = (String) o2;
        // E.g. "ab" against "b": 1 * 255 + (-1) = 254, so the shorter "b" sorts first.
        return ((first.length() - second.length()) * 255 + first.compareTo(second) % 255);
    }
}
