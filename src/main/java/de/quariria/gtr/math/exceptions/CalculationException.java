/*
 * Checked exception that appends a fixed English sentence to the given message.
 */
package de.quariria.gtr.math.exceptions;

public class CalculationException extends Exception {
  public CalculationException(String message) {
    super(message + " Something went wrong on calculation");
  }
}
