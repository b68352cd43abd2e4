/*
 * Shows one value list as a row with a visibility toggle, a delete button and a clickable
 * expression text, all routed to the single onClick handler. Hiding deactivates every value list
 * in AppMath.instance.functionManager.valueLists that shares this row's list name, asks panel to
 * refresh, and hides the row. Tapping the text hands the list name to panel.onInput for editing.
 * Deleting asks for confirmation and leaves the removal to ValueListDeleteClickListener. The
 * public fields panel and valueList must be set before any click or updateText call, since each
 * one dereferences them.
 */
package de.quariria.gtr.view.template;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.ValueList;

import java.util.List;

import unnamed.AppMath;
import unnamed.ResultListener;
import unnamed.ValueListDeleteClickListener;

public class ValueListView extends LinearLayout implements View.OnClickListener {
    private TextView expressionText;

    /**
     * Receives onRefresh after a hide and onInput with the list name when the text is tapped.
     */
    public ResultListener panel;

    /**
     * The list shown by this row; its name, not the object itself, drives both the hide and the
     * edit actions.
     */
    public ValueList valueList;

    public static ValueList valueListOf(ValueListView view) {
        return view.valueList;
    }

    public ValueListView(Context context) {
        super(context);
        init();
    }

    public ValueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValueListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here. Inflating into this layout is what lets findViewById find
     * the child views.
     */
    private void init() {
        //noinspection ConstantConditions
        inflate(getContext(), R.layout.view_valuelist, this);
        ImageView toggleButton = (ImageView) findViewById(R.id.valuelist_button_visible);
        ImageView deleteButton = (ImageView) findViewById(R.id.valuelist_button_delete);

        expressionText = (TextView) findViewById(R.id.value_list_text);
        toggleButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        expressionText.setOnClickListener(this);
        // The delete button starts hidden, so the delete path in onClick is reached only after
        // some other code makes the button visible.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.valuelist_button_visible:
                // deactivate all value lists with this name and hide the view
                final List<ValueList> valueLists = AppMath.instance.functionManager.valueLists;
                final String name = valueList.getName();
                // Matching is by name, so two lists named the same are both switched off even if
                // only one has a row.
                for (final ValueList function : valueLists) {
                    if (function.getName().equals(name)) {
                        function.setActive(false);
                    }
                }
                // Refresh comes before hiding so the panel redraws without the deactivated lists.
                panel.onRefresh();
                setVisibility(GONE);
                break;
            case R.id.valuelist_button_delete:
                // delete value list
                delete();
                break;
            case R.id.value_list_text:
                // edit value list
                openEditor();
                break;
            default:
                break;
        }
    }

    public final void updateText() {
        // Call again whenever valueList changes; the text is not refreshed by itself.
        expressionText.setText(valueList.toExpressionRep());
    }

    public final void openEditor() {
        panel.onInput(valueList.getName());
    }

    public final void delete() {
        // The cancel button has no listener, so it only dismisses the dialog. The OK button passes
        // this view to ValueListDeleteClickListener, which does the actual deletion.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_DARK);
        builder
                .setMessage(getContext().getString(R.string.calculator_function_delete))
                .setNegativeButton(getContext().getString(R.string.cancel),null)
                .setPositiveButton(getContext().getString(R.string.ok), new ValueListDeleteClickListener(this));
        builder.show();
    }
}
