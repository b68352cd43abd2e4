/*
 * Receives a new integer position.
 */
package unnamed;

public interface PositionChangeListener {
	void onPositionChanged(final int position);
}
