package de.quariria.gtr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.StatisticTableAdapter2;
import unnamed.StyleableResources;

/**
 * Horizontal layout that distributes the views of its adapter over one child linear layout
 * per column.
 */
public class RowLayout extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory.getLogger(RowLayout.class);
	
	/**
	 * The separation (margin) between columns.
	 */
	public float columnSpacing;
	/**
	 * The separation (margin) between rows.
	 */
	private float rowSpacing;
	
	/**
	 * The current view adapter for the already supplied cell views.
	 */
	public StatisticTableAdapter2 adapter;
	
	/**
	 * The child layouts, one for each column.
	 */
	public final List<LinearLayout> rows = new ArrayList<>();
	
	public RowLayout(Context context) {
		super(context);
		// With no attributes, both spacings default to 0 px.
		readAttributes(null, 0);
	}
	
	public RowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}
	
	public RowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}
	
	private void readAttributes(AttributeSet attrs, int defStyle) {
		// load attributes
		TypedArray a = getContext()
				.obtainStyledAttributes(attrs, StyleableResources.RowLayout, defStyle, 0);
		
		// index 0: column spacing, index 1: row spacing
		columnSpacing = a.getDimension(0, 0);
		// Index order follows the StyleableResources.RowLayout array. Values are in pixels.
		rowSpacing = a.getDimension(1, 0);
		
		// NOTE: always make sure to recycle the array when you're finished.
		a.recycle();
		
		// main layout has to be horizontal!
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Loads the views from the adapter, distributes them over the column layouts and adds
	 * these layouts to this one.
	 */
	public final void populate() {
		// get column count and view count from adapter
		final int columnCount = adapter.getColumnCount();
		// Preconditions: adapter is set, and rows holds at least columnCount layouts. Otherwise
		// rows.get throws.
		final int count = adapter.getCount();
		
		// set column count as weight sum for flexible layout
		this.setWeightSum(columnCount);
		
		// loop through single columns and fill the according linear layout
		for (int column = 0; column < columnCount; column++) {
			// get the layout of this column
			final LinearLayout row = rows.get(column);
			
			// clear the previous content
			row.removeAllViewsInLayout();
			
			// e.g. columnCount == 3, count == 8:
			// column 0: {0, 3, 6}
			// column 1: {1, 4, 7}
			// column 2: {2, 5}
			for (int c = column; c < count; c += columnCount) {
				// create new child view
				final View view = adapter.getView(c, null, this);
				
				// A null view is skipped, which leaves that column one cell shorter.
				if (view != null) {
					// adjust view layout params and set top margin
					LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view
							.getLayoutParams();
					// Views must carry LinearLayout.LayoutParams or the cast throws. The first
					// cell of each column also gets the top margin.
					viewLayoutParams.topMargin = (int) rowSpacing;
					
					// finally add view to column layout
					row.addView(view, viewLayoutParams);
				}
			}
			
			// A row that already has a parent makes addView throw. Before populating again, the
			// rows must be removed from this layout.
			addView(row);
		}
	}
}
