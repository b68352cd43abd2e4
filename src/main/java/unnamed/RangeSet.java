/*
 * Groups of ranges with an overall inclusive span mStart..mEnd that containsPosition checks; that
 * span is not derived from the groups here.
 */
package unnamed;

import java.util.LinkedList;

final class RangeSet {
  int mStart, mEnd;
  LinkedList<RangeGroup> ranges = new LinkedList<RangeGroup>();
  
  public RangeSet() {}
  
  public final boolean containsPosition(int position) {
    return position >= mStart && position <= mEnd;
  }
  
  /**
   * Returns the index of the first group whose span covers position, inclusive, or -1.
   */
  public final int indexOf(int position) {
    int index = -1;
    for (int i = 0; i < ranges.size(); i++) {
      RangeGroup range = ranges.get(i);
      if (position >= range.getFirst().mStart && position <= range.getLast().mEnd) {
        index = i;
        break;
      }
    }
    return index;
  }
}
