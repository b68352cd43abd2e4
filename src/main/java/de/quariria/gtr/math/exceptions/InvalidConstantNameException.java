/*
 * Checked exception that passes the given message unchanged to Exception.
 */
package de.quariria.gtr.math.exceptions;

public class InvalidConstantNameException extends Exception {

  public InvalidConstantNameException(String message) {
    super(message);
  }

}
