/*
 * Pair of positions; RangeGroup and RangeSet treat both ends as inclusive.
 */
package unnamed;

final class Range {
  int mStart, mEnd;
  
  Range(int start, int end) {
    mStart = start;
    mEnd = end;
  }
}
