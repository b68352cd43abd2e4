/*
 * Checked exception that passes the given message unchanged to Exception.
 */
package de.quariria.gtr.math.exceptions;

public class ValidationException extends Exception {

  public ValidationException(String message) {
    super(message);
  }

}
