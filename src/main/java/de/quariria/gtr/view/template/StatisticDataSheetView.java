package de.quariria.gtr.view.template;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.StatisticDataSet.Generator;
import de.quariria.gtr.util.helper.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseGeneratorActivity;
import unnamed.InputController;
import unnamed.StatisticDataSetAdapter;
import unnamed.StatisticDataSetListener;
import unnamed.StatisticDataSetListener2;
import unnamed.StatisticTableAdapter3;
import unnamed.TouchTarget;
import unnamed.ViewHolder2;

/**
 * view implementation for statistic data sets
 */
public class StatisticDataSheetView extends SpreadSheetView<StatisticDataSetAdapter, StatisticTableAdapter3> implements StatisticDataSetListener, TouchTarget {

    private static final Logger LOG = LoggerFactory.getLogger(StatisticDataSheetView.class);

    public List<StatisticDataSet> dataSets;

    /**
     * keyboard and activity go into the adapters built on the first setDataSets call, so both must
     * be set before it.
     */
    public InputController keyboard;

    public BaseGeneratorActivity activity;

    private List<StatisticDataSetListener2> listeners;

    public StatisticDataSheetView(Context context) {
        super(context);
    }

    public StatisticDataSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invoked from the SpreadSheetView constructor, so the listener list is created here rather
     * than in a constructor of this class.
     */
    @Override
    protected final void init() {
        super.init();

        this.listeners = new ArrayList<>();
    }

    /**
     * The first call builds both adapters on this list; later calls only notify the existing
     * adapters.
     */
    public final void setDataSets(List<StatisticDataSet> dataSets) {
        this.dataSets = dataSets;

        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        } else {
            // Created first because the table adapter receives it.
            headerAdapter = new StatisticDataSetAdapter(activity, this.dataSets, this.keyboard, this);
        }

        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        } else {
            setTableAdapter(new StatisticTableAdapter3(getContext(), this.dataSets, this.keyboard, this, listView, headerAdapter));
        }
    }

    /**
     * Duplicates are ignored, so a listener is notified once per change.
     */
    public final void addListener(StatisticDataSetListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StatisticDataSetListener2 listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void onGeneratorChanged(StatisticDataSet dataSet, Generator generator) {
        // Stores the generator first; then NONE drops title and values, MANUALLY keeps a non-empty
        // title but clears values, AUTOMATIC keeps values and only fills an empty title. Cleared
        // values keep the old length with null entries.
        dataSet.setGenerator(generator);

        String title = dataSet.getTitle();

        // reset values and title for generator none
        switch (generator) {
            case NONE:
                title = "";
                dataSet.setValues(new String[dataSet.getValues(false).size()]);
                break;
            case MANUALLY:
                if (title == null || title.length() == 0) {
                    title = getContext().getString(R.string.title_new_data_set_user);
                }

                dataSet.setValues(new String[dataSet.getValues(false).size()]);
                break;
            case AUTOMATIC:
                if (title == null || title.length() == 0) {
                    title = getContext().getString(R.string.title_new_data_set_space);
                }
                break;
            default:
                break;
        }

        dataSet.setTitle(title);

        // Lengths are evened out before balancing, so a newly added empty data set takes the
        // current maximum length.
        equalizeRowLengths();
        balanceDataSets();

        onStatisticDataSetChanged(dataSet);
    }

    @Override
    public final void onTitleChanged(StatisticDataSet dataSet) {
        onStatisticDataSetChanged(dataSet);
    }

    @Override
    public final void onTypeChanged(StatisticDataSet dataSet) {
        onStatisticDataSetChanged(dataSet);
    }

    @Override
    public final void onColorChanged(StatisticDataSet dataSet) {
        onStatisticDataSetChanged(dataSet);
    }

    @Override
    public final void onRowTouched(View view, StatisticDataSet dataSet) {
        // The dragged data set travels as local state; the clip data carries nothing.
        ClipData data = ClipData.newPlainText("", "");

        DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(data, shadowBuilder, dataSet, 0);
    }

    @Override
    public final boolean dispatchTouch(MotionEvent event, int rowPosition) {
        boolean consumed = false;

        // rows without generator pass the release on to their header cell
        if (dataSets.get(rowPosition).getGenerator() == Generator.NONE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Relies on header child i belonging to dataSets.get(i).
                rowContainer.getChildAt(rowPosition).performClick();
            }

            consumed = true;
        }

        return consumed;
    }

    @Override
    public final void selectCell(int position, int rowPosition) {
        // Listeners hear about the change before any row is appended.
        onStatisticDataSetChanged(dataSets.get(rowPosition));

        // if last cells have been selected we need to add empty columns here if necessary
        if (position == dataSets.get(rowPosition).getValues(false).size() - 1) {
            equalizeRowLengths();
        }
    }

    private void onStatisticDataSetChanged(StatisticDataSet dataSet) {
        for (StatisticDataSetListener2 listener : listeners) {
            listener.onStatisticDataSetChanged(dataSet);
        }
    }

    /**
     * Adds one empty data set when none exists and removes one when several exist; one call
     * removes only one, so 3 empty sets become 2.
     */
    public final void balanceDataSets() {
        int emptyDataSets = 0;
        for (StatisticDataSet set : dataSets) {
            if (set.isEmpty()) {
                emptyDataSets++;
            }
        }

        // if all sets are filled add one again
        if (emptyDataSets == 0) {
            dataSets.add(StatisticDataSet.createEmptyDataSet(StatisticHelper.getMaxDataSetLength(dataSets)));

            // if there is more than one empty data set, remove one
        } else if (emptyDataSets > 1) {
            for (StatisticDataSet set : dataSets) {
                if (set.isEmpty()) {
                    // Breaking right after the removal keeps the for-each from throwing
                    // ConcurrentModificationException.
                    dataSets.remove(set);
                    break;
                }
            }
        }

        // rebuild the header cells and rows unless exactly one empty data set was present
        if (emptyDataSets != 1) {
            // With exactly one empty set nothing was added or removed, so existing cells stay;
            // otherwise invalidate rebuilds them all. The rows are rebuilt to the new columns;
            // a data change of the adapter would also replay an ENTER in the focused cell.
            this.rowContainer.removeAllViews();
            this.listView.invalidateViews();
        }

        invalidate();

        // restore a pending selection of the header adapter
        StatisticDataSetAdapter adapter = headerAdapter;
        ViewGroup container = this.rowContainer;
        // Requires headerAdapter, so setDataSets must have run; the selected view is found by its
        // data set's index, which works only after invalidate has re-added the cells.
        if (adapter.selectionPending) {
            adapter.selectedView = container.getChildAt(adapter.dataSets.indexOf(adapter.selectedDataSet));
            adapter.showSelection(((ViewHolder2) adapter.selectedView.getTag()).frame);
            adapter.selectionPending = false;
        }
    }

    /**
     * Pads every data set to the longest, then, if any set asks for expansion, grows all by one so
     * lengths stay equal. Example: lengths 3 and 5 become 5 and 5, then 6 and 6 when expansion is
     * needed.
     */
    public final void equalizeRowLengths() {
        int size = StatisticHelper.getMaxDataSetLength(dataSets);
        boolean changed = false;

        // fill up rows to add new items
        for (StatisticDataSet dataSet : dataSets) {
            int dataSize = dataSet.getValues(false).size();

            while (dataSize < size) {
                dataSet.appendItem();
                dataSize++;
                changed = true;
            }
        }

        // add new entries if any data set needs to be expanded
        boolean itemRequired = false;
        for (StatisticDataSet dataSet : dataSets) {
            if (dataSet.isExpansionRequired()) {
                itemRequired = true;
                break;
            }
        }

        // add a row if needed
        if (itemRequired) {
            // fill up rows to add new items
            for (StatisticDataSet dataSet : dataSets) {
                dataSet.appendItem();
                changed = true;
            }
        }

        // The table adapter is notified only when an item was appended.
        if (changed) {
            tableAdapter.notifyDataSetChanged();
        }
    }
}
