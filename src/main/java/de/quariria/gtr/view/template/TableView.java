package de.quariria.gtr.view.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.model.AngleMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppMath;
import unnamed.EditorCallbacks;
import unnamed.FunctionMenuAdapter;
import unnamed.ResultListAdapter;
import unnamed.TableValuesTask;
import unnamed.TableViewPopupCloseListener;
import unnamed.TableViewPopupDismissListener;
import unnamed.TableViewScrollSync;
import unnamed.Theme;

/*
 *             ------------------------------
 *             | TITLE | TITLE | TITLE | TITLE 
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 *     TITLE    ..................................
 */
public class TableView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

    /**
     * Index i of rowLayouts, titleViews, listViews, columnAdapters and valueRows all belongs to
     * column i; init creates exactly 4 of each.
     */
    private List<LinearLayout> rowLayouts;

    private List<TextView> titleViews;

    public List<SynchronizedListview> listViews;

    // holds references to all necessary adapters per list view
    public List<ResultListAdapter> columnAdapters;

    // holds all values in the same order as they are shown in columns as list of data rows
    // each inner list points to a vertical column
    public ArrayList<List<AnalyticResult>> valueRows;

    public Map<String, List<AnalyticResult>> resultsByName;

    // null if one is not in point mode (list columns mode)
    private Integer pointListId = null;

    public TableValuesTask loadTask;

    public ProgressBar progressBar;

    public EditorCallbacks angleModeSource;

    public AngleMode angleMode;

    /**
     * The list that first moved during the current gesture; only it drives the others.
     */
    private View lockedView;

    /**
     * Set on ACTION_MOVE and cleared on release, so a release without movement counts as a tap.
     */
    boolean moving;

    public static Integer getPointListId(TableView tableView) {
        return tableView.pointListId;
    }

    public static List getListViews(TableView tableView) {
        return tableView.listViews;
    }

    public static Map getResultsByName(TableView tableView) {
        return tableView.resultsByName;
    }

    /**
     * fills the loaded values into the columns and shows them
     */
    public static void applyResults(TableView tableView, List includedFunctions, ArrayList results) {
        // results must not hold more lists than the 4 value rows.
        for (int i = 0; i < results.size(); i++) {
            tableView.valueRows.get(i).clear();
            tableView.valueRows.get(i).addAll((Collection) results.get(i));
        }

        // Column count is X plus one per function plus one for a point list. With a point list and
        // 2 functions, column 1 gets the point y values and columns 2 and 3 read valueRows 1 and
        // 2.
        for (int i = 0; i < (tableView.pointListId == null ? 0 : 1) + includedFunctions.size() + 1; i++) {
            if (tableView.pointListId == null) {
                tableView.columnAdapters.get(i).setResults(tableView.valueRows.get(i));
            } else if (i == 1) {
                // column one shows the y values of the point list
                List<AnalyticResult> pointValues = new ArrayList<>();
                for (Double value : AppMath.instance.functionManager.getPointList(tableView.pointListId).getYValues()) {
                    pointValues.add(new AnalyticResult(value, null));
                }
                tableView.columnAdapters.get(i).setResults(pointValues);
            } else {
                tableView.columnAdapters.get(i).setResults(tableView.valueRows.get(i > 1 ? i - 1 : i));
            }

            tableView.listViews.get(i).setVisibility(View.VISIBLE);
            // Switched on before the jump, which switching it on afterwards would undo.
            if (i == includedFunctions.size() + (tableView.pointListId == null ? 0 : 1)) {
                tableView.listViews.get(i).setVerticalScrollBarEnabled(true);
            }
            // Every shown list jumps to the top so the columns start aligned.
            tableView.listViews.get(i).setSelectionFromTop(0, 0);
        }

        // Hidden only after all columns are filled.
        tableView.progressBar.setVisibility(View.GONE);
    }

    public TableView(Context context) {
        super(context);

        // The lists must exist before init fills them; the three constructors do the same setup.
        this.rowLayouts = new ArrayList<>();
        this.titleViews = new ArrayList<>();
        this.listViews = new ArrayList<>();
        this.columnAdapters = new ArrayList<>();

        // maps every result by name
        this.resultsByName = new HashMap<>();

        init();
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.rowLayouts = new ArrayList<>();
        this.titleViews = new ArrayList<>();
        this.listViews = new ArrayList<>();
        this.columnAdapters = new ArrayList<>();

        // maps every result by name
        this.resultsByName = new HashMap<>();

        init();
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.rowLayouts = new ArrayList<>();
        this.titleViews = new ArrayList<>();
        this.listViews = new ArrayList<>();
        this.columnAdapters = new ArrayList<>();

        // maps every result by name
        this.resultsByName = new HashMap<>();

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_table, this);

        LinearLayout rowContainer = (LinearLayout) findViewById(R.id.layoutResultTableContainer);

        progressBar = (ProgressBar) findViewById(R.id.progressResultTable);
        progressBar.setVisibility(View.GONE);

        angleMode = AppMath.instance.functionManager.getAngleMode();

        // create 4 columns
        for (int i = 0; i < 4; i++) {
            // Only 4 columns exist, so setColumns takes at most 3 entries from functions and point
            // list together; more make get(i) throw.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_table_row, rowContainer, false);
            rowLayouts.add((LinearLayout) view.findViewById(R.id.layoutResultTableRowContainer));
            titleViews.add((TextView) view.findViewById(R.id.txtResultTableRowTitle));
            listViews.add((SynchronizedListview) view.findViewById(R.id.lvwTableRow));

            // Only the X column carries the function menu button.
            if (i == 0) {
                View fnMenuButton = view.findViewById(R.id.imgResultTableOpen);
                fnMenuButton.setVisibility(View.VISIBLE);
                fnMenuButton.setOnClickListener(this);
            }

            rowContainer.addView(view);
        }

        for (ListView lvw : listViews) {
            // raise friction so flings stop sooner
            lvw.setFriction(ViewConfiguration.getScrollFriction() * 20);
            lvw.setFastScrollEnabled(false);
            // Every list sends its touches to onTouch and its long presses to onItemLongClick.
            lvw.setOnTouchListener(this);
            lvw.setOnItemLongClickListener(this);
        }

        // attach scroll listener to sync scrolling vertically
        listViews.get(0).setOnScrollListener(new TableViewScrollSync(this));

        // init value rows list
        valueRows = new ArrayList<>();

        for (int i = 0; i < listViews.size(); i++) {
            // Column 0 uses the dark theme and the angle mode read once at init; all other columns
            // use the light theme and always RAD.
            Theme theme;
            switch (i) {
                case 0:
                    theme = Theme.DARK;
                    break;
                default:
                    theme = Theme.LIGHT;
                    break;
            }

            // create rows
            valueRows.add(new ArrayList<AnalyticResult>());

            // create adapter
            columnAdapters.add(new ResultListAdapter(getContext(), valueRows.get(i), theme, i == 0 ? angleMode : AngleMode.RAD));
            listViews.get(i).setAdapter(columnAdapters.get(i));
        }

        // Row 0 is always visible; setColumns shows the others.
        rowLayouts.get(0).setVisibility(View.VISIBLE);

        // A task exists from the start so setColumns and cancelLoading can cancel without a null
        // check.
        loadTask = new TableValuesTask(this);
    }

    /**
     * Shows rows 0..n, where n counts functions plus one for a point list. A function id beyond
     * the current function list leaves that title and colour unchanged, though its row is still
     * shown.
     */
    public final void setColumns(List<Integer> includedFunctions, Integer pointListId) {
        this.pointListId = pointListId;
        progressBar.setVisibility(View.VISIBLE);

        List<Function> functions = AppMath.instance.functionManager.getFunctions();
        TypedArray palette = getResources().obtainTypedArray(R.array.graph_palette);

        // hide all views again
        for (int i = 1; i < rowLayouts.size(); i++) {
            // Row 0 is skipped since it is always shown.
            rowLayouts.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < (pointListId == null ? 0 : 1) + includedFunctions.size() + 1; i++) {
            // set view titles
            if (i == 0) {
                titleViews.get(i).setText("X");
            } else {
                // point list always comes before function list
                if (pointListId == null) {
                    int functionId = includedFunctions.get(i - 1);

                    // do bounds check to prevent crash
                    if (functionId < functions.size()) {
                        Function function = functions.get(functionId);

                        titleViews.get(i).setText(function.getName());

                        int color;

                        // maybe no color assigned, use color palette fallback if necessary
                        if (function.getColor() == -1) {
                            // A colour of -1 means none assigned; e.g. id 7 with a 5-colour
                            // palette takes palette entry 2.
                            color = palette.getColor(functionId % palette.length(), 0);
                        } else {
                            color = function.getColor();
                        }

                        // update background color
                        titleViews.get(i).setBackgroundColor(color);
                    }
                } else {
                    // column one is always y value
                    if (i == 1) {
                        PointList pointList = AppMath.instance.functionManager.getPointList(pointListId);

                        titleViews.get(i).setText(pointList.getName());
                        titleViews.get(i).setBackgroundColor(pointList.getColor());
                    } else {
                        int functionId = includedFunctions.get(i - 2);

                        // do bounds check to prevent crash
                        if (functionId < functions.size()) {
                            Function function = functions.get(functionId);

                            titleViews.get(i).setText(function.getName());

                            int color;

                            // maybe no color assigned, use color palette fallback if necessary
                            if (function.getColor() == -1) {
                                color = palette.getColor(functionId % palette.length(), 0);
                            } else {
                                color = function.getColor();
                            }

                            // update background color
                            titleViews.get(i).setBackgroundColor(color);
                        }
                    }
                }
            }

            // reset and disable previous values
            listViews.get(i).setVisibility(View.GONE);
            // Lists stay hidden without a scrollbar until applyResults fills and shows them.
            listViews.get(i).setVerticalScrollBarEnabled(false);

            // show all currently needed parts
            rowLayouts.get(i).setVisibility(View.VISIBLE);
        }

        // The TypedArray is released once all colours are read.
        palette.recycle();

        // always stop loading
        loadTask.cancel(true);
        // A new task per call; the cancelled one is dropped.
        loadTask = new TableValuesTask(this);

        // and start background loading for new table
        loadTask.start(includedFunctions, functions);
    }

    /**
     * synchronizes touch events of all scrolling tables
     * to make sure they always have the same scroll alignment
     */

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Check for touch events with only a single finger. With multitouch we end up in the situation that multiple ListViews think that they should scroll
        // which creates weired awkward side effects. Plus: We don't want multitouch scrolling of columns anyway.
        if (me.getPointerId(0) != 0) {
            // Events whose first pointer is not id 0 are consumed here and never forwarded.
            return true;
        }

        // clone the MotionEvent so we don't affect the actual event
        me = MotionEvent.obtain(me);

        // Switches on the copy, which is also what the other lists receive.
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset moving status for new down press
                if (lockedView != null) {
                    ((SynchronizedListview) lockedView).touchLocked = false;
                }

                // A new press drops the previous leader.
                lockedView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lockedView == null) {
                    // we can only lock the current view for the moving
                    lockedView = v;
                    ((SynchronizedListview) lockedView).touchLocked = true;
                }

                // used to check for click events
                moving = true;
                break;
            case MotionEvent.ACTION_UP:
                // The forwarded copy of a release without movement becomes CANCEL, so other lists
                // register no tap on their rows; v still gets the real release.
                if (!moving) {
                    // click event
                    me.setAction(MotionEvent.ACTION_CANCEL);
                }

                // simply reset moving status
                moving = false;
                break;
            default:
                moving = false;

                // Other actions such as CANCEL release the leader only when they come from the
                // leading list.
                if (lockedView != null && lockedView.equals(v)) {
                    ((SynchronizedListview) lockedView).touchLocked = false;
                    lockedView = null;
                }
                break;
        }

        // Reapplied on each event so the leader keeps intercepting.
        if (lockedView != null) {
            ((SynchronizedListview) lockedView).touchLocked = true;
        }

        // With no leader, or from the leader, the copy goes to every other visible list; touches
        // on a follower during a drag drive nothing.
        if (lockedView == null || lockedView.equals(v)) {
            for (ListView view : listViews) {
                // ignore current or invisible lists
                if (view == v || view.getVisibility() != View.VISIBLE) {
                    continue;
                }

                // must use the cloned event here
                view.onTouchEvent(me);
            }
        }

        // return false here to enable long click event handling
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // get number of list views
        int count = listViews.size();

        // reference to main list view
        SynchronizedListview mainListView = null;
        if (count > 0) {
            mainListView = listViews.get(0);
        }

        // loop through list views and find the correct one
        for (int i = 0; i < count; i++) {
            // A popup shows only for the list that received a move event in the current gesture
            // and so became lockedView.
            SynchronizedListview lwv = listViews.get(i);

            // popup only if we identified the list view as target of the click and it is the locked view
            if (parent == lwv && lockedView != null && lockedView == parent) {
                // we clicked on the main list view
                if (lwv == mainListView) {
                    // get pressed item from correct row
                    AnalyticResult item = getShownResult(i, position);

                    // Column 0 is formatted with the current angle mode, other columns with RAD,
                    // as in their adapters.
                    showValuePopup(view, item.getLongValue(angleMode));
                } else {
                    // get pressed item from correct row
                    AnalyticResult item = getShownResult(i, position);
                    showValuePopup(view, item.getLongValue(AngleMode.RAD));
                }
            }
        }

        // the long click is not consumed
        return false;
    }

    private AnalyticResult getShownResult(int column, int position) {
        if (pointListId == null || column == 0) {
            return valueRows.get(column).get(position);
        }
        if (column == 1) {
            // column one shows the y values of the point list
            return new AnalyticResult(AppMath.instance.functionManager.getPointList(pointListId).getYValues().get(position), null);
        }
        return valueRows.get(column - 1).get(position);
    }

    @SuppressWarnings("deprecation")
    private void showValuePopup(View view, String displayValue) {
        // setup view
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_value, null);
        final TextView textView = (TextView) popupView.findViewById(R.id.txtValuePopupContent);
        textView.setText(displayValue);

        // create separate popup window for menu
        final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // make it focusable to react upon outside touches
        popup.setFocusable(true);
        // Focusable, outside-touchable and a non-null background together let a touch outside
        // dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popup.setOutsideTouchable(true);

        // make the popup dismiss if clicked outside
        popupView.setOnClickListener(new TableViewPopupDismissListener(this, popup));

        // calculate the estimated height of the popup and use it to determine if we need to display it above the clicked view
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured without limits to get its natural height before it is shown.
        popupView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // calc y offset by using estimated popup height to decide whether to show above the view
        int estimatedHeight = popupView.getMeasuredHeight();
        int yOffset;
        // If the view's bottom plus twice the estimated height passes the screen height, the popup
        // moves up by 3.5 view heights; e.g. a 40 px row gives an offset of -140.
        if (view.getY() + view.getHeight() + estimatedHeight * 2 > GtrApplication.getScreenHeight()) {
            // show above clicked view
            yOffset = -(int) (view.getHeight() * 2 + view.getHeight() * 1.5);
        } else {
            // show below clicked view
            yOffset = 0;
        }

        popup.showAsDropDown(view, 0, yOffset);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgResultTableOpen:
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_functions, null);
                ListView listView = (ListView) popupView.findViewById(R.id.lvwFunctionPopup);

                // setup the view context menu
                FunctionMenuAdapter adapter = new FunctionMenuAdapter(getContext(), angleModeSource);
                // The adapter handles item clicks itself and later receives the popup.
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);

                // create separate popup window for menu
                final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // set popup to adapter
                adapter.popup = popup;

                // make it focusable to react upon outside touches
                popup.setFocusable(true);
                // Same outside-touch setup as in showValuePopup.
                popup.setBackgroundDrawable(new BitmapDrawable(null, ""));
                popup.setOutsideTouchable(true);

                // make the popup dismiss if clicked outside
                popupView.setOnClickListener(new TableViewPopupCloseListener(this, popup));

                popup.showAsDropDown(view);

                break;
        }
    }

    /**
     * Position 0 is the first data column; e.g. position 2 colours title 3, and 3 or more throws.
     */
    public final void setCellColor(int position, int color) {
        // position by one as we do not allow color settings for column 0
        titleViews.get(position + 1).setBackgroundColor(color);
    }

    /**
     * Cancels only; the task stays in place until the next setColumns replaces it.
     */
    public final void cancelLoading() {
        loadTask.cancel(true);
    }

}
