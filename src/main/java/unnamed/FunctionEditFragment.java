/*
 * Hosts the in-place editor for one input-list item: onCreateView inflates a shell with title,
 * mode spinner, cancel and confirm buttons, and onResume joins the hosting EditActivity's keyboard
 * controller and fills contentLayout with the editor for editMode. Every show*Editor method
 * empties contentLayout, inflates its own layout and sets editMode, so whichever editor was built
 * last owns expressionView, functionSpinner, expressionViews and editListeners. Key presses pass
 * through editListeners first and are then used for ENTER shortcuts and piecewise cursor limits.
 * The confirm branch of onClick commits the current mode's data to the FunctionManager or the
 * evaluator, and onPause removes the keyboard listener that onResume added.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.math.custom.function.Piecewise;
import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.model.FunctionTableValueRange;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.ui.activity.EditActivity;
import de.quariria.gtr.util.Pair;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.helper.KeyboardHelper;
import de.quariria.gtr.util.manager.KeyManager;
import de.quariria.gtr.view.template.ExpressionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IStringX;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * In-Place Editing for Functions in the Input List.
 * The viewmode determines which Editor is shown.
 *
 */
public class FunctionEditFragment extends Fragment implements KeyActionListener, ToggleListener2, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final Logger LOG = LoggerFactory.getLogger(FunctionEditFragment.class);
    public static final String TAG = FunctionEditFragment.class.getSimpleName();
    private RelativeLayout contentLayout;
    /**
     * When non-null, showParameterEditor fills its fields from this symbol's parameter definition
     * in the function manager instead of the default range.
     */
    public ISymbol parameterSymbol = null;
    /**
     * Views whose placeholders are checked before ENTER confirms in PARAMETER or TABLE_VALUE mode;
     * only showParameterEditor adds to it, and each editor builder clears it.
     */
    public List<ExpressionView> expressionViews = new ArrayList<ExpressionView>();
    /**
     * Edit modes.
     */
    public EditItemType editMode;
    /**
     * The edited value list.
     */
    public ValueList valueList;
    /**
     * Existing point list; only createNameField reads it, as a fallback source of the list name
     * after valueList.
     */
    public PointList pointList;
    /**
     * Reference to the function manager.
     */
    public FunctionManager functionManager = AppMath.instance.functionManager;
    /**
     * Listeners that receive the forwarded key events.
     */
    private List<KeyActionListener> editListeners = new ArrayList<KeyActionListener>();
    /**
     * Whether the created derivative replaces the function named by selectedName.
     */
    boolean useSelectedName;
    /**
     * The mode selection spinner.
     */
    private Spinner modeSpinner;
    /**
     * ENTER calls performClick on this button, so keyboard confirmation and a tap both go through
     * the same confirm branch of onClick.
     */
    private TextView confirmButton;
    /**
     * Tapping the title opens the mode spinner, but only while the spinner is visible in the
     * normal editor.
     */
    private TextView titleView;
    /**
     * Set by showExpressionEditor to a free function name, or to the name of the function at
     * functionIndex; the derivative confirm branch passes it to replaceFunction when
     * useSelectedName is set.
     */
    String selectedName;
    /**
     * Position of the initial active function for the Derivative Editor.
     */
    public int functionIndex;
    /**
     * Spinner of target function names, assigned by the expression, piecewise and derivative
     * editors; the confirm branch takes the new item's name from its selection and stays null
     * until one of those editors has been built.
     */
    Spinner functionSpinner;
    /**
     * Single-line editor used for SINGLE_VALUE, FUNCTION and PIECEWISE_FUNCTION; key handling and
     * confirm read its text and cursor.
     */
    ExpressionView expressionView;
    /**
     * Keyboard controller of the hosting EditActivity, assigned in onResume, so it is null before
     * the first resume.
     */
    InputController inputController;


    /**
     * Creates the Editing Layout for the Views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        final View result = inflater.inflate(R.layout.fragment_edit, container, false);

        // Every editor builder removes all children of this layout and inflates its own editor
        // into it.
        contentLayout = (RelativeLayout) result.findViewById(R.id.content_layout);

        modeSpinner = (Spinner) result.findViewById(R.id.edit_mode_spinner);
        // onItemSelected turns the chosen position into an EditItemType by ordinal, so the
        // adapter's item order has to match the enum order.
        modeSpinner.setAdapter(new ModeSpinnerAdapter(getActivity()));
        modeSpinner.setOnItemSelectedListener(this);

        // Cancel, confirm and title clicks all arrive in onClick and are told apart by view id.
        result.findViewById(R.id.cancel_button).setOnClickListener(this);

        confirmButton = (TextView) result.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) result.findViewById(R.id.title_text_view);
        titleView.setOnClickListener(this);

        return result;
    }


    /**
     * * Creates the proper Editing GUI depending on the Mode. *
     */
    @Override
    public void onResume() {
        // The cast requires the host to be an EditActivity; its keyboardController drives all
        // input for the editors.
        super.onResume();
        final EditActivity activity = (EditActivity) getActivity();
        inputController = activity.keyboardController;
        inputController.keyboardListener = this;
        inputController.addListener(this);
        // The fragment is both the controller's keyboardListener and one of its listeners; onPause
        // removes only the listener entry.
        inputController.cursorMoveEnabled = true;

        // Disable the mode selection spinner by default.
        modeSpinner.setClickable(false);
        // The spinner stays hidden for every fixed mode and is shown only in the final else
        // branch.
        modeSpinner.setVisibility(View.GONE);

        // SINGLE_VALUE asks for one number; on confirm it is evaluated and passed to
        // notifyXForDerive.
        if (editMode == EditItemType.SINGLE_VALUE) {
            titleView.setText(getString(R.string.derivate_title_base) + getString(R.string.derivate_title_sub));

            expressionViews.clear();
            contentLayout.removeAllViews();

            // Inflating with attachToRoot true makes the new views children of contentLayout, so
            // later findViewById calls on contentLayout find them.
            LayoutInflater.from(getActivity()).inflate(R.layout.expression_single_value, contentLayout, true);

            expressionView = (ExpressionView) contentLayout.findViewById(R.id.expression_single_value);
            expressionView.setOnClickListener(this);
            // The field starts empty and gets the click and focus, so typing goes straight into
            // it.
            expressionView.setText("");
            expressionView.performClick();
            expressionView.requestFocus();
        }

        // Show the predefined editors for parameters, table and list values.
        else if (editMode == EditItemType.TABLE_VALUE) {
            // The table-range editor reuses the parameter layout and its four fields.
            showParameterEditor();
            // showParameterEditor sets editMode to PARAMETER, so it is put back here; without
            // this, ENTER and confirm would take the parameter branch instead of the table-range
            // branch.
            editMode = EditItemType.TABLE_VALUE;

            // The name is fixed by the current table range and cannot be edited; from and to keep
            // the values showParameterEditor wrote, by default -5.0 and 5.0.
            final ExpressionView nameView = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_name);
            nameView.setText(functionManager.tableValueRange.getName());
            nameView.setEnabled(false);
            final ExpressionView stepWidthView = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_step_width);
            stepWidthView.setText(functionManager.tableValueRange.getStepWidth() + "");
        }
        else if (editMode == EditItemType.VALUE_LIST) {
            // List and derivative modes get their editors directly, with the mode spinner hidden.
            showValueListEditor();
        }
        else if (editMode == EditItemType.POINT_LIST) {
            showPointListEditor();
        }
        else if (editMode == EditItemType.DERIVATIVE) {
            showDerivativeEditor();
        }
        // The normal editor with mode selection.
        else {
            // setSelection with the mode's ordinal leads to onItemSelected, which builds the
            // matching editor.
            modeSpinner.setClickable(true);
            modeSpinner.setVisibility(View.VISIBLE);
            modeSpinner.setSelection(editMode.ordinal());
        }
    }


    @Override
    public final void onToggle(boolean secondMode) {
    }


    /**
     * All key actions: visibility of keyboard and response to pressed keys.
     */
    @Override
    public final void onKeyPressed(CalcToken token) {
        // Forwarded first so that the table adapter of a list editor sees the key before this
        // fragment acts on it.
        for (KeyActionListener listener :  editListeners) {
            listener.onKeyPressed(token);
        }

        // Both flags are switched back on for each press because onKeyReleased may switch them off
        // at the piecewise text limits.
        inputController.cursorMoveEnabled = true;
        inputController.editingEnabled = true;

        switch (token) {
        // When the keyboard is hidden, hide the cursor of the editor.
        case HIDE:
            // expressionView is only set by the single-value and expression editors, so it can be
            // null here.
            if (expressionView != null) {
                expressionView.setCursorVisible(false);
                expressionView.dismissParameterInfo();
                // Eliminate possibly coincident selection bounds.
                expressionView.setSelection(0);
            }
            break;
        // ENTER when no placeholders in expressions.
        case ENTER:
            // ENTER confirms only in modes where a finished entry can be checked for placeholders.
            switch (editMode) {
            case PARAMETER:
            case TABLE_VALUE:
                // Confirms only if none of the parameter fields still has a placeholder; one such
                // field stops the loop and leaves the dialog open.
                boolean noPlaceholder = true;
                for (ExpressionView expressionView : expressionViews) {
                    if (inputController.checkPlaceholder(expressionView)) {
                        noPlaceholder = false;
                        break;
                    }
                }
                if (noPlaceholder) {
                    confirmButton.performClick();
                }
                // Returns so the key is not handled again after the inner switch.
                return;
            // List and derivative editors ignore ENTER and are confirmed only through the button.
            case VALUE_LIST:
            case POINT_LIST:
            case DERIVATIVE:
                return;
            default:
                // In other modes, such as FUNCTION or PIECEWISE_FUNCTION, the single expression
                // must be free of placeholders before ENTER confirms.
                if (!inputController.checkPlaceholder(expressionView)) {
                    confirmButton.performClick();
                    return;
                }
                break;
            }

        default:
            break;
        }
    }


    /**
     * Handle cursor limits.
     */
    @Override
    public final void onKeyReleased(CalcToken token) {
        // Releases are forwarded as well, so list adapters see each press and release pair.
        for (KeyActionListener listener :  editListeners) {
            listener.onKeyReleased(token);
        }

        switch (token) {
        // Protects the fixed prefix of a piecewise expression: the class simple name "Piecewise"
        // has 9 characters, so with the cursor at index 10 or less deletion is blocked.
        case DEL:
        case DEL_ALL:
            if (editMode == EditItemType.PIECEWISE_FUNCTION
              && expressionView.getSelectionStart() <= Piecewise.class.getSimpleName().length() + 1) {
                inputController.editingEnabled = false;
            }
            break;

        // Uses the same bound of 10 characters, so the cursor cannot move left into the
        // "Piecewise" prefix.
        case CURSOR_LEFT:
            if (editMode == EditItemType.PIECEWISE_FUNCTION
              && expressionView.getSelectionStart() <= Piecewise.class.getSimpleName().length() + 1) {
                inputController.cursorMoveEnabled = false;
            }
            break;

        case CURSOR_RIGHT:
            // At the right end of a piecewise expression, moving right adds room for a new case
            // instead of leaving the expression.
            if (editMode == EditItemType.PIECEWISE_FUNCTION) {
                // Applies when the selection ends within the last two characters; for a text of
                // length 20, ends at 18 or more qualify.
                if (expressionView.getSelectionEnd() >= expressionView.getText().length() - 2) {
                    InputController kc = inputController;
                    EditText view = expressionView;
                    // Both ends lie just before the last character, so for length 20 the range is
                    // the empty range at 19 and nothing is overwritten.
                    int start = expressionView.getText().length() - 1;
                    int end = expressionView.getText().length() - 1;
                    String toInsert = ",";
                    // The controller takes the view's current text and selection before it edits,
                    // and after replaceText the view's whole text is replaced with the
                    // controller's expressionText.
                    kc.captureState(view);
                    // Two commas are inserted, one for each of the two new slots of the added
                    // case.
                    kc.replaceText(toInsert + toInsert, start, end);
                    Editable e = view.getText();
                    e.replace(0, view.length(), kc.expressionText);
                    // The controller's selection is applied only while it lies inside the text,
                    // since setSelection throws an IndexOutOfBoundsException for positions past
                    // the end.
                    if (kc.mSelectionStart >= 0 && kc.mSelectionStart < view.length()) {
                        view.setSelection(kc.mSelectionStart, kc.mSelectionEnd);
                    }

                    // Moves the cursor one step left of where the controller's selection placed
                    // it.
                    expressionView.setSelection(expressionView.getSelectionStart() - 1);
                }
                // With the cursor at the last or final position there is nothing left to enter, so
                // right moves are blocked.
                if (expressionView.getSelectionEnd() >= expressionView.getText().length() - 1) {
                    inputController.cursorMoveEnabled = false;
                }
            }
            break;

        default:
            break;
        }
    }


    /**
     * The control button click handlers: clicking functions to evaluate.
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; each editor registers this fragment as click listener for its own
        // fields.
        switch (view.getId()) {

        case R.id.cancel_button:
            ((EditActivity) getActivity()).close();
            break;

        case R.id.title_text_view:
            // In fixed modes the spinner is GONE, and a title tap does nothing.
            if (modeSpinner.getVisibility() != View.GONE) {
                modeSpinner.performClick();
            }
            break;

        // The four parameter fields share one cursor: only the tapped field shows it, and it then
        // takes focus.
        case R.id.expression_parameter_from:
        case R.id.expression_parameter_name:
        case R.id.expression_parameter_to:
        case R.id.expression_parameter_step_width:
            final int viewId = view.getId();
            int[] rawIds = {R.id.expression_parameter_from, R.id.expression_parameter_to,
              R.id.expression_parameter_step_width, R.id.expression_parameter_name};

            for (int id : rawIds) {
                ((ExpressionView) contentLayout.findViewById(id)).setCursorVisible(viewId == id);
            }
            contentLayout.findViewById(viewId).requestFocus();

            break;

        case R.id.expression_simple_expression:
            // Attaching routes keyboard input into the tapped expression field.
            inputController.attach((ExpressionView) view);
            break;

        // Accept the entered / selected data.
        case R.id.confirm_button:
            // functionName stays "" when no editor has set a function spinner; it becomes null
            // when a spinner exists but has nothing selected, which aborts with a message and
            // closes the editor.
            Double xValue = null;
            String functionName = "";
            TermEvaluator.ASimpleTermEvaluatorCallback evaluatorCallback = null;
            if (functionSpinner != null) {
                if (functionSpinner.getSelectedItem() != null) {
                    functionName = functionSpinner.getSelectedItem().toString();
                    // The callback is created only for a real selection, so it is null whenever
                    // the spinner is missing.
                    evaluatorCallback = new EvaluationCallback(this, functionName);
                } else {
                    functionName = null;
                }
            }
            if (functionName == null) {
                EditActivity activity = (EditActivity) getActivity();
                UIUtils.show(activity, true, R.string.msg_select_function);
                activity.close();
                return;
            }
            switch (editMode) {

            case SINGLE_VALUE:
                // evaluateToDouble gives null for text that is not a number, and the editor then
                // stays open.
                xValue = FunctionManager.evaluateToDouble(expressionView.getExpressionText());
                if (xValue != null) {
                    String derivationFunction = expressionView.getExpressionText();
                    functionManager.notifyXForDerive(xValue);
                    ((EditActivity) getActivity()).close();
                }
                break;

            case FUNCTION:
            case PIECEWISE_FUNCTION:
                // The expression must be free of placeholders and not empty before a definition is
                // built.
                if (!inputController.checkPlaceholder(expressionView)) {
                    if (this.expressionView == null || this.expressionView.getExpressionText().isEmpty()) {
                        UIUtils.show(getActivity(), true, R.string.msg_use_function, functionName);
                        break;
                    }

                    // The definition reads name=expression, for example "f=x^2" from the spinner
                    // name "f" and the text "x^2", and is calculated with the callback that
                    // handles the result.
                    String functionDefinition = functionName + "=" + expressionView.getExpressionText();
                    Term term = new Term(functionDefinition);
                    term.calculate(false, evaluatorCallback, false);
                } else {
                    UIUtils.show(getActivity(), true, R.string.msg_use_correct_placeholders);
                }
                break;

            case DERIVATIVE:
                // replacedName stays null unless a different selected name should be replaced.
                String replacedName = null;
                String selectedFunction = null;
                if (functionSpinner != null) {
                   selectedFunction = functionSpinner.getSelectedItem().toString();
                }
                final Object selected = ((Spinner) contentLayout.findViewById(R.id.derivative_expression_current_function))
                        .getSelectedItem();
                if (selectedFunction != null) {
                    // The derivative order is the number of apostrophes in the chosen name, so
                    // "f''" gives order 2; the name needs at least one apostrophe, since group()
                    // is read after find().
                    Matcher matcher = Pattern.compile("('+)").matcher(selectedFunction);
                    matcher.find();
                    int order = matcher.group().length();

                    // The function picked in the second spinner gives a name and a variable, which
                    // form the signature, for example f(x).
                    Pair nameAndSignature = Function.extractFunction(selected.toString());
                    AST signature = new AST(F.predefinedSymbol((String) nameAndSignature.first),
                            F.predefinedSymbol((String) nameAndSignature.second));
                    // Create the differential including its signature.
                    AST differential = new AST(F.Derivative, signature, F.predefinedSymbol((String) nameAndSignature.second),
                            F.integer(order));
                    Function function = new Function(F.predefinedSymbol(functionName), differential, false);

                    // Replacement happens only if useSelectedName is set and selectedName is
                    // non-empty and differs from the chosen derivative name; otherwise null is
                    // passed.
                    if (useSelectedName && selectedName != null && !"".equals(selectedName) && !selectedName.equals(selectedFunction)) {
                        replacedName = selectedName;
                    }
                    AppMath.instance.functionManager.replaceFunction(replacedName, function);
                    // The callback exists here because reaching this point needs a non-null
                    // spinner selection, checked above.
                    evaluatorCallback.onThreadFinished(function.getBody());
                }
                break;

            case PARAMETER:
                // Each field must be a plain number for Double.valueOf; any other text throws
                // NumberFormatException, and its message is shown while the editor stays open.
                try {
                    Double from = Double.valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_from))
                            .getExpressionText());
                    Double to = Double.valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_to))
                            .getExpressionText());
                    // Bounds given in reverse order are swapped, so from 5 and to -5 become the
                    // range -5 to 5.
                    if (from > to) {
                        final Double c = from;
                        from = to;
                        to = c;
                    }

                    // The step width is passed on unchecked in parameter mode.
                    Double step = Double.valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_step_width))
                            .getExpressionText());
                    String name = ((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_name)).getExpressionText();
                    functionManager.setPredefinedParameter(name, from, to, step);
                    ((EditActivity) getActivity()).close();
                }
                catch (NumberFormatException e) {
                    UIUtils.show(getActivity(), false, e.getMessage());
                }

                break;
            case TABLE_VALUE:
                try {
                // Parses like the parameter branch, including the swap of reversed bounds.
                Double from = Double.valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_from))
                        .getExpressionText());
                Double to = Double.valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_to))
                        .getExpressionText());
                if (from > to) {
                    final Double c = from;
                    from = to;
                    to = c;
                }
                Double step = Double
                        .valueOf(((ExpressionView) contentLayout.findViewById(R.id.expression_parameter_step_width)).getExpressionText());
                // Only a positive step width is accepted; 0 or a negative value shows a message
                // and keeps the editor open.
                if (step > 0) {
                    // Sanity.
                    final FunctionTableValueRange valueRange = functionManager.tableValueRange;
                    // The table range keeps its current name and takes the new bounds and step
                    // width.
                    final String name = valueRange.getName();
                    functionManager.setTableValueRange(new FunctionTableValueRange(name, from, to, step));
                    ((EditActivity) getActivity()).close();
                } else {
                    UIUtils.show(getActivity(), true, R.string.msg_use_bottom_greater_top);
                }
                }
                catch (NumberFormatException e) {
                    UIUtils.show(getActivity(), false, e.getMessage());
                }
                break;

            case VALUE_LIST:
                // The mode's default name is used when the name field is empty; the editor closes
                // only if every row was valid.
                if (collectValues(getString(R.string.mode_value_list))) {
                    ((EditActivity) getActivity()).close();
                }
                else {
                    UIUtils.show(getActivity(), true, R.string.msg_use_proper_list);
                }
                break;
            case POINT_LIST:
                if (collectValues(getString(R.string.mode_point_list))) {
                    ((EditActivity) getActivity()).close();
                }
                else {
                    UIUtils.show(getActivity(), true, R.string.msg_use_proper_list);
                }
                break;
            default:
                break;
            }

        default:
            break;
        }
    }


    /**
     * Builds a list expression from the table rows and assigns it to a named list. One column
     * gives a list of numbers, two give a list of x and y pairs; checked rows are skipped. Returns
     * false when the list view is missing or any row fails, and true after the assignment.
     */
    private boolean collectValues(final String placeholderSuffix) {
        final ListView list = (ListView) contentLayout.findViewById(R.id.list);
        if (list != null) {
            final DataSetAdapter adapter = (DataSetAdapter) list.getAdapter();
            // The edit still open in a cell is committed first, so the data sets hold its value.
            adapter.commitEdit();
            IAST myValueList = F.List();
            // All columns are read by the first column's row count, so the second column needs at
            // least as many rows.
            final List<String> firstRow = ((StatisticDataSet) adapter.dataSets.get(0)).getValues(false);
            final int rowCount = firstRow.size();
            if (adapter.dataSets.size() == 1) {
                for (int i = 0; i < rowCount; i++) {
                    // Rows marked in rowChecked are left out of the result.
                    if (!adapter.rowChecked[i]) {
                        final String firstField = firstRow.get(i);
                        // Empty cells, such as the blank row added for new input, are skipped
                        // instead of rejected.
                        if (!firstField.equals("")) {
                            IExpr parsedX = Parser.parse(ExpressionFormatter.stripAngleBrackets(firstField), Parser.Mode.Gtr2Expr);
                            // The cell counts as valid if it evaluates to a number; "1/2" passes
                            // and is stored as parsed, while "x" discards the whole list.
                            if (!F.evaln(parsedX).isNumber()) {
                                myValueList = null;
                                break;
                            }
                            myValueList.add(parsedX);
                        }
                    }
                }
            } else {
                // Pair mode: both cells of a row must be numeric, and a row with both cells empty
                // is skipped.
                final List<String> secondRow = ((StatisticDataSet) adapter.dataSets.get(1)).getValues(false);
                for (int i = 0; i < rowCount; i++) {
                    if (!adapter.rowChecked[i]) {
                        final String firstField = firstRow.get(i);
                        final String secondField = secondRow.get(i);
                        final boolean xEmpty = TextUtils.isEmpty(firstField);
                        final boolean yEmpty = TextUtils.isEmpty(secondField);
                        if (!xEmpty && !yEmpty) {
                            IAST tupel = F.List();
                            IExpr parsedX = Parser.parse(ExpressionFormatter.stripAngleBrackets(firstField), Parser.Mode.Gtr2Expr);
                            IExpr parsedY = Parser.parse(ExpressionFormatter.stripAngleBrackets(secondField), Parser.Mode.Gtr2Expr);
                            if (F.evaln(parsedX).isNumber() && F.evaln(parsedY).isNumber()) {
                                tupel.add(parsedX);
                                tupel.add(parsedY);
                                myValueList.add(tupel);
                            }
                            else {
                                myValueList = null;
                                break;
                            }
                        }
                        else {
                            // A half-filled row, such as x "1" with an empty y, discards the whole
                            // list.
                            if (xEmpty && yEmpty) {
                                continue;
                            }
                            myValueList = null;
                            break;
                        }
                    }
                }
            }

            // If successful, update existing value list or create new one.
            if (myValueList != null) {
                // A non-empty name field overrides the default name passed in.
                String listName = placeholderSuffix;
                EditText editText = (EditText) contentLayout.findViewById(R.id.expression_linked_value_name);
                Editable listNameEditable = editText == null ? null : editText.getText();
                if (!TextUtils.isEmpty(listNameEditable)) {
                    listName = listNameEditable.toString();
                }

                IStringX s = F.stringx(listName);
                // Both value and point lists are stored in valueList; an existing object is
                // updated, otherwise a new one is created.
                if (valueList != null) {
                    valueList.setName(s);
                    valueList.setDefinition(myValueList);
                }
                else {
                    valueList = new ValueList(s, myValueList);
                }
                // The assignment name=list is calculated at once, so the evaluator knows the list
                // under that name.
                new Term(s + "=" + myValueList).calculateTermImmediately(false, true);
                return true;
            }
        }
        return false;
    }


    /**
     * Reacts to changes of the function mode spinner. Shows the according
     * editor, depending on the selected function mode.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View parentView, int position, long id) {

        // Modes without a case here, such as SINGLE_VALUE or TABLE_VALUE, build no editor.
        EditItemType item = EditItemType.values()[position];
        switch (item) {
        case PARAMETER:
            showParameterEditor();
            break;
        case DERIVATIVE:
            showDerivativeEditor();
            break;
        case FUNCTION:
            showExpressionEditor(R.layout.expression_simple);
            break;
        case VALUE_LIST:
            showValueListEditor();
            break;
        case POINT_LIST:
            showPointListEditor();
            break;
        case PIECEWISE_FUNCTION:
            showExpressionEditor(R.layout.expression_piecewise);
            // showExpressionEditor sets editMode to FUNCTION, so piecewise mode is restored after
            // it.
            editMode = EditItemType.PIECEWISE_FUNCTION;

            FunctionManager manager = functionManager;
            List<String> availableFunctions = new ArrayList<String>();
            // functionNameInUse and functionNames are parallel by index; only names whose flag is
            // false are offered.
            Boolean[] functionNameInUse = manager.functionNameInUse;
            for (int i = 0; i < functionNameInUse.length; i++) {
                boolean inUse = functionNameInUse[i];
                if (!inUse) {
                    availableFunctions.add(manager.functionNames[i]);
                }
            }

            // Replaces the adapter that showExpressionEditor put on the same spinner, so only
            // unused names can be chosen.
            functionSpinner = (Spinner) contentLayout.findViewById(R.id.expression_function_name);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_function_spinner, availableFunctions);
            adapter.setDropDownViewResource(R.layout.item_function_spinner);
            functionSpinner.setAdapter(adapter);
            functionSpinner.setOnItemSelectedListener(new PiecewiseSpinnerListener(this));

            ((ExpressionView) contentLayout.findViewById(R.id.expression_piecewise_tail))
                    .setText(this.getString(R.string.expression_piecewise_tail));

            ((ExpressionView) contentLayout.findViewById(R.id.expression_piecewise_last_condition)).setText(getString(R.string.otherwise));

            ((ExpressionView) contentLayout.findViewById(R.id.expression_piecewise_first_case))
                    .setText(getString(R.string.piecewise_first_case));

            ((ExpressionView) contentLayout.findViewById(R.id.expression_piecewise_first_condition))
                    .setText(getString(R.string.piecewise_first_condition));

            break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Sets up the list name field: it takes no focus and allows no selection, and it opens through
     * FocusOnClickListener2. Its text is the value list's name, else the point list's name, else
     * the suffix.
     */
    private EditText createNameField(final ViewGroup view, final String suffix) {
        final EditText nameView = (EditText) view.findViewById(R.id.expression_linked_value_name);

        nameView.setFocusable(false);
        nameView.setOnClickListener(new FocusOnClickListener2(this));
        nameView.setTextIsSelectable(false);
        nameView.setCustomSelectionActionModeCallback(new NoOpActionModeCallback(this));

        nameView.setText((valueList != null && !TextUtils.isEmpty(valueList.getName())) ? valueList.getName()
                : (pointList != null && !TextUtils.isEmpty(pointList.getName())) ? pointList.getName() : suffix);

        return nameView;
    }


    private void showValueListEditor() {
        // editMode is set here so that both the spinner path and onResume confirm as a value list.
        editMode = EditItemType.VALUE_LIST;
        expressionViews.clear();

        contentLayout.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(R.layout.expression_list_value, contentLayout, true);

        final EditText nameView = createNameField(contentLayout, getString(R.string.mode_value_list));

        // A value list only has a single column.
        contentLayout.findViewById(R.id.header_first_column).setVisibility(View.INVISIBLE);
        contentLayout.findViewById(R.id.header_second_column).setVisibility(View.GONE);

        final ListView list = (ListView) contentLayout.findViewById(R.id.list);
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Existing values are shown as text with a blank row added, so [1.0, 2.5] gives the rows
        // "1.0", "2.5" and "".
        List<String> values = new ArrayList<String>();
        if (valueList != null) {
            for (double value : valueList.getValues()) {
                values.add(((Double) value).toString());
            }
        }
        values.add("");

        final StatisticDataSet nData = new StatisticDataSet(StatisticDataSet.Type.METRIC,
                StatisticDataSet.Generator.MANUALLY, "", values);
        List<StatisticDataSet> data = new ArrayList<StatisticDataSet>();
        data.add(nData);

        final DataSetAdapter adapter = new DataSetAdapter(getActivity(), data, inputController,
                nameView, list);
        // The adapter is added to the forwarded key listeners so table cells receive keyboard
        // input; it replaces the adapter of a list shown before.
        editListeners.clear();
        editListeners.add(adapter);

        // The extra button on the list layout opens a dialog through ConfirmDialogClickListener,
        // which gets this fragment and the adapter.
        contentLayout.findViewById(R.id.av_button).setOnClickListener(new ConfirmDialogClickListener(this, adapter));

        list.setAdapter(adapter);
    }


    private void showPointListEditor() {
        // Same structure as the value list editor, but with an x column and a y column.
        editMode = EditItemType.POINT_LIST;
        expressionViews.clear();

        contentLayout.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(R.layout.expression_list_value, contentLayout, true);

        final EditText nameView = createNameField(contentLayout, getString(R.string.mode_point_list));

        final ListView list = (ListView) contentLayout.findViewById(R.id.list);
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        list.setItemsCanFocus(true);

        // x and y strings are built in step and each gets a trailing blank row, so both columns
        // have the same row count that collectValues relies on.
        List<String> xValues = new ArrayList<String>();
        List<String> yValues = new ArrayList<String>();
        if (pointList != null) {
            for (DoublePointForFunction value : pointList.getValues()) {
                xValues.add(String.valueOf(value.getX()));
                yValues.add(String.valueOf(value.getY()));
            }
        }

        xValues.add("");
        yValues.add("");

        final StatisticDataSet nData1 = new StatisticDataSet(StatisticDataSet.Type.METRIC,
                StatisticDataSet.Generator.MANUALLY, "x", xValues);

        final StatisticDataSet nData2 = new StatisticDataSet(StatisticDataSet.Type.METRIC,
                StatisticDataSet.Generator.MANUALLY, "y", yValues);

        List<StatisticDataSet> data = new ArrayList<StatisticDataSet>();
        data.add(nData1);
        data.add(nData2);

        final DataSetAdapter adapter = new DataSetAdapter(getActivity(), data, inputController,
                nameView, list);
        editListeners.clear();
        editListeners.add(adapter);

        // Point lists use ConfirmDialogClickListenerAlt instead of the value list's dialog
        // listener.
        contentLayout.findViewById(R.id.av_button).setOnClickListener(new ConfirmDialogClickListenerAlt(this, adapter));

        list.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        // Undoes the addListener call from onResume, so each resume and pause pair leaves the
        // controller's listeners as before.
        inputController.removeListener(this);
        super.onPause();
    }


    private void showDerivativeEditor() {
        // The keyboard is hidden because this editor uses spinners only.
        inputController.hide();

        expressionViews.clear();
        contentLayout.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(R.layout.expression_derivative, contentLayout, true);

        final Spinner variable = (Spinner) contentLayout.findViewById(R.id.derivative_expression_current_function);
        functionSpinner = (Spinner) contentLayout.findViewById(R.id.expression_function_name);
        final List<String> functionNames = new ArrayList<String>();
        final List<String> shorts = new ArrayList<String>();
        // Only DEFAULT-type functions are offered; full names and short names are collected in
        // parallel lists with the same indices.
        for (Function function : functionManager.getFunctions()) {
            switch (function.getType()) {
                case DEFAULT:
                    functionNames.add(function.getName());
                    shorts.add(function.getShortName());
                    break;
                default:
                    continue;
            }
        }

        final Function selectedFunction = functionManager.getFunction(functionIndex);

        final ArrayAdapter<String> autonomousAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_function_spinner,
                functionNames);

        autonomousAdapter.setDropDownViewResource(R.layout.item_function_spinner);
        variable.setAdapter(autonomousAdapter);
        // The listener gets the spinner and the function at functionIndex, which may be null.
        variable.setOnItemSelectedListener(new FunctionSpinnerListener(this, variable, selectedFunction));
        editMode = EditItemType.DERIVATIVE;
        if (selectedFunction != null) {
            // Preselect the function in the spinner.
            int position = shorts.indexOf(selectedFunction.getShortName().replaceAll("'", ""));
            // Index 0 is skipped because the spinner already starts at its first entry, and -1,
            // meaning not found, is skipped too.
            if (position > 0) {
                variable.setSelection(position);
            }
        }
    }


    /**
     * Creates the Expression Editor Fragment Layout for Functions or Piecewise
     * Functions.
     */
    private void showExpressionEditor(int layoutResId) {
        expressionViews.clear();

        // Piecewise mode uses this method and then sets its own mode afterwards.
        editMode = EditItemType.FUNCTION;
        contentLayout.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResId, contentLayout, true);

        expressionView = (ExpressionView) contentLayout.findViewById(R.id.expression_simple_expression);

        // Autocomplete suggestions come from the keyboard's input aliases for the current angle
        // mode, and ExpressionTokenizer splits the text into the tokens that get completed.
        KeyAdapter keyAdapter = new KeyAdapter(getActivity(),
                KeyManager.get(getActivity()).getInputAliasList(true, false, KeyboardHelper.getGlobalAngleMode()));
        expressionView.setAdapter(keyAdapter);
        expressionView.setTokenizer(new ExpressionTokenizer());
        expressionView.setOnClickListener(this);
        // The click is routed to onClick, which attaches this view to the keyboard controller.
        expressionView.performClick();
        expressionView.requestFocus();

        final int cursorColor = getResources().getColor(R.color.black);
        expressionView.cursorPaint.setColor(cursorColor);

        functionSpinner = (Spinner) contentLayout.findViewById(R.id.expression_function_name);

        // The name choices are all DEFAULT function names together with the built-in
        // functionNames; the set removes names found in both.
        Set<String> set = new HashSet<String>();
        List<Function> functions = functionManager.getFunctions();

        List<String> buildinNames = Arrays.asList(functionManager.functionNames);

        for (Function function : functions) {
            if (Function.Type.DEFAULT == function.getType()) {
                set.add(function.getName());
            }
        }

        set.addAll(buildinNames);
        String array[] = set.toArray(new String[set.size()]);
        // Sorted with LengthThenAlphaComparator so the spinner and the FunctionNameSpinnerListener
        // share one array order.
        Arrays.sort(array, new LengthThenAlphaComparator(this));
        List<String> freeFunctionNames = Arrays.asList(array);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_function_spinner, array);
        adapter.setDropDownViewResource(R.layout.item_function_spinner);
        functionSpinner.setAdapter(adapter);
        functionSpinner.setOnItemSelectedListener(new FunctionNameSpinnerListener(this, array));

        // Default name for free choice.
        selectedName = functionManager.getFreeFunctionName();

        // Set initial function name in spinner and remember name.
        Function function = functionManager.getFunction(functionIndex);
        // An existing function at functionIndex overrides the free default name.
        if (function != null) {
            selectedName = function.getName();
        }
        // indexOf gives -1 when selectedName is not among the offered names.
        int index = freeFunctionNames.indexOf(selectedName);
        Integer integer = index;
        functionSpinner.setSelection(index);
    }


    /**
     * Creates the Editor for Parameters.
     */
    private void showParameterEditor() {
        // Set before the fields are built; the table-range path in onResume resets it afterwards.
        editMode = EditItemType.PARAMETER;

        expressionViews.clear();
        contentLayout.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(R.layout.expression_parameters, contentLayout, true);

        final ExpressionView start = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_from);
        // Default range -5.0 to 5.0 with step 1.0 and an empty name, used when no parameterSymbol
        // is given.
        start.setText("-5.0");

        final ExpressionView end = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_to);
        end.setText("5.0");

        final ExpressionView stepWidth = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_step_width);
        stepWidth.setText("1.0");

        final ExpressionView parameterName = (ExpressionView) contentLayout.findViewById(R.id.expression_parameter_name);
        parameterName.setText("");

        // For an existing parameter, its stored minimum, maximum, step width and name replace the
        // defaults.
        if (parameterSymbol != null) {
            ParameterDefinition parameterDefinition = functionManager.getParameterDefinition(parameterSymbol);
            start.setText(parameterDefinition.getMin() + "");
            end.setText(parameterDefinition.getMax() + "");
            stepWidth.setText(parameterDefinition.getStepWidth() + "");
            parameterName.setText(parameterSymbol.toString());
        }

        // All four fields are attached to the keyboard controller so each can receive input.
        inputController.attach(start);
        inputController.attach(end);
        inputController.attach(stepWidth);
        inputController.attach(parameterName);

        start.setOnClickListener(this);
        end.setOnClickListener(this);
        stepWidth.setOnClickListener(this);
        parameterName.setOnClickListener(this);

        // Registered for the ENTER placeholder check, in the order from, to, step width, name.
        expressionViews.add(start);
        expressionViews.add(end);
        expressionViews.add(stepWidth);
        expressionViews.add(parameterName);
        // Clicking start runs the shared-cursor branch of onClick, so the from field starts with
        // the cursor and focus.
        start.performClick();
    }
}
