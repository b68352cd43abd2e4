/*
 * Checked exception with an optional message and no state of its own.
 */
package unnamed;

public class CustomException extends Exception {
    public CustomException() {}
    public CustomException(String message) {
        super(message);
    }
}
