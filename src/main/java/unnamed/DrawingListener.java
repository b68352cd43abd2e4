/*
 * Callback that is notified once drawing has finished.
 */
package unnamed;

public interface DrawingListener {
	void onDrawingFinished();
}
