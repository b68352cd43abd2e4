/*
 * Runs the calculator input screen: an expression field placed as a footer under a history list,
 * driven by the activity's shared InputController keyboard. onCreateView wires the field, alias
 * suggestions and history adapter; onResume attaches the keyboard to the field and onPause
 * detaches it and hands the history back to the activity. onHide turns a non-empty input into a
 * new history entry calculated with this fragment as callback, and each callback redraws the list.
 * Choosing a history entry reloads it into the editor, warning if its trig calls don't fit the
 * angle mode; slow calculations raise one timeout dialog per term.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.helper.KeyboardHelper;
import de.quariria.gtr.util.manager.KeyManager;
import de.quariria.gtr.view.template.ExpressionListView;
import de.quariria.gtr.view.template.ExpressionView;

import java.util.HashMap;
import java.util.List;

import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fragment representing the input view.
 */
public class ExpressionFragment extends BaseFragment implements ExpressionChosenListener, ToggleListener,
        KeyActionListener, ToggleListener2, TermEvaluator.ITermEvaluatorCallback {
    /**
     * Class.toString() gives "class " followed by the fully qualified name, so the tag carries
     * that prefix.
     */
    public static final String TAG = ExpressionFragment.class.toString();

    static final Logger LOG = LoggerFactory.getLogger(ExpressionFragment.class);
    /**
     * Cast from getActivity() in onCreate; hosting this fragment in any other activity makes the
     * cast throw ClassCastException.
     */
    private MainActivity mainActivity;

    /**
     * Built in onCreateView over history; it is null before then, which onShow checks.
     */
    ExpressionListAdapter historyAdapter;

    ExpressionView expressionView;
    private InputController editor;
    private KeyAdapter adapter;
    TextView resultText;
    private ListView historyList;
    private LinearLayout container;

    /**
     * Inflated once in onCreate and reused by every onCreateView, so the expression field inside
     * it, with its text and cursor, outlives a recreated view.
     */
    private View footerView;

    /**
     * The same list object as mainActivity.history, taken in onCreateView; entries added here
     * appear in the activity's list, and onPause writes the reference back.
     */
    List<ExpressionData> history;
    /**
     * Holds the open timeout dialog for each term; TimeoutDialogListener removes an entry when its
     * dialog is answered.
     */
    HashMap<Term, Dialog> timerDialogs = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.expression_footer, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_expression, container, false);
        this.container = (LinearLayout) v.findViewById(R.id.expressionHolder);

        expressionView = (ExpressionView) footerView.findViewById(R.id.expression);
        // An input kept from an earlier view is laid out anew in the new list; else it counts as
        // not laid out and the list keeps the focus it takes while it lays out its rows.
        expressionView.requestLayout();
        expressionView.changeListener = this;

        historyList = (ListView) v.findViewById(R.id.historyList);

        resultText = (TextView) v.findViewById(R.id.resultLabel);

        // Alias suggestions are built for the global angle mode and rebuilt in setAngleMode
        // whenever it changes.
        adapter = new KeyAdapter(getActivity(), KeyManager.get(getActivity())
                .getInputAliasList(true, false, KeyboardHelper.getGlobalAngleMode()));

        expressionView.setAdapter(adapter);
        expressionView.setTokenizer(new ExpressionTokenizer());
        // The keyboard controller belongs to the activity and is shared, so this fragment
        // reconfigures it here and again in each onResume.
        editor = (((MainActivity) getActivity()).keyboardController);
        editor.inputMode = 1;
        // Key events from the shared keyboard reach onKeyPressed and onKeyReleased here.
        editor.keyboardListener = this;

        history = mainActivity.history;
        historyAdapter = new ExpressionListAdapter(getActivity(), history, this);
        // The field is the first footer and an empty View the second, so the blank view is the
        // list's last row, the one onShow selects.
        historyList.addFooterView(footerView);
        historyList.addFooterView(new View(getActivity()));
        // Footers are added before setAdapter because older Android releases throw if
        // addFooterView comes after it.
        historyList.setAdapter(historyAdapter);

        // Measures the keyboard with no size limits so its measured size is known before it is
        // first shown.
        editor.keyboardView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final boolean debug = "releaseJambo".equals("releaseCustomer")
                || "releaseJambo".equals("debug");
        // When on, the result label is shown and mirrors the raw input text through
        // ExpressionTextWatcher.
        if (debug) {
            resultText.setVisibility(View.VISIBLE);
            expressionView.addTextChangedListener(new ExpressionTextWatcher(this));
        }

        // Show keyboard. The input kept from an earlier view keeps its cursor, which taking the
        // focus again would move to the end.
        int start = expressionView.getSelectionStart(), end = expressionView.getSelectionEnd();
        expressionView.requestFocus();
        expressionView.setSelection(start, end);
        editor.show(null);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-registers this fragment and re-attaches the keyboard to the field,
        // undoing onPause; the angle mode is reread from the global setting.
        editor.addListener(this);
        editor.cursorMoveEnabled = true;
        editor.attach(expressionView);
        editor.angleMode = KeyboardHelper.getGlobalAngleMode();
        editor.show(null);
        // The list keeps the place it was left at, which the keyboard may now cover (it was hidden
        // there): the input is scrolled into sight, and the list gives it the focus it holds.
        onShow();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes onResume: the field's parameter info is dismissed, this fragment stops listening,
        // the keyboard is detached from the field and hidden.
        expressionView.dismissParameterInfo();
        editor.removeListener(this);
        InputController.detach(expressionView);
        // Writes the list reference back so the activity holds it for the next onCreateView.
        mainActivity.history = history;
        editor.hide();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets normal menu handling go on; no item is handled here.
        return false;
    }

    @Override
    public final void setAngleMode(AngleMode angleMode) {
        // editor is null until onCreateView runs, so a mode change before then is dropped.
        if (editor != null) {
            editor.angleMode = angleMode;
            // The function manager's additionals are cleared and the manager refreshed with the
            // new mode already on the editor.
            AppMath.instance.functionManager.clearFunctionAdditionals();
            AppMath.instance.functionManager.refresh();
            // Saved as the ordinal, so reordering the AngleMode constants would change what stored
            // values mean.
            AppMath.session.put("calc.angle.mode", editor.angleMode.ordinal());
            // Alias suggestions are rebuilt for the new mode, as in onCreateView.
            adapter.replaceItems(KeyManager.get(getActivity()).getInputAliasList(true, false, editor.angleMode));
        }
    }

    @Override
    public final void setFlag(int flag, boolean isSet) {
    }

    @Override
    public final void clearAll() {
        Dialog dialog = DialogFactory.createDualButtonDialog(getActivity(), getActivity().getString(R.string.keyboard_alias_key_clear),
                getActivity().getString(R.string.input_clear_text), new ClearAllDialogListener(this));
        dialog.show();
    }

    @Override
    public final void onShow() {
        // Before onCreateView there is no adapter and no list to scroll.
        if (historyAdapter != null) {
            ExpressionListView list = (ExpressionListView) historyList;
            // The list's adapter here wraps the history and counts both footers, so count - 1 is
            // the blank last footer. Example: 3 history rows give count 5 and select position 4,
            // bringing the input into view.
            list.setSelection(list.getAdapter().getCount() - 1);
        }
    }

    @Override
    public final void onHide() {
        // Only a non-empty input becomes an entry; it is a copy of the field's data, calculated
        // with this fragment as callback so progress redraws the list.
        if (!expressionView.expressionData.isEmpty()) {
            history.add(new ExpressionData(expressionView.expressionData).calculate(this));
        }
        // The input is cleared whether or not an entry was added.
        clearInput();
    }

    @Override
    public final void onExpressionChosen(ExpressionData expressionData) {
        // sin stays true when the expression's trig calls fit the current mode; false triggers the
        // warning below.
        boolean sin = true;

        AngleMode angleMode = AppMath.instance.functionManager.getAngleMode();
        String raw = expressionData.getRaw().toLowerCase();
        // In DEG plain sin, cos, tan and cot calls are flagged, in any other mode the dd forms.
        // Example: in DEG "Sin[x]" lowercases to "sin[x]" and is flagged, while "SinDD[x]" is not.
        switch (angleMode) {
            case DEG: {
                if (raw.contains("sin[") || raw.contains("cos[") || raw.contains("tan[") || raw.contains("cot[")) {
                    sin = false;
                }
                break;
            }
            default: {
                if (raw.contains("sindd[") || raw.contains("cosdd[") || raw.contains("tandd[") || raw.contains("cotdd[")) {
                    sin = false;
                }
                break;
            }
        }

        // The warning only informs: the expression is still loaded below either way.
        if (!sin) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.expression_angle_mode_title)
                    .setMessage(R.string.expression_angle_mode)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        }

        // Load the chosen expression into the editor with the cursor at its end
        String expression = expressionData.getRaw();
        editor.expressionText = expression;
        editor.mSelectionStart = expression.length();
        editor.mSelectionEnd = expression.length();
        editor.textModified = false;
        editor.updateText();

        expressionView.setText(editor.expressionText);
        expressionView.setSelection(expressionView.getText().length());

        // While the history is scrolled up the input is off the list: it takes the focus, which the
        // window gives it when the list shows it again; onShow asks for that once the keyboard's
        // resize (after which the list keeps its first row) is laid out.
        expressionView.requestFocus();
        editor.show(null);
        historyList.post(new Runnable() {
            @Override
            public void run() {
                onShow();
            }
        });
    }

    @Override
    public final void onToggle(boolean isShown) {
    }

    /**
     * Empties the field and the result label; used by onHide and by the clear-all dialog.
     */
    final void clearInput() {
        expressionView.clear();
        resultText.setText("");
    }

    @Override
    public final void onKeyPressed(CalcToken keyAction) {
        // On HIDE the cursor is hidden, parameter info dismissed and the caret moved to the start;
        // every other key is ignored.
        switch (keyAction) {
            case HIDE: {
                if (expressionView != null) {
                    expressionView.setCursorVisible(false);
                    expressionView.dismissParameterInfo();
                    expressionView.setSelection(0);
                }
                break;
            }
        }
    }

    @Override
    public final void onKeyReleased(CalcToken keyAction) {
    }

    @Override
    public void onThreadStart() {
        // All three evaluator events only redraw the history rows; the result itself is not read
        // here.
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThreadFinished(IExpr expr) {
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThreadCanceled() {
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTimerLongTimeOut(final Term term) {
        final Context context = ExpressionFragment.this.mainActivity;
        // A term gets at most one dialog: while its map entry exists, further timeouts for it show
        // nothing.
        boolean showDialog = timerDialogs.get(term) == null;
        if (showDialog) {
            Dialog dialog;
            dialog = DialogFactory.createDualButtonDialog(context, context.getString(R.string.expression_timeout_title),
                    context.getString(R.string.expression_timeout_message), context.getString(R.string.expression_timeout_revert),
                    context.getString(R.string.expression_timeout_continue), new TimeoutDialogListener(this, term));
            // Stored before showing so the dialog's listener can find and remove it.
            timerDialogs.put(term, dialog);
            dialog.show();
        }
    }
}
