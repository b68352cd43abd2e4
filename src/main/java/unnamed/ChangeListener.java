/*
 * Single no-argument callback, invoked when the thing it observes changes.
 */
package unnamed;

public interface ChangeListener {
	void onChanged();
}
