/*
 * Checked exception for an interval with max below min; the message names both bounds.
 */
package de.quariria.gtr.math.exceptions;

public class ImpossibleRangeException extends Exception {
  public ImpossibleRangeException(double min, double max) {
    super("Inpossible to define interval where max(" + max + ") is less than min(" + min + ").");
  }
}
