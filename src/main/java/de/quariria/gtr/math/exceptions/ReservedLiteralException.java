/*
 * Checked exception whose German message says the named constant is already taken by the system.
 */
package de.quariria.gtr.math.exceptions;

public class ReservedLiteralException extends Exception {
  public ReservedLiteralException(String variableName) {
    super("Die Konstante " + variableName + " ist bereits vom System belegt.");
  }
}
