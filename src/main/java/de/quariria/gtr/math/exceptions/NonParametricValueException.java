/*
 * Checked exception that passes the given message unchanged to Exception.
 */
package de.quariria.gtr.math.exceptions;

public class NonParametricValueException extends Exception {
  public NonParametricValueException(String message) {
    super(message);
  }
}
