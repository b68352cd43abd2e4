/*
 * Base layout for a sheet whose header cells sit in a LinearLayout and whose rows sit in a
 * ListView, each fed by its own adapter type. Subclasses set headerAdapter directly and install
 * the rows through setTableAdapter; invalidate then appends header views for columns the container
 * does not yet hold.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import de.quariria.gtr.R;

public abstract class SpreadSheetView<HeaderAdapter extends BaseAdapter, TableAdapter extends BaseAdapter> extends LinearLayout {

	protected LinearLayout rowContainer;

	protected ListView listView;

	public HeaderAdapter headerAdapter;

	public TableAdapter tableAdapter;

	public SpreadSheetView(Context context) {
		super(context);
		init();
	}

	public SpreadSheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called from both constructors, so an override runs before the subclass's own field
	 * initializers.
	 */
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_spreadsheet, this);

		this.rowContainer = (LinearLayout) this.findViewById(R.id.layoutSpreadsheetRows);
		this.listView = (ListView) this.findViewById(R.id.lvwSpreadsheetContent);
	}

	public final void setTableAdapter(TableAdapter adapter) {
		this.tableAdapter = adapter;
		// Lets focusable views inside the rows take focus instead of only whole list items.
		this.listView.setItemsCanFocus(true);
		this.listView.setAdapter(this.tableAdapter);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void invalidate() {
		super.invalidate();

		// add a header cell for every column that is not shown yet
		if (headerAdapter != null) {
			TableRow.LayoutParams params = new TableRow.LayoutParams((int) this.getContext().getResources().getDimension(R.dimen.spreadsheet_table_cell_width), TableRow.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, (int) this.getContext().getResources().getDimension(R.dimen.spreadsheet_table_cell_divider_width), 0);

			// Existing children are passed back as convert views; with 3 children and 5 columns,
			// only columns 3 and 4 are added.
			for (int i = 0; i < headerAdapter.getCount(); i++) {
				View view = headerAdapter.getView(i, this.rowContainer.getChildAt(i), this);
				if (this.rowContainer.getChildCount() < (i + 1)) {
					this.rowContainer.addView(view, params);
				}
			}
		}
	}
}
