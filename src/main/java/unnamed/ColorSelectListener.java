/*
 * Callback that reports a selected colour by its index.
 */
package unnamed;

public interface ColorSelectListener {
    void onIndexSelected(int index);
}
