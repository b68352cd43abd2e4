/*
 * Checked exception with only the default constructor, so its message is null.
 */
package de.quariria.gtr.math.exceptions;

public class ToLessValuesException extends Exception {
}
