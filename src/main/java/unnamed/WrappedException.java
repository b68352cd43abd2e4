/*
 * Checked exception that carries either a wrapped cause or just a message.
 */
package unnamed;

public final class WrappedException extends Exception {

  public WrappedException(Exception cause) {
    super(cause);
  }
  
  public WrappedException(String message) {
    super(message);
  }
}
