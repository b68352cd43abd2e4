/*
 * Ordered run of ranges spanning from the first range's start to the last range's end.
 */
package unnamed;

import java.util.LinkedList;

final class RangeGroup extends LinkedList<Range> {
  
  final int getStart() {
    return getFirst().mStart;
  }
  
  final int getEnd() {
    return getLast().mEnd;
  }
  
  /**
   * Linear scan where the first containing range wins, ends inclusive, or -1 if none; getStart and
   * getEnd throw on an empty group.
   */
  final int indexOf(int position) {
    int index = -1;
    Range range;
    for (int i = 0; i < size(); i++) {
      range = get(i);
      if (position >= range.mStart && position <= range.mEnd) {
        index = i;
        break;
      }
    }
    return index;
  }
}
