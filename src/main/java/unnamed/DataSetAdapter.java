/*
 * Binds data-set columns to a ListView, one row per value index with a check box in front, and
 * edits the cells from an on-screen calculator keyboard. getView fills each row's cells from the
 * data sets, tags each edit with its row and each cell frame with its column, and moves the edit
 * focus to whichever view now shows the edited cell. Key releases move the cursor between cells,
 * first scrolling the list where needed and then finishing the move in an IdleScrollListener.
 * Typed text reaches the data sets only through commitEdit. Data changes go through
 * notifyDataSetChanged, which keeps rowChecked sized to the row count.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.helper.StatisticHelper;
import de.quariria.gtr.view.template.NonTouchableFrameLayout;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSetAdapter extends BaseAdapter implements KeyActionListener {
    private final Handler mHandler = new Handler();
    private static final Logger LOG = LoggerFactory.getLogger(DataSetAdapter.class);
    /**
     * Column i of the table shows dataSets.get(i), and row r shows value r of each column, blank
     * where that column is shorter.
     */
    public List<StatisticDataSet> dataSets;
    Context mContext;
    AutoCompleteTextView activeEdit;
    InputController controller;
    View focusAnchor;
    ListView listView;

    /**
     * One flag per row; checked rows are drawn in the static colours and are deleted by
     * removeCheckedRows.
     */
    public boolean[] rowChecked;

    /**
     * Set on each data change and cleared once the last row is bound, which makes activeEdit
     * focusable once per change.
     */
    private boolean needsFocus = true;

    IdleScrollListener idleHandler;
    /**
     * Row and column of the cell being edited; the column also picks the data set that commitEdit
     * writes to.
     */
    int selectedRow;
    int selectedColumn;
    /**
     * Selection of the edited cell, saved in getView before its view is refilled and restored on
     * the view that takes the focus back.
     */
    private int selectionStart;
    private int selectionEnd;

    public DataSetAdapter(Context context, List<StatisticDataSet> dataSets, InputController controller, View focusAnchor, ListView listView) {
        this.mContext = context;
        this.dataSets = dataSets;
        this.controller = controller;
        this.cellListener = null;
        this.focusAnchor = focusAnchor;
        this.listView = listView;
        // Needs at least one data set; one check flag per row of the longest set.
        this.rowChecked = new boolean[this.getCount()];
        this.idleHandler = new IdleCursorMover(this);
        // Each handler is set as the list's scroll listener before a one-row smooth scroll, or is
        // called at once through onScrollIdle when the target row is already visible.
        nextCellHandler = new CursorDownAction(this);
        downHandler = new CursorRightAction(this);
        upHandler = new CursorLeftAction(this);
        previousHandler = new CursorUpAction(this);
    }

    private IdleScrollListener nextCellHandler;
    private IdleScrollListener downHandler;
    private IdleScrollListener upHandler;

    /**
     * Sets both focusable flags together with the focus itself, so a view switched off can't take
     * the focus by touch either.
     */
    static void setFocusState(View v, boolean focused) {
        v.setFocusable(focused);
        v.setFocusableInTouchMode(focused);
        if(focused) {
            v.requestFocus();
        } else {
            v.clearFocus();
        }
    }

    // Moves the focus from the current edit field, if any, to the given one.
    void activateEdit(AutoCompleteTextView edit) {
        // selectedColumn must already name the new edit's column, as it picks metric input. After
        // HIDE or a removal no cell is edited until row 0, column 0 is bound, which a tap on a cell
        // may come before.
        if (this.activeEdit != null) {
            setFocusState(this.activeEdit, false);
        }
        // The keyboard's shift state is on exactly when the selected column's data set is METRIC.
        this.controller.setShiftState(this.dataSets.get(this.selectedColumn).getType() == StatisticDataSet.Type.METRIC);
        this.controller.show((View) null);
        this.activeEdit = edit;
        setFocusState(this.activeEdit, true);
        this.activeEdit.selectAll();
    }

    // Removes all checked rows and keeps at least one empty row per data set.
    void removeCheckedRows() {
        // As with HIDE, the edited cell's typed text is stored first.
        commitEdit();
        // Walks the rows from the bottom up, so each removal only shifts rows already handled.
        // With rows 1 and 3 checked, row 3 goes first and row 1 still names the same value.
        for (int i = this.rowChecked.length - 1; i >= 0; i--) {
            if (this.rowChecked[i]) {
                // A column shorter than row i has nothing to remove at that row.
                if (this.dataSets.size() > 1 && i < this.dataSets.get(1).getValues(false).size()) {
                    this.dataSets.get(1).getValues(false).remove(i);
                }
                if (this.dataSets.size() > 0 && i < this.dataSets.get(0).getValues(false).size()) {
                    this.dataSets.get(0).getValues(false).remove(i);
                }
            }
        }
        // An emptied column gets one blank value, so the table keeps a row to type into.
        if (this.dataSets.size() > 1 && this.dataSets.get(1).getValues(false).size() == 0) {
            this.dataSets.get(1).getValues(false).add("");
        }
        if (this.dataSets.size() > 0 && this.dataSets.get(0).getValues(false).size() == 0) {
            this.dataSets.get(0).getValues(false).add("");
        }
        final int firstSize = this.dataSets.get(0).getValues(false).size();
        // The new array clears every check and is sized to the longer column.
        this.rowChecked = new boolean[this.dataSets.size() > 1 ? Math.max(firstSize, this.dataSets.get(1).getValues(false).size()) : firstSize];
        // Clearing activeEdit lets the next binding of row 0, column 0 become active; as with HIDE,
        // the edited view gives up the focus first. A focus in the list stays there, so the view that
        // shows row 0, column 0 takes it back in getView.
        final boolean listFocused = this.listView.hasFocus();
        if (this.activeEdit != null) {
            setFocusState(this.activeEdit, false);
        }
        if (listFocused) {
            this.listView.requestFocus();
        }
        this.activeEdit = null;
        this.selectedRow = 0;
        this.selectedColumn = 0;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies the old flags into an array sized to the current row count, so rows added since
        // then start unchecked.
        final boolean[] checkedState = new boolean[this.getCount()];
        System.arraycopy(this.rowChecked, 0, checkedState, 0, this.rowChecked.length);
        this.rowChecked = checkedState;
        this.needsFocus = true;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the length of the longest data set, so shorter columns show blank
        // cells.
        return StatisticHelper.getMaxDataSetLength(dataSets);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    TouchLock cellListener;

    @Override
    public View getView(final int rowIndex, View inRowView, ViewGroup parent) {
        final int dataSetCount = this.dataSets.size();
        final LinearLayout rowView;
        if (inRowView == null) {
            rowView = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.input_statistics_row, null);
        } else {
            rowView = (LinearLayout)inRowView;
        }

        final ImageView checkButton = (ImageView) rowView.findViewById(R.id.row_checker);
        if (this.rowChecked[rowIndex]) {
            checkButton.setImageResource(R.drawable.checkbox_checked_background);
        } else {
            checkButton.setImageResource(R.drawable.checkbox_unchecked_background);
        }

        // The listener is rebuilt on each bind, since a reused row view may now show a different
        // row.
        checkButton.setOnClickListener(new ToggleRowClickListener(this, rowIndex, rowView));

        for (int i = 0; i < dataSetCount; i++) {
            // Child 0 is the check box, and the cell of column i is child i + 1. A reused row that
            // lacks that child gets a newly inflated cell appended below.
            final View cellCandidate = rowView.getChildAt(i + 1);
            boolean isView = true;
            final View valueCellView;
            if (cellCandidate == null) {
                isView = false;
                valueCellView = View.inflate(this.mContext, R.layout.input_statistics_item, null);
            } else {
                valueCellView = cellCandidate;
            }

            final NonTouchableFrameLayout frame = (NonTouchableFrameLayout) valueCellView.findViewById(R.id.input_statistics_frame_layout);
            // The frame's tag is the column index, which onKeyReleased reads back through the
            // edit's parent to tell column 0 from column 1. The edit's tag, set below, is its row
            // index.
            frame.setTag(Integer.valueOf(i));
            final AutoCompleteTextView edit = (AutoCompleteTextView) valueCellView.findViewById(R.id.input_statistics_edit_text);
            // The edited cell's text and selection are stored before its view is refilled, e.g. for
            // another row after a scroll; that view then gives up the focus, and while the focus is in
            // the list the view refilled for the edited cell, the same or another, takes it back below
            // with that selection. An edited view that the list dropped (a low row, when the keyboard
            // coming up shrinks the list) or only measured (row 0 after a removal) hands its selection
            // to the view that shows its cell anew, and gives up its focus, so that it takes no keys
            // when it is reused for a row added later.
            final boolean refocus = rowIndex == this.selectedRow && i == this.selectedColumn && this.activeEdit != null
                    && (edit == this.activeEdit || !Integer.valueOf(rowIndex).equals(this.activeEdit.getTag()) || !this.activeEdit.isShown()) && this.listView.hasFocus();
            // The selection is saved only while the active view's tag still names the selected
            // row, that is, before the new row tag replaces it.
            if ((edit == this.activeEdit || refocus) && Integer.valueOf(this.selectedRow).equals(this.activeEdit.getTag())) {
                this.selectionStart = this.activeEdit.getSelectionStart();
                this.selectionEnd = this.activeEdit.getSelectionEnd();
            }
            // This runs before the tag below changes, since commitEdit writes to the row that the
            // tag names.
            if (edit == this.activeEdit) {
                commitEdit();
                if (rowIndex != this.selectedRow) {
                    setFocusState(edit, false);
                }
            }
            edit.setTag(Integer.valueOf(rowIndex));

            // With no active cell, row 0, column 0 becomes the edited cell when it is bound, as
            // after HIDE or removeCheckedRows.
            if (i == 0 && rowIndex == 0 && this.activeEdit == null) {
                this.activeEdit = edit;
            }

            frame.setOnTouchListener(new TouchBlockListener(this, rowIndex, i));
            frame.setOnClickListener(new StatisticClickListener(this, i, edit, rowIndex));

            // Checked rows use the static row colours. The other rows alternate, and even rows
            // take EditEvenRowBackgroundColor.
            if (this.rowChecked[rowIndex]) {
                edit.setBackgroundColor(mContext.getResources().getColor(R.color.EditStaticRowBackgroundColor));
                edit.setTextColor(mContext.getResources().getColor(R.color.EditStaticRowTextColor));
            } else {
                edit.setTextColor(mContext.getResources().getColor(R.color.FunctionTextColor));
                edit.setBackgroundColor((rowIndex % 2 == 0) ? mContext.getResources().getColor(R.color.EditEvenRowBackgroundColor) : mContext.getResources().getColor(R.color.EditBackgroundColor));
            }

            // A column shorter than this row shows an empty cell.
            boolean isDataAvailable = rowIndex < this.dataSets.get(i).getValues(false).size();
            if (isDataAvailable) {
                edit.setText(this.dataSets.get(i).getValues(false).get(rowIndex));
            } else {
                edit.setText("");
            }
            if (refocus) {
                if (edit != this.activeEdit) {
                    setFocusState(this.activeEdit, false);
                }
                this.activeEdit = edit;
                setFocusState(edit, true);
                edit.setSelection(this.selectionStart, this.selectionEnd);
            }

            if (!isView) {
                rowView.addView(valueCellView);
            }

        }

        final int lastRow = this.getCount() - 1;

        // Once per data change, after the last row is bound, the edited view is made focusable
        // again without requesting the focus.
        if (rowIndex == lastRow) {
            if (this.activeEdit != null && this.needsFocus) {
                this.activeEdit.setFocusable(true);
                this.activeEdit.setFocusableInTouchMode(true);
                this.needsFocus = false;
            }
        }

        return rowView;
    }

    private IdleScrollListener previousHandler;

    @Override
    public final void onKeyPressed(final CalcToken key) {
        // Turns cursor movement back on with every press; the keys that jump between cells turn it
        // off again on release.
        this.controller.cursorMoveEnabled = true;
    }

    @Override
    public final void onKeyReleased(final CalcToken key) {
        // Keys are ignored while the focus anchor holds the focus.
        if(this.focusAnchor.hasFocus()){
            return;
        }

        // While no cell is edited, or the edited cell's view is refilled for another row (it gave up
        // the focus) or lies unused among the list's spare views, only HIDE acts, as typed keys go
        // nowhere.
        if (key != CalcToken.HIDE && (this.activeEdit == null || !this.activeEdit.isFocusable() || !this.activeEdit.isShown())) {
            return;
        }

        this.controller.cursorMoveEnabled = true;
        int listViewOffset = 0;

        if (this.activeEdit != null) {
            // Gives the edited row's child index within the list: row 12 with first visible
            // position 10 gives child 2.
            listViewOffset = ((Integer) this.activeEdit.getTag()) - this.listView.getFirstVisiblePosition();
        }

        switch (key) {
            case ENTER: {
                // Text typed into the last row of column 0 is stored, and a blank value is
                // appended to each column, so an empty row follows. This holds for the last row or
                // a later one, and only when the text is non-empty.
                if (this.activeEdit != null && ((Integer) this.activeEdit.getTag()) >= this.dataSets.get(0).getValues(false).size() - 1 && !this.activeEdit.getText().toString().equals("")) {
                    final String tmp = this.activeEdit.getText().toString();

                    if(this.dataSets.size() == 1){
                        this.dataSets.get(0).getValues(false).set(this.dataSets.get(0).getValues(false).size() - 1, tmp);
                        this.dataSets.get(0).getValues(false).add("");
                    } else if(this.dataSets.size() == 2){
                        // With two columns, the tag on the edit's parent names the column that
                        // takes the text.
                        if(((Integer) ((View)activeEdit.getParent()).getTag()) == 0){
                            this.dataSets.get(0).getValues(false).set(this.dataSets.get(0).getValues(false).size() - 1, tmp);
                            this.dataSets.get(0).getValues(false).add("");
                            this.dataSets.get(1).getValues(false).add("");
                        } else if(((Integer) ((View)activeEdit.getParent()).getTag()) == 1){
                            this.dataSets.get(1).getValues(false).set(this.dataSets.get(1).getValues(false).size() - 1, tmp);
                            this.dataSets.get(1).getValues(false).add("");
                            this.dataSets.get(0).getValues(false).add("");
                        }
                    }
                }
                // Stores the cell's text before the data change rebuilds the rows from the data; the
                // move to the next cell, which stores it too, may wait for a scroll.
                commitEdit();
                notifyDataSetChanged();

                // With the cursor at the end and nothing selected, ENTER moves on just as
                // CURSOR_RIGHT does. With a range selected, it only collapses the selection to its
                // end.
                if(this.activeEdit.getSelectionEnd() >= this.activeEdit.length() && this.activeEdit.getSelectionStart() == this.activeEdit.getSelectionEnd()){
                    this.controller.cursorMoveEnabled = false;
                    LinearLayout rowView = (LinearLayout)this.listView.getChildAt(listViewOffset);
                    // A two-column row has more than two children: the check box plus two cells.
                    // In column 0 of such a row, clicking child 2 moves to column 1 with the
                    // cursor at its start; in any other case the move goes to the next row.
                    if(((Integer) ((View)activeEdit.getParent()).getTag()) == 0 && rowView.getChildCount() > 2){
                        rowView.getChildAt(2).performClick();
                        this.activeEdit.setSelection(0);
                    } else {
                        if (((Integer) this.activeEdit.getTag()) + 1 <= this.dataSets.get(0).getValueSize()) {
                            // When the next row lies past the last visible one, the list scrolls
                            // by one row height over 100 ms, and nextCellHandler finishes the move
                            // once scrolling idles. Otherwise the handler runs right away.
                            if (((Integer) this.activeEdit.getTag()) + 1 > this.listView.getLastVisiblePosition()) {
                                this.listView.setOnScrollListener(this.nextCellHandler);
                                this.listView.smoothScrollBy(this.listView.getChildAt(0).getHeight(), 100);
                            } else {
                                this.nextCellHandler.onScrollIdle();
                            }
                        }
                    }
                } else if(this.activeEdit.getSelectionStart() != this.activeEdit.getSelectionEnd()){
                    this.activeEdit.setSelection(this.activeEdit.length());
                }
            }
            break;

            case CURSOR_RIGHT: {
                // Performs the same move as ENTER, without storing text or appending a row.
                if(this.activeEdit.getSelectionEnd() >= this.activeEdit.length() && this.activeEdit.getSelectionStart() == this.activeEdit.getSelectionEnd()) {
                    this.controller.cursorMoveEnabled = false;
                    LinearLayout rowView = (LinearLayout)this.listView.getChildAt(listViewOffset);
                    if(((Integer) ((View)activeEdit.getParent()).getTag()) == 0 && rowView.getChildCount() > 2){
                        rowView.getChildAt(2).performClick();
                        this.activeEdit.setSelection(0);
                    } else{
                        if (((Integer) this.activeEdit.getTag()) + 1 <= this.dataSets.get(0).getValueSize()) {
                            if (((Integer) this.activeEdit.getTag()) + 1 > this.listView.getLastVisiblePosition()) {
                                this.listView.setOnScrollListener(this.nextCellHandler);
                                this.listView.smoothScrollBy(this.listView.getChildAt(0).getHeight(), 100);
                            } else {
                                this.nextCellHandler.onScrollIdle();
                            }
                        }
                    }
                } else if(this.activeEdit.getSelectionStart() != this.activeEdit.getSelectionEnd()) {
                    this.activeEdit.setSelection(this.activeEdit.length());
                }
            }
            break;

            case CURSOR_DOWN: {
                this.controller.cursorMoveEnabled = false;
                // Scrolls first only when a next row exists and is at or past the last visible
                // position. Otherwise downHandler runs at once, including on the last row.
                if (((Integer) this.activeEdit.getTag()) + 1 < this.dataSets.get(0).getValueSize()
                        && ((Integer) this.activeEdit.getTag()) + 1 >= this.listView.getLastVisiblePosition()) {
                    this.listView.setOnScrollListener(this.downHandler);
                    this.listView.smoothScrollBy(this.listView.getChildAt(0).getHeight(), 100);
                } else {
                    this.downHandler.onScrollIdle();
                }
            }
            break;

            case CURSOR_LEFT: {
                // At position 0 with nothing selected, moves to the previous cell. In column 1 it
                // goes to column 0 with the cursor at the end; in column 0 it goes to the previous
                // row, scrolling up one row height first when that row is above the first visible
                // one.
                if(this.activeEdit.getSelectionStart() == 0 && this.activeEdit.getSelectionStart() == this.activeEdit.getSelectionEnd()){
                    this.controller.cursorMoveEnabled = false;
                    LinearLayout rowView = (LinearLayout)this.listView.getChildAt(listViewOffset);
                    if(rowView.getChildCount() > 2) {
                        if (((Integer) ((View)activeEdit.getParent()).getTag()) == 1) {
                            rowView.getChildAt(1).performClick();
                            this.activeEdit.setSelection(this.activeEdit.length());
                        } else {
                            if (((Integer) this.activeEdit.getTag()) - 1 >= 0
                                    && ((Integer) this.activeEdit.getTag()) - 1 < this.listView.getFirstVisiblePosition()) {
                                this.listView.setOnScrollListener(this.previousHandler);
                                this.listView.smoothScrollBy(-this.listView.getChildAt(0).getHeight(), 100);

                            } else {
                                this.previousHandler.onScrollIdle();
                            }
                        }
                        break;
                    }
                    // with a single column the cursor moves up as with CURSOR_UP
                } else {
                    // Otherwise a selected range collapses to its start, and a plain caret stays
                    // where it is.
                    if(this.activeEdit.getSelectionStart() != this.activeEdit.getSelectionEnd()) {
                        this.activeEdit.setSelection(0);
                    }
                    break;
                }
            }

            case CURSOR_UP: {
                this.controller.cursorMoveEnabled = false;
                // Row 0 has no previous row, so there, as when the previous row is visible,
                // upHandler runs at once.
                if (((Integer) this.activeEdit.getTag()) - 1 >= 0
                        && ((Integer) this.activeEdit.getTag()) - 1 < this.listView.getFirstVisiblePosition()) {
                    this.listView.setOnScrollListener(this.upHandler);
                    this.listView.smoothScrollBy(-this.listView.getChildAt(0).getHeight(), 100);

                } else {
                    this.upHandler.onScrollIdle();
                }
            }
            break;

            case HIDE:{
                if(this.activeEdit != null){
                    commitEdit();

                    DataSetAdapter.setFocusState(this.activeEdit, false);
                    // As after removing rows: the next binding of row 0, column 0 becomes active.
                    this.activeEdit = null;
                    this.selectedRow = 0;
                    this.selectedColumn = 0;
                    this.controller.hide();
                }
            }
        }
    }

    /**
     * Writes the edit's text into the selected column at the edit's row, so selectedColumn must
     * match the edit and that row must already exist in the column's list. Filling the last row of
     * column 0 with text appends a blank value to the first two columns and refreshes the list, so
     * a blank row follows.
     */
    public final void commitEdit() {
        if (this.activeEdit != null) {
            dataSets.get(this.selectedColumn).getValues(false).set((Integer) this.activeEdit.getTag(), this.activeEdit.getText().toString());

            if (((Integer) this.activeEdit.getTag()) >= this.dataSets.get(0).getValues(false).size() - 1 && !this.activeEdit.getText().toString().equals("")) {
                this.dataSets.get(0).getValues(false).add("");

                if(dataSets.size() > 1) {
                    this.dataSets.get(1).getValues(false).add("");
                }

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks for confirmation using the table_clear strings; ConfirmDialogListener acts on the
     * answer.
     */
    public final void showConfirmDialog() {
        DialogFactory.createDualButtonDialog(this.mContext, this.mContext.getString(R.string.table_clear), this.mContext.getString(R.string.table_clear_confirm), new ConfirmDialogListener(this)).show();
    }
}
