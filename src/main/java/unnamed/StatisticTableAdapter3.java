package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.helper.StatisticHelper;
import de.quariria.gtr.view.template.NonTouchableFrameLayout;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for the value table: one list row per value index and one cell per data set. Each cell
 * field is tagged with a Pair of (column, row).
 */
public class StatisticTableAdapter3 extends BaseAdapter implements KeyActionListener {

    private static final Logger LOG = LoggerFactory.getLogger(StatisticTableAdapter3.class);
    List<StatisticDataSet> dataSets;
    AutoCompleteTextView focusedField;
    Context mContext;
    int columnIndex;
    int rowIndex;
    TouchTarget changeListener;
    private FocusAware focusOwner;

    InputController keyboard;
    ListView listView;
    private IdleScrollListener rightScroller;
    private IdleScrollListener downScroller;
    private IdleScrollListener upScroller;
    private IdleScrollListener leftScroller;

    /**
     * Set on a data change while a cell is edited and cleared after focus has been restored once.
     * Rows rebuilt while scrolling therefore do not take focus again. A commitEdit clears it: its
     * caller moves on or ends the edit itself, and a replayed ENTER would move once more.
     */
    private boolean needsFocusRestore = false;
    private int selectionStart;
    private int selectionEnd;

    // moves the input focus to the given cell field
    static void focusField(StatisticTableAdapter3 adapter, AutoCompleteTextView field) {
        if (adapter.focusedField != null) {
            adapter.focusedField.setFocusable(false);
            adapter.focusedField.setFocusableInTouchMode(false);
        }
        adapter.focusedField = field;
        adapter.focusedField.setFocusable(true);
        adapter.focusedField.setFocusableInTouchMode(true);
        adapter.keyboard.setShiftState(
                adapter.dataSets.get(adapter.columnIndex).getType() == StatisticDataSet.Type.METRIC);
        adapter.keyboard.show(null);
        adapter.focusedField.requestFocus();
        adapter.focusedField.selectAll();
    }

    // Constructor
    public StatisticTableAdapter3(Context context, List<StatisticDataSet> dataList, InputController
        keyboard, TouchTarget changeListener, ListView listview, FocusAware focusAware) {
        super();
        mContext = context;
        dataSets = dataList;
        this.keyboard = keyboard;
        this.changeListener = changeListener;


        listView = listview;
        listView.requestFocus();
        focusOwner = focusAware;

        // create scroll actions
        rightScroller = new NextRowAction(this);
        downScroller = new NextCellAction(this);
        upScroller = new PreviousCellAction(this);
        leftScroller = new PreviousRowAction(this);
    }

    // Methods
    @Override
    public int getCount() {
        // The row count is the length of the longest data set. Shorter columns show empty cells in
        // the extra rows.
        return StatisticHelper.getMaxDataSetLength(dataSets);
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // A data change while a cell is edited allows one focus restore in getView.
        needsFocusRestore = focusedField != null;

        super.notifyDataSetChanged();
    }

    /* Erzeugen zeilenbezogener Views in TableLayout */
    @Override
    public View getView(final int position, View vi, final ViewGroup parent) {
        int maxColCount = dataSets.size();
        LinearLayout rowLayout;

        if (vi == null) {
            rowLayout = new LinearLayout(mContext);
        } else {
            rowLayout = (LinearLayout) vi;
        }

        //zu viele views löschen
        for (int i = rowLayout.getChildCount() - 1; i >= maxColCount; i--) {
            rowLayout.removeViewAt(i);
        }

        //Zusammenbasteln der einzelnen Zellen
        for (int col = 0; col < maxColCount; col++) {
            boolean created = false;
            View cellView = rowLayout.getChildAt(col);
            if (cellView == null) {
                cellView = View.inflate(mContext, R.layout.table_normal_cell, null);
                created = true;
            }

            NonTouchableFrameLayout border = (NonTouchableFrameLayout) cellView.findViewById(R.id.table_normal_cell_border);
            // The field tag Pair(col, position) is what getFocusedColumn, onKeyReleased and
            // commitEdit read.
            border.setTag(new Integer(col));

            // Definieren des Eingabefeldes
            MultiAutoCompleteTextView amtvTemp = (MultiAutoCompleteTextView) cellView.findViewById(R.id.edittext);
            // The edited cell's selection is stored before its view is refilled (its text is stored
            // as typed); refilled for another cell, e.g. after a drag, that view gives up the focus,
            // so keys typed then go nowhere, and the view refilled for the edited cell takes it back
            // below with that selection.
            Pair<Integer, Integer> edited = Pair.create(columnIndex, rowIndex);
            if (amtvTemp == focusedField && edited.equals(amtvTemp.getTag())) {
                selectionStart = amtvTemp.getSelectionStart();
                selectionEnd = amtvTemp.getSelectionEnd();
                if (!edited.equals(Pair.create(col, position))) {
                    amtvTemp.setFocusable(false);
                    amtvTemp.setFocusableInTouchMode(false);
                }
            }
            amtvTemp.setTag(Pair.create(col, position));
            amtvTemp.setThreshold(1);

            // clean previously set listener
            if (border.getTag(R.id.textwatcher) != null) {
                amtvTemp.removeTextChangedListener(((TextWatcher)border.getTag(R.id.textwatcher)));
            }

            CellTextWatcher watcher = new CellTextWatcher(this, position, col, amtvTemp);
            border.setTag(R.id.textwatcher, watcher);
            amtvTemp.addTextChangedListener(watcher);

            //hatPassenderTouchListener
            border.setOnTouchListener(new TableTouchListener(this, position, col));

            //hatPassenderClickListener
            border.setOnClickListener(new CellClickListener(this, col, amtvTemp, position));

            //bei jeder zweiten Zeile hintergrund einfügen
            amtvTemp.setBackgroundColor(position % 2 == 0 ? Color.WHITE : mContext.getResources().getColor(R.color.base_unselected_cell_color));

            // TextView dieser Spalte hinzufügen und deren AMTV innen rein setzen
            // a row rebuilt with the same values (a resized list rebuilds all) keeps the selection
            if (position < dataSets.get(col).getValues(false).size()) {
                amtvTemp.setTextKeepState(Objects.toString(dataSets.get(col).getValues(false).get(position), ""));
            } else {
                amtvTemp.setTextKeepState("");
            }

            // getChildAt returns null only past the last cell, so new cells are appended in column
            // order.
            if (created) {
                rowLayout.addView(cellView);
            }
            // The view refilled for the edited cell takes the focus that fell back to the list, with
            // its selection: a drag moved the edited row out of sight and back, or the list shrunk by
            // the keyboard coming up dropped a low tapped row (its view keeps the selection), then
            // refilled it anew.
            if (focusedField != null && !focusedField.isFocused() && listView.hasFocus() &&
                    edited.equals(amtvTemp.getTag())) {
                if (focusedField != amtvTemp && edited.equals(focusedField.getTag())) {
                    selectionStart = focusedField.getSelectionStart();
                    selectionEnd = focusedField.getSelectionEnd();
                }
                // Once the row shows: a list that measures its height also refills rows that it
                // does not show, and a focus there is one that the sheet's scroll view cannot place.
                final MultiAutoCompleteTextView field = amtvTemp;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (field.isShown() && Pair.create(columnIndex, rowIndex).equals(field.getTag())) {
                            focusField(StatisticTableAdapter3.this, field);
                            field.setSelection(selectionStart, selectionEnd);
                        }
                    }
                });
            }
        }

        // re-focus the edit field when its row is rebuilt (a row added below may not show)
        if (focusedField != null && position == (Integer) ((Pair) focusedField.getTag()).second &&
                !focusOwner.hasFocus() && needsFocusRestore) {
            focusedField.setFocusable(true);
            focusedField.setFocusableInTouchMode(true);
            focusedField.requestFocus();

            new Handler().postDelayed(new EnterKeyRunnable(this), 250L);

            needsFocusRestore = false;
        }

        return rowLayout;
    }

    @Override
    public final void onKeyReleased(CalcToken action) {
        // Reset on every key event. Branches that move to another cell set it to false.
        this.keyboard.cursorMoveEnabled = true;

        // While the edited row is out of sight its view shows another cell (getView took its focus)
        // or lies unused among the list's spare views: only HIDE acts then, as typed keys go nowhere.
        if (focusedField != null && (focusedField.isFocusable() && focusedField.isShown() ||
                action == CalcToken.HIDE)) {
            int focusedRow = (Integer) ((Pair) focusedField.getTag()).second;
            // This is the index among the ListView's children: row 12 with first visible position
            // 10 gives child 2.
            int focusedVisibleRow = focusedRow - listView.getFirstVisiblePosition();

            switch (action) {
                case ENTER:
                    // ENTER moves the caret to the end and then falls through, so it always acts
                    // like a right move out of the cell.
                    focusedField.setSelection(focusedField.length());
                    // continues like a cursor move to the right
                case CURSOR_RIGHT:
                    // Right leaves the cell only when the caret is at the end with no selection. A
                    // selection is first collapsed to the end.
                    if (focusedField.getSelectionEnd() >= focusedField.length() && focusedField
                            .getSelectionStart() == focusedField.getSelectionEnd()) {
                        this.keyboard.cursorMoveEnabled = false;
                        LinearLayout rowLayout = (LinearLayout) listView.getChildAt
                                (focusedVisibleRow);
                        int focusedColumn = getFocusedColumn();

                        // open next column or set focus to first column
                        if (focusedColumn + 1 < dataSets.size() - 1) {
                            // In the last table row, a filled cell is stored and reported instead
                            // of moving right.
                            if (focusedField.getText().toString().equals("") || focusedRow !=
                                    getCount() - 1) {

                                if (rowLayout != null && rowLayout.getChildAt(focusedColumn + 1) !=
                                        null) {
                                    View cell = rowLayout.getChildAt(focusedColumn + 1);
                                    cell.performClick();
                                }

                                focusedField.setSelection(0);
                            } else {
                                // save last value
                                dataSets.get(
                                        columnIndex).getValues(
                                        false).set(
                                        focusedRow,
                                        focusedField.getText().toString());

                                if (changeListener != null) {
                                    changeListener.selectCell(rowIndex, columnIndex);
                                }
                            }
                        } else {
                            // we reached the last cell of the row
                            if (focusedRow + 1 > dataSets.get(0).getValueSize()) {
                                commitEdit();
                            }

                            // A list at its end reports no idle after a scroll it cannot make, so
                            // the move is then made at once (also below and at the list's start).
                            if (focusedRow + 1 > listView.getLastVisiblePosition() &&
                                    listView.canScrollVertically(1)) {
                                listView.setOnScrollListener(rightScroller);
                                listView.smoothScrollBy(listView.getChildAt(0).getHeight(), 100);
                            } else {
                                rightScroller.onScrollIdle();
                            }
                        }
                    } else if (focusedField.getSelectionStart() != focusedField
                        .getSelectionEnd()) {
                        focusedField.setSelection(focusedField.length());
                    }
                    break;
                case CURSOR_DOWN:
                    this.keyboard.cursorMoveEnabled = false;

                    // do we need to scroll
                    if (focusedRow + 1 < dataSets.get(0).getValueSize() && focusedRow + 1 >=
                            listView.getLastVisiblePosition() && listView.canScrollVertically(1)) {
                        // default scrolling
                        listView.setOnScrollListener(downScroller);
                        listView.smoothScrollBy(listView.getChildAt(0).getHeight(), 100);
                    } else {
                        downScroller.onScrollIdle();
                    }
                    break;
                case CURSOR_UP:
                    this.keyboard.cursorMoveEnabled = false;

                    // Up scrolls only when a previous row exists above the first visible position.
                    if (focusedRow - 1 >= 0 && focusedRow - 1 < listView
                            .getFirstVisiblePosition()) {
                        // default scrolling
                        listView.setOnScrollListener(upScroller);
                        listView.smoothScrollBy(-listView.getChildAt(0).getHeight(), 100);
                    } else {
                        upScroller.onScrollIdle();
                    }
                    break;
                case CURSOR_LEFT:
                    // Left leaves the cell only with the caret at the start and no selection. In
                    // column 0 it moves to the previous row, scrolling first when needed.
                    if (focusedField.getSelectionStart() == 0 && focusedField.getSelectionStart() ==
                            focusedField.getSelectionEnd()) {
                        this.keyboard.cursorMoveEnabled = false;
                        LinearLayout rowLayout = (LinearLayout) listView.getChildAt(
                                focusedVisibleRow);
                        int cellIndex = getFocusedColumn();
                        if (cellIndex - 1 >= 0) {
                            rowLayout.getChildAt(cellIndex - 1).performClick();
                            focusedField.setSelection(focusedField.length());
                        } else {
                            if (focusedRow - 1 <= listView.getFirstVisiblePosition() &&
                                    listView.canScrollVertically(-1)) {
                                listView.setOnScrollListener(leftScroller);
                                listView.smoothScrollBy(-listView.getChildAt(0).getHeight(), 100);
                            } else {
                                leftScroller.onScrollIdle();
                            }
                        }
                    } else if (focusedField.getSelectionStart() != focusedField.getSelectionEnd()) {
                        focusedField.setSelection(0);
                    }
                    break;
                case HIDE:
                    // HIDE commits the value, drops focus, a move still waiting for the list's scroll
                    // to end and hides the keyboard. The fall-through to default does nothing.
                    if (focusedField != null) {
                        commitEdit();
                        listView.setOnScrollListener(null);

                        focusedField.clearFocus();

                        focusedField.setFocusable(false);
                        focusedField.setFocusableInTouchMode(false);
                        focusedField = null;

                        this.keyboard.hide();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onKeyPressed(CalcToken action) {
        this.keyboard.cursorMoveEnabled = true;
    }

    /**
     * Requires a focused field, whose tag holds the (column, row) Pair.
     */
    final int getFocusedColumn() {
        Pair pair = (Pair) focusedField.getTag();
        return (Integer) pair.first;
    }

    /**
     * Writes to the column and row stored in the field's tag, not to columnIndex and rowIndex.
     * selectCell receives them as (row, column).
     */
    final void commitEdit() {
        if (focusedField != null) {
            Pair oldPair = (Pair) focusedField.getTag();
            dataSets.get((Integer) oldPair.first)
                    .getValues(false)
                    .set((Integer) oldPair.second, focusedField.getText()
                            .toString());

            if (changeListener != null) {
                changeListener.selectCell((Integer) oldPair.second,
                        (Integer) oldPair.first);
            }
            needsFocusRestore = false;
        }
    }
}
