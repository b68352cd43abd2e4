package unnamed;

import android.view.MotionEvent;

/**
 * Marks an object to be touch target.
 */
public interface TouchTarget {
    
    /**
     * Reacts to a touch event.
     * 
     * @param event
     *            The original event.
     * @param column
     *            The column that has been touched.
     * @return {@code true} to consume this event.
     */
    public boolean dispatchTouch(MotionEvent event, int column);
    
    /**
     * Selects a cell in the table.
     * 
     * @param row
     *            The row to select.
     * @param column
     *            The column to select.
     */
    public void selectCell(int row, int column);
};
