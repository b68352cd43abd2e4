/*
 * Receives a notice when something is shown and when it is hidden.
 */
package unnamed;

public interface ToggleListener {
	void onShow();

	void onHide();
}
