/*
 * Drives a custom on-screen keyboard that edits calculator expressions in the focused EditText.
 * For each key, onKey copies the field's text and selection into expressionText, mSelectionStart
 * and mSelectionEnd with captureState. It then edits that copy through handleKeyAction or a plain
 * replaceText, runs reformatLists and, in input mode 1, formatExpression and selectPlaceholder,
 * and finally writes text and selection back to the view and notifies KeyActionListeners. Every
 * private helper reads and writes only those three shared fields, so captureState (or direct
 * assignment followed by updateText) must come before them and the write-back must come last.
 * Placeholders are the characters '$' and '#', and nested list blocks are located by counting
 * bracket depth. The class also shows, hides and attaches the keyboard to ExpressionView
 * instances.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.common.base.Strings;

import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.ui.activity.CatalogActivity;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.helper.MatrixStringHelper;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.util.helper.RegExHelper;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the keyboard's action listener when the constructor receives no other one. As an
 * ExpressionListener, its onExpressionClick inserts a clicked expression through the same edit
 * path a key takes.
 */
public class InputController implements ExpressionListener, KeyboardView.OnKeyboardActionListener {
    /**
     * Host activity; its window supplies the focused view for onKey and onExpressionClick and
     * receives the soft-input mode set in the constructor.
     */
    public Activity mActivity;
    /**
     * Keyboard view driven by this controller; its popup state is checked before an edit and the
     * popup is dismissed after one.
     */
    public CustomKeyboardView keyboardView;
    /**
     * Optional; show and hide call its onToggle with true or false only when it is set.
     */
    public ToggleListener2 keyboardListener;
    /**
     * Decides in handleKeyAction whether SIN through ARC_COT keys are swapped for other registered
     * tokens; set to DEG by the constructor and sent as its ordinal to the catalog screen.
     */
    public AngleMode angleMode;

    /**
     * Working copy of the edited text, meaningful only after captureState or a direct assignment;
     * every edit helper rewrites this string rather than the view.
     */
    public String expressionText;
    /**
     * Selection start as an offset into expressionText, equal to mSelectionEnd when there is only
     * a cursor; a negative value is treated as no selection by hasSelection.
     */
    public int mSelectionStart;
    public int mSelectionEnd;
    /**
     * True when the captured field is an ExpressionView; only then does enter produce an
     * ExpressionData instead of going through handleKeyAction.
     */
    public boolean expressionMode;
    /**
     * Copy-on-write set: listeners may add or remove themselves while being notified without
     * breaking the loop, and adding the same listener twice keeps a single entry.
     */
    private Set<KeyActionListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Value 1 turns on formatExpression and placeholder selection after each edit; any other value
     * leaves the text as typed apart from list reformatting.
     */
    public int inputMode = 1;
    /**
     * When false, the four cursor keys are consumed without moving anything.
     */
    public boolean cursorMoveEnabled = true;
    /**
     * When false, DEL and DEL_ALL are consumed without changing the text.
     */
    public boolean editingEnabled = true;


    /**
     * Layout resource every Keyboard is built from; later rebuilds change only the mode.
     */
    private int keyboardLayoutRes;
    /**
     * Mode id passed with the layout to the Keyboard constructor; applyKeyboardLayout compares
     * requested modes against it so an identical keyboard is not rebuilt.
     */
    private int keyboardMode;

    private static final Logger LOG = LoggerFactory.getLogger(InputController.class);

    /**
     * Map of the platform virtual keyboard, used by onKey to turn codes that handleKeyAction left
     * unhandled into a display character.
     */
    private static KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);


    //region String Arrays
    private static final String[] functionNames = AppMath.instance.primaryNames;
    /**
     * Both arrays are read once from AppMath.instance at class load; their entries are joined into
     * regex alternations that recognise constants written as <name> and names followed by an
     * opening bracket.
     */
    private static final String[] suffixNames = AppMath.instance.secondaryNames;
    //endregion

    public static String[] getFunctionNames() {
        return functionNames;
    }

    public static String[] getSuffixNames() {
        return suffixNames;
    }

    /**
     * Wires the given keyboard view to this controller. The view learns the host activity and uses
     * this object as popup host, and it receives a Keyboard built from layoutResId and
     * keyboardMode. Its key events go to the given listener, or to this controller's onKey when
     * that listener is null.
     */
    public InputController(Activity activity, CustomKeyboardView mKeyboardView, int layoutResId, int keyboardMode, KeyboardView.OnKeyboardActionListener listener) {
        this.mActivity = activity;
        this.keyboardLayoutRes = layoutResId;
        this.keyboardMode = keyboardMode;

        // Create the Keyboard objects and add callback to the views.
        this.keyboardView = mKeyboardView;
        keyboardView.mActivity = mActivity;
        keyboardView.popupKeyboard = this;
        keyboardView.setKeyboard(new Keyboard(activity, layoutResId, keyboardMode));



        // Key previews are turned off so pressed keys show no enlarged preview.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener == null ? this : listener);
        // Hide the standard keyboard initially
        this.mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        angleMode = AngleMode.DEG;
    }

    /**
     * Uses a fixed layout resource and no external listener, so this controller handles the keys
     * itself.
     */
    public InputController(Activity activity, CustomKeyboardView mKeyboardView, int keyboardMode) {
        this(activity, mKeyboardView, 2131034112, keyboardMode, null);
    }

    /**
     * True for every character outside ASCII letters and digits, round and square brackets, the
     * dot and the angle brackets. For example '+' and ',' are separators, while 'x', '7' and '<'
     * are not; getPrecedingToken and getFollowingToken return an empty operand at once on a
     * separator.
     */
    private static boolean isSeparatorChar(char c) {
        return !String.valueOf(c).matches("[0-9a-zA-Z\\[\\]\\(\\)\\.<>]");
    }

    public final void setShiftState(boolean switchCase) {
        // Chooses between two fixed keyboard modes; the MODE_NUMERIC and MODE_ALPHA_NUMERIC keys
        // select the same two modes.
        applyKeyboardLayout(switchCase ? 2131427332 : 2131427330);
    }

    private void applyKeyboardLayout(int layoutRes) {
        // A rebuild replaces the whole Keyboard and its key state, so it happens only when the
        // mode actually differs.
        if (this.keyboardMode != layoutRes) {
            this.keyboardMode = layoutRes;
            keyboardView.setKeyboard(new Keyboard(mActivity, this.keyboardLayoutRes, this.keyboardMode));
        }
    }

    //region Listener Management
    public final void addListener(KeyActionListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(KeyActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends onKeyPressed after an edit has been applied, while onKey sends onKeyReleased to the
     * same listeners before handling starts.
     */
    private void notifyListeners(CalcToken key) {
        for (KeyActionListener listener : listeners)
            listener.onKeyPressed(key);
    }
    //endregion

    long lastHideTime;

    /**
     * Every code first produces onKeyReleased for all listeners. HIDE then hides the keyboard and
     * returns. Other codes act only on a focused EditText that is not an ExpressionView with its
     * cursor disabled, and code 0 is ignored. An ordinary key is captured, edited, reformatted and
     * written back as one whole-text replace. The selection is restored only when its start lies
     * within the new text, and listeners are then notified and the popup closed.
     */
    @Override
    public void onKey(int inputCode, int[] nearbyCodes) {
        // Notify edit listeners about the key.
        CalcToken key = InputController.getKeyByCode(inputCode);
        for (KeyActionListener listener : listeners) {
            listener.onKeyReleased(key);
        }

        // HIDE works even without a focused field and skips all text handling.
        if (inputCode == CalcToken.HIDE.code) {
            this.lastHideTime = System.currentTimeMillis();
            hide();
            notifyListeners(key);
            return;
        }

        // Handle the key if there is a focused edit text field from us.
        View focus = mActivity.getWindow().getCurrentFocus();
        // An ExpressionView qualifies only while cursorEnabled is true, whereas any other EditText
        // always qualifies.
        boolean isFocusCapable = focus instanceof ExpressionView && ((ExpressionView) focus).cursorEnabled;
        if (focus != null && focus instanceof EditText && inputCode != 0 && (!(focus instanceof ExpressionView) || isFocusCapable)) {

            // Dismiss the popup keyboard
            if (keyboardView.popupShowing) {
                // While the popup keyboard is open, a key that is not one of its popup keys only
                // closes the popup and is otherwise ignored.
                boolean found = false;
                for (Keyboard.Key k : keyboardView.popupKeys) {
                    if (k.codes[0] != inputCode) continue;
                    found = true;
                    break;
                }
                if (!found) {
                    keyboardView.dismissPopup();
                    return;
                }
            }

            //Toggle variable keyboard layout depending on shift state
            if (inputCode == 59 && !keyboardView.caps) {
                // Code 59 flips the shifted flag of the current keyboard while caps is off, and
                // invalidate redraws the keys so their labels follow; the fallback insertion below
                // uses this flag to choose upper or lower case.
                keyboardView.getKeyboard().setShifted(keyboardView.getKeyboard().isShifted() != true);
                keyboardView.invalidate();
            } else if (inputCode == 57) {
                // Code 57 toggles caps on the keyboard view.
                keyboardView.setCaps(!keyboardView.caps);
            } else if (inputCode == CalcToken.CATALOG.code) {
                // The catalog opens only when the host is a BaseGeneratorActivity and the premium
                // check passes; the current angle mode travels as its ordinal under
                // extra.angle.mode, and the result returns with request code 1.
                if (mActivity instanceof BaseGeneratorActivity) {
                    BaseGeneratorActivity activity = (BaseGeneratorActivity) mActivity;
                    AngleMode mode = this.angleMode;
                    if (PremiumHelper.checkPremium(activity)) {
                        Intent intent = new Intent(activity, CatalogActivity.class);
                        intent.putExtra("extra.angle.mode", mode.ordinal());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                EditText edit = (EditText) focus;

                // Everything below edits the captured copy; the view stays untouched until the
                // single replace of its whole text near the end.
                captureState(edit);
                // Check for enter key
                if (inputCode == CalcToken.ENTER.code || inputCode == CalcToken.ENTER_LONG.code) {

                    // Check if the text input contains a placeholder.
                    if (hasPlaceholder())
                        UIUtils.show(mActivity, true, 2131099824);

                        // If the type of edittext is an expression field, try to parse it.
                    else if (expressionMode && edit instanceof ExpressionView) {
                        // The ExpressionView takes care of updating itself asynchronously if the expression text changed.
                        ExpressionView expressionView = (ExpressionView) edit;
                        // Enter on an expression field stores the raw text in a new
                        // ExpressionData, with the third flag set only for ENTER_LONG, and calls
                        // onHide on the change listener. The early return skips reformatting and
                        // write-back, so the field keeps its text. Enter while a '$' is present
                        // only shows a message, and then continues into handleKeyAction like any
                        // other key.
                        boolean isComplexEnter = (key == CalcToken.ENTER_LONG);
                        expressionView.expressionData = new ExpressionData(expressionView.getText().toString(), true, isComplexEnter);
                        // Notify change listener
                        if (expressionView.changeListener != null)
                            expressionView.changeListener.onHide();
                        // Notify edit listeners.
                        notifyListeners(key);
                        return;
                    }
                }

                // Handle the key action.
                boolean handled = handleKeyAction(key, edit);

                // If the key was not handled earlier, handle it as a normal input key.
                if (!handled) {
                    // Fallback insertion for keys that handleKeyAction left unhandled. LETTER keys
                    // insert their value, upper-cased while the keyboard is shifted. Any other
                    // code inserts the key character map's display label for that code, upper- or
                    // lower-cased by the same flag. The selection is replaced and the cursor
                    // placed after the new character.
                    replaceText(key.kind == TokenKind.LETTER ?
                                    (keyboardView.getKeyboard().isShifted() ? key.value.toUpperCase() : key.value) :
                                    Character.toString(keyboardView.getKeyboard().isShifted() ?
                                            Character.toUpperCase(keyCharacterMap.getDisplayLabel(inputCode)) :
                                            Character.toLowerCase(keyCharacterMap.getDisplayLabel(inputCode)))
                            , this.mSelectionStart, this.mSelectionEnd);
                }

                // Reformat lists
                reformatLists();

                // If expression mode is active, format the expression text
                if (this.inputMode == 1) {
                    // Lists are reformatted before placeholders are added, so formatExpression
                    // sees the final list text; a placeholder next to the cursor is selected only
                    // when formatting changed the text length.
                    if (formatExpression()) {
                        selectPlaceholder();
                    }
                }

                // Apply the changes to the text.
                edit.getText().replace(0, edit.length(), this.expressionText);

                // Restore the cursor.
                if (this.mSelectionStart >= 0 && this.mSelectionStart <= edit.length())
                    edit.setSelection(mSelectionStart, mSelectionEnd);

                // Notify edit listeners.
                notifyListeners(key);

                // Dismiss the popup keyboard.
                keyboardView.dismissPopup();
            }
        }
    }

    /**
     * Finds every nested list in expressionText. The regex matches 'List' plus any one character
     * twice in a row, case-insensitively, and not preceded or followed by another such piece, so
     * only the two outermost levels of a nesting start a block. Each block records its start, its
     * end just past the bracket that closes the outer level, and one RangeGroup per bracket pair
     * at depth two. Example, with '[' and ']' counted as brackets: 'List[List[1,2],List[3,4]]'
     * yields one block 0..25 with rows (10..11, 12..13) and (20..21, 22..23).
     */
    private List<RangeSet> findListBlocks() {

        List<RangeSet> result = new ArrayList<>();

        Matcher matcher = Pattern.compile("(?<!List.)" + // Negative lookbehind for "List."
                "(List.){2}" + // Two times "List." in a row
                "(?!List.)" // Negative lookahead for "List."
                , Pattern.CASE_INSENSITIVE).matcher(this.expressionText);

        while (matcher.find()) {

            RangeSet block = new RangeSet();
            block.mStart = matcher.start();

            // Group 1 captured its last repetition, so scanning starts at the inner 'List' with
            // depth 1 already standing for the outer bracket before it.
            int offset = matcher.start(1);
            int mStart = offset;
            int level = 1;

            while (level > 0 && offset < this.expressionText.length()) {
                Character c = this.expressionText.charAt(offset);

                // Increase level if this is an opening bracket
                if (CharClassifier.isOpenBracket(c)) {
                    level++;

                    // Check if this is the second opening bracket
                    if (level == 2) {
                        // Depth 2 means a row opens here; its cells start just after this bracket.
                        mStart = offset + 1;
                    }
                }
                // Decrease level if this is a closing bracket
                if (CharClassifier.isCloseBracket(c)) {

                    if (level == 2) { // If level is two, this is a list element
                        // A closing bracket at depth 2 ends the row, and the row's text is split
                        // into cells at its top-level commas.
                        block.ranges.add(parseListElements(this.expressionText.substring(mStart, offset), mStart));
                    }
                    level--;
                }
                offset++;

                // Scanning stops once the outer bracket closes; an unclosed list runs to the end
                // of the text, and mEnd becomes its length.
                if (level == 0) break;
            }
            block.mEnd = offset;
            result.add(block);
        }

        return result;
    }

    /**
     * Splits one row's text at commas outside nested brackets and returns the cells as ranges
     * shifted by start into expressionText offsets. Example: '1,(2,3)' at start 10 yields 10..11
     * and 12..17, because the inner comma is at depth 1. An empty row yields one empty cell
     * start..start. With a trailing comma, '1,' at 10 yields only 10..11, because the rest is
     * empty and the group is not.
     */
    private static RangeGroup parseListElements(String arguments, int start) {
        RangeGroup result = new RangeGroup();

        int mStart = 0;
        int level = 0;

        for (int i = 0; i < arguments.length(); i++) {
            Character c = arguments.charAt(i);

            if (c == ',' && level == 0) { // level == 0 and c == ,
                result.add(new Range(start + mStart, start + i));
                // The next cell begins after the comma, which belongs to no cell.
                mStart = i + 1;
                continue;
            }

            // Increase level if this is an opening bracket.
            if (CharClassifier.isOpenBracket(c)) {
                level++;
            }
            // Decrease level if this is a closing bracket.
            if (CharClassifier.isCloseBracket(c)) {
                level--;
            }
        }

        // Add the rest of the argument string as a single argument.
        if (mStart < arguments.length() || result.isEmpty())
            result.add(new Range(start + mStart, start + arguments.length()));

        return result;
    }

    /**
     * Target of the LEFT key inside a list, or -1 when the cursor is in no block. Only the first
     * block containing the cursor is examined, with block.indexOf used as the row index and the
     * row's own indexOf as the column. In a row after the first, the target is the end of the same
     * column in the row before it; in the first row the cursor's own position is returned, so the
     * caller leaves it in place. Example with the sample list 'List[List[1,2],List[3,4]]': a
     * cursor at 20 before '3' lies in row 1, column 0, so the target is 11, the end of '1'.
     */
    private int findCellLeft() {

        List<RangeSet> blocks = findListBlocks();

        // Find the most outer list
        for (RangeSet block : blocks) {

            if (!block.containsPosition(this.mSelectionStart))
                continue;

            // If the cursor is between two List() term, return the ending position of the left list.
            if (this.mSelectionStart == block.mEnd) {
                // A cursor exactly at the block end gets that same end back, so it stays at the
                // boundary.
                return block.mEnd;
            }

            // If the cursor is between two list blocks, return nothing to do.
            if (this.mSelectionStart == block.mEnd || this.mSelectionStart == block.mStart) {
                return -1;
            }

            // Find the containing row
            int rowIndex = block.indexOf(this.mSelectionStart);

            if (rowIndex > 0) {

                // Find the containing column
                int colIndex = block.ranges.get(rowIndex).indexOf(this.mSelectionStart);

                // Move the cursor to the left adjacent block if available
                if (colIndex >= 0) {
                    return block.ranges.get(rowIndex - 1).get(colIndex).mEnd;
                }
            } else if (rowIndex == 0) {
                return this.mSelectionStart;
            }

            return -1;
        }

        return -1;
    }


    /**
     * Mirror of findCellLeft for the RIGHT key. From any row but the last, the target is the end
     * of the same column in the next row; from the last row it is the cursor itself, and a cursor
     * at the block start gets that start. Example: a cursor at 11 after '1' in the sample list
     * lies in row 0, column 0, so the target is 21, the end of '3'.
     */
    private int findCellRight() {

        List<RangeSet> blocks = findListBlocks();

        for (RangeSet block : blocks) {

            if (!block.containsPosition(this.mSelectionStart))
                continue;

            // If the cursor is between two List() term, return the starting position of the right list.
            if (this.mSelectionStart == block.mStart) {
                return block.mStart;
            }

            // If the cursor is between two list blocks, return nothing to do.
            if (this.mSelectionStart == block.mEnd || this.mSelectionStart == block.mStart) {
                return -1;
            }

            int rowIndex = block.indexOf(this.mSelectionStart);

            // Handle end of list
            if (rowIndex >= 0 && rowIndex < block.ranges.size() - 1) {
                int colIndex = block.ranges.get(rowIndex).indexOf(this.mSelectionStart);
                if (colIndex >= 0) {
                    return block.ranges.get(rowIndex + 1).get(colIndex).mEnd;
                }
            } else if (rowIndex == block.ranges.size() - 1) {
                return this.mSelectionStart;
            }

            return -1;
        }

        return -1;
    }

    /**
     * Target of the UP key inside a list. When the cursor sits at a row's getStart, the target is
     * the getEnd of the previous row, or the block start for the first row. At the block end it is
     * the end of the last cell of the last row. Any other position inside a block returns -1, and
     * the caller then moves by token.
     */
    private int findSegmentLeft() {

        List<RangeSet> blocks = findListBlocks();

        for (RangeSet block : blocks) {

            if (!block.containsPosition(this.mSelectionStart))
                continue;

            // If the cursor is between two List() term, return the ending position of the left list.
            if (this.mSelectionStart == block.mEnd) {
                return block.ranges.getLast().getLast().mEnd;
            }

            int colIndex = block.indexOf(this.mSelectionStart);

            if (colIndex >= 0 && this.mSelectionStart == block.ranges.get(colIndex).getStart()) {
                if (colIndex - 1 < 0) {
                    return block.mStart;
                } else {
                    return block.ranges.get(colIndex - 1).getEnd();
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Mirror of findSegmentLeft for DOWN, based on mSelectionEnd so that a selection moves from
     * its right edge. At a row's getEnd the target is the next row's getStart, or the block end
     * after the last row; at the block start it is the start of the first cell.
     */
    private int findSegmentRight() {

        List<RangeSet> blocks = findListBlocks();

        for (RangeSet block : blocks) {

            if (!block.containsPosition(this.mSelectionEnd))
                continue;

            // If the cursor is between two List() term, return the starting position of the right list.
            if (this.mSelectionEnd == block.mStart) {
                return block.ranges.getFirst().getFirst().mStart;
            }

            int colIndex = block.indexOf(this.mSelectionEnd);

            if (colIndex >= 0 && this.mSelectionEnd == block.ranges.get(colIndex).getEnd()) {
                if (colIndex + 1 >= block.ranges.size()) {
                    return block.mEnd;
                } else {
                    return block.ranges.get(colIndex + 1).getStart();
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Rewrites every list block so that it keeps one spare row and one spare column of '#' cells.
     * Blocks are handled from last to first because each replacement changes the text length, and
     * the offsets of earlier blocks stay valid only while the text before them is untouched. The
     * rebuilt text from MatrixStringHelper.toString is swapped in without moving the cursor, and
     * the cursor is corrected afterwards for columns added or removed.
     */
    public final void reformatLists() {

        List<RangeSet> blocks = this.findListBlocks();

        // Process the blocks from last to first in order to avoid problems when replacing stuff
        for (int b = blocks.size() - 1; b >= 0; b--) {
            RangeSet block = blocks.get(b);

            // Detect number of columns and rows
            int rowCount = block.ranges.size();
            int colCount = 0;
            for (RangeGroup row : block.ranges) {
                // Ends with the largest row size as the column count.
                colCount = (colCount == 0 || colCount < row.size()) ? row.size() : colCount;
            }

            // Traverse to matrix
            String[][] matrix = new String[rowCount][colCount];
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                for (int colIndex = 0; colIndex < colCount; colIndex++) {
                    RangeGroup row = block.ranges.get(rowIndex);
                    if (colIndex < row.size()) {
                        Range range = row.get(colIndex);

                        // Old '#' filler cells are read back as '$', so the empty checks below
                        // treat earlier filler and typed placeholders alike; quoteReplacement
                        // keeps '$' literal, since a bare '$' in a replacement string starts a
                        // group reference.
                        String item = this.expressionText.substring(range.mStart, range.mEnd).replaceAll("#", Matcher.quoteReplacement("$"));
                        matrix[rowIndex][colIndex] = item;
                    } else {
                        row.remove();
                    }
                }
            }

            // Update the number of columns per row
            for (RangeGroup row : block.ranges) {
                colCount = (colCount == 0 || colCount < row.size()) ? row.size() : colCount;
            }

            // Detect number of rows
            int newRowCount = block.ranges.size();

            // Check whether the last row of the matrix is a empty row and should be deleted.
            boolean lastRowEmpty = true;
            // A cell counts as empty when it is null, empty or the single placeholder '$'; null
            // cells come from rows shorter than colCount.
            for (int colIndex = 0; colIndex < colCount; colIndex++) {
                if (StringHelper.isNotEmpty(matrix[rowCount - 1][colIndex]) && !matrix[rowCount - 1][colIndex].equalsIgnoreCase(Character.toString('$'))) {
                    lastRowEmpty = false;
                    break;
                }
            }

            // Delete last row if it is empty and if the row before the last row is also empty.
            if (!lastRowEmpty) {
                // A filled last row gets a new spare row after it. An empty last row is kept when
                // the row above holds content, and one row is dropped when that row is empty too,
                // so surplus empty rows shrink one at a time. Example: in a 3x3 block whose last
                // row is all '$' and whose middle row holds values, the row count stays 3.
                newRowCount++;
            } else if (rowCount > 1) {

                boolean rowBeforeLastEmpty = true;
                for (int colIndex = 0; colIndex < colCount; colIndex++) {
                   if (StringHelper.isNotEmpty(matrix[rowCount - 2][colIndex]) && !matrix[rowCount - 2][colIndex].equalsIgnoreCase(Character.toString('$'))) {
                        rowBeforeLastEmpty = false;
                        break;
                    }
                }
                if (rowBeforeLastEmpty) newRowCount--;
            }

            // Check whether the last column of the matrix is a empty column and should be deleted.
            boolean lastColEmpty = true;
            // Same emptiness test applied to the last column.
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                if (StringHelper.isNotEmpty(matrix[rowIndex][colCount - 1]) && !matrix[rowIndex][colCount - 1].equalsIgnoreCase(Character.toString('$'))) {
                    lastColEmpty = false;
                    break;
                }
            }

            // Delete last column if it is empty and if the column before the last column is also empty.
            int newColCount;
            // Columns follow the same rule as rows: a 2x2 block of values grows to 3 columns,
            // while an empty last column after another empty column gives colCount - 1.
            if (!lastColEmpty) {
                newColCount = colCount + 1;
            } else if (colCount > 1) {

                boolean colBeforeLastEmpty = true;
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    if (StringHelper.isNotEmpty(matrix[rowIndex][colCount - 2]) && !matrix[rowIndex][colCount - 2].equalsIgnoreCase(Character.toString('$'))) {
                        colBeforeLastEmpty = false;
                        break;
                    }
                }
                if (colBeforeLastEmpty) {
                    newColCount = colCount - 1;
                } else {
                    newColCount = colCount;
                }
            } else {
                newColCount = colCount;
            }

            // Copy the old matrix cells to the new matrix.
            String[][] newMatrix = new String[newRowCount][newColCount];
            // Copies whatever fits; cells of added rows or columns stay null until the filler
            // below sets them.
            for (int i = 0, il = Math.min(newRowCount, matrix.length); i < il; i++) {
                System.arraycopy(matrix[i], 0, newMatrix[i], 0, Math.min(newColCount, matrix[i].length));
            }

            // Fill the last row and the last column with placeholders.
            if (newRowCount > 1 && newColCount > 1) {
                // Filler is written only for a grid of at least two rows and two columns, and it
                // overwrites the whole last row and last column; the 2x2 block of values thus
                // becomes 3x3 with '#' along the bottom and right.
                for (int rowIndex = 0; rowIndex < newRowCount; rowIndex++) {
                    newMatrix[rowIndex][newColCount - 1] = Character.toString('#');
                }
                for (int colIndex = 0; colIndex < newColCount; colIndex++) {
                    newMatrix[newRowCount - 1][colIndex] = Character.toString('#');
                }
            }

            // Replace the matrix block with the updated one
            replaceText(MatrixStringHelper.toString(newMatrix), block.mStart, block.mEnd, false);

            // Check the cursor position
            int rowIndex = block.indexOf(this.mSelectionStart);
            // The cursor is shifted by two characters for each row before its own, rowIndex * 2.
            // In row 2 that is 4 to the right when a column was added, or 4 to the left when one
            // was dropped, in which case a placeholder at the new cursor is then selected.
            if (rowIndex >= 0) {
                if (colCount < newColCount) {
                    // Move cursor to the right if a column was added
                    setSelection(this.mSelectionStart + rowIndex * 2);
                } else if (colCount > newColCount) {
                    // Move cursor to the left if a column was deleted
                    setSelection(this.mSelectionStart - rowIndex * 2);
                    selectPlaceholderAfter(this.mSelectionStart);
                }
            }
        }
    }


    // not handled
    @Override
    public void swipeDown() {
    }

    // not handled
    @Override
    public void swipeLeft() {
    }

    // not handled
    @Override
    public void swipeRight() {
    }

    // not handled
    @Override
    public void swipeUp() {
    }

    //region Key Press
    @Override
    public void onPress(int inputCode) {
        // Reset a multi tap if the state has changed.
        if (this.keyboardView != null) {
            // Calls the private resetMultiTap of KeyboardView by reflection on every press, so a
            // multi-tap sequence does not carry over to the next key; any reflection failure is
            // only logged and the press goes on.
            try {
                Method mResetMultiTap = KeyboardView.class.getDeclaredMethod("resetMultiTap");
                mResetMultiTap.setAccessible(true);
                mResetMultiTap.invoke(this.keyboardView);
            } catch (NoSuchMethodException e) {
                LOG.error("NoSuchMethodException", e);
            } catch (InvocationTargetException e) {
                LOG.error("InvocationTargetException", e);
            } catch (IllegalAccessException e) {
                LOG.error("IllegalAccessException", e);
            }
        }
    }

    // not handled
    @Override
    public void onRelease(int primaryCode) {
    }

    // not handled
    @Override
    public void onText(CharSequence text) {
    }
    //endregion

    //region Expression Click
    /**
     * Called when an expression is clicked and inserted into the input field.
     *
     * @param expression the expression to insert, may be null
     */
    @Override
    public final void onExpressionClick(IExpr expression) {
        // Handle the key if there is a focused edit text field from us.
        View focus = mActivity.getWindow().getCurrentFocus();
        // Only an ExpressionView with its cursor enabled is edited; any other focus just closes
        // the popup. The expression's plain string replaces the selection, lists and placeholders
        // are processed, and the whole text is written back as for a key, with listeners receiving
        // CalcToken.UNKNOWN as the pressed key.
        boolean isFocusCapable = focus instanceof ExpressionView && ((ExpressionView) focus).cursorEnabled;
        if (focus != null && focus instanceof ExpressionView && isFocusCapable) {
            EditText edit = (EditText) focus;

            captureState(edit);

            // Replace the text with the given expression.
            if (expression != null) {
                // A null expression inserts nothing, yet the existing text is still reformatted
                // and written back.
                replaceText(ExpressionFormatter.toPlainString(expression), this.mSelectionStart, this.mSelectionEnd);
            }

            // Reformat lists
            reformatLists();

            // If expression mode is active, clean up the expression.
            if (this.inputMode == 1) {
                if (formatExpression()) {
                    // Search for a placeholder and select the text if there is one.
                    selectPlaceholder();
                }
            }

            // Apply the changes to the text.
            edit.getText().replace(0, edit.length(), this.expressionText);

            // Restore the cursor.
            if (this.mSelectionStart >= 0) {
                edit.setSelection(mSelectionStart, mSelectionEnd);
            }

            // Notify edit listeners.
            notifyListeners(CalcToken.UNKNOWN);

            // Dismiss the popup keyboard.
            keyboardView.dismissPopup();
        } else {
            keyboardView.dismissPopup();
        }
    }
    //endregion

    /**
     * Set when the text was loaded from outside (a history row) rather than typed; updateText
     * clears it.
     */
    public boolean textModified;

    /**
     * Applies the editing rules that follow every key (list reformatting, placeholders) to text
     * and selection set directly in expressionText and mSelectionStart/End.
     */
    public final void updateText() {
        // Same order as onKey, with lists first and then placeholders in input mode 1; nothing is
        // written to a view here, and the results stay in expressionText and the selection fields.
        reformatLists();
        if (this.inputMode == 1 && formatExpression()) {
            selectPlaceholder();
        }
        this.textModified = false;
    }

    /**
     * Copies text and selection from the field into the shared working fields; it must precede any
     * edit helper, since they all read only these fields.
     */
    public final void captureState(EditText edit) {
        this.expressionText = edit.getText().toString();
        this.mSelectionStart = edit.getSelectionStart();
        this.mSelectionEnd = edit.getSelectionEnd();
        this.expressionMode = edit instanceof ExpressionView;
    }

    /**
     * Applies one key to the working copy. It returns false when the caller should insert the key
     * as a plain character, which happens for LETTER keys and UNKNOWN. The loop body runs once,
     * except that a bracket typed after a function name restarts it with that function's token. A
     * key rejected with a message still counts as handled, so nothing is inserted for it.
     */
    private boolean handleKeyAction(CalcToken input, EditText mFocus) {

        boolean inputHandled = true;
        boolean piecewise = false;

        while (true) {

            // Convert the key depending on the angle mode and the cursor context.
            CalcToken key = input;
            // The pressed key is first mapped by context. In DEG mode, SIN through ARC_TAN become
            // the token registered 200 codes higher, and COT and ARC_COT the one registered 1 code
            // higher. NOT may become FACULTY depending on getPrecedingToken, and EQUATION becomes
            // EQUAL2 inside brackets. getKeyByCode yields UNKNOWN for any unregistered code.
            switch (input) {
                case SIN:
                case COS:
                case TAN:
                case ARC_SIN:
                case ARC_COS:
                case ARC_TAN:
                    if (angleMode == AngleMode.DEG)
                        key = getKeyByCode(input.code + 200);
                    break;
                case COT:
                case ARC_COT:
                    if (angleMode == AngleMode.DEG)
                        key = getKeyByCode(input.code + 1);
                    break;
                case NOT:
                    if (getPrecedingToken(input) != "")
                        key = getKeyByCode(CalcToken.FACULTY.code);
                    break;
                case EQUATION:
                    if (isInsideBrackets(mSelectionStart))
                        key = getKeyByCode(CalcToken.EQUAL2.code);
                    break;
                default:
                    break;
            }

            switch (key) {
                // DEL_ALL empties the text, sets the cursor to 0 and also clears an ExpressionView
                // directly.
                case DEL_ALL:
                    if (this.editingEnabled) {
                        this.expressionText = "";
                        this.mSelectionStart = this.mSelectionEnd = 0;
                        if (mFocus instanceof ExpressionView) {
                            ((ExpressionView) mFocus).clear();
                        }
                    }
                    break;
                case DEL:

                    // DEL tries its cases in order, each only when no earlier one handled the key:
                    // cursor at the start of a list cell, cursor right after a closing bracket,
                    // cursor right after the comma of a two-argument call, an existing selection,
                    // and last a single character or constant before the cursor.
                    if (this.editingEnabled) {
                        int selectStart = mSelectionStart;
                        boolean handled = false;

                        // Handle the cursor at the start of a list cell.
                        blockSearch:
                        for (RangeSet block : this.findListBlocks()) {
                            if (!block.containsPosition(selectStart))
                                continue;

                            // At the first cell of any row the whole list block is deleted; at the
                            // start of any other cell nothing is deleted, so the comma between
                            // cells stays. Example: in 'List[List[1,2],List[3,4]]' a cursor at 20
                            // removes all 25 characters, while a cursor at 12 changes nothing.
                            for (RangeGroup row : block.ranges) {
                                // Delete the whole list if the cursor is at the start of a row.
                                if (selectStart == row.getFirst().mStart) {
                                    deleteRange(block.mStart, block.mEnd);
                                    handled = true;
                                    break blockSearch;
                                }

                                // Do nothing if the cursor is at the start of another cell.
                                for (Range cell : row) {
                                    if (selectStart == cell.mStart) {
                                        handled = true;
                                        break blockSearch;
                                    }
                                }
                            }
                        }


                        // Handle the case that the cursor is directly behind a closing bracket.
                        if (!handled) {
                            int cursor = mSelectionStart;
                            String expression = this.expressionText;

                            // Backspace after a closing bracket removes the whole call. idCurrent
                            // is the token owning the bracket around cursor - 2, and the text is
                            // scanned back to the matching opening bracket and then to the start
                            // of the name before it. For a hasFlag1 token with maxArgs 1 the call
                            // is unwrapped instead: for a token 'f' whose name starts at 0,
                            // 'f[x+1]' with the cursor at 6 becomes 'x+1'.
                            if (cursor > 0 && CharClassifier.isCloseBracket(expression.charAt(cursor - 1))) {
                                ExpressionTokenizer tokenizer = new ExpressionTokenizer();
                                CalcToken idCurrent = getKeyAt(cursor - 2);
                                int level = 0;

                                for (int i = cursor - 1; i >= 0; i--) {
                                    Character c = expression.charAt(i);

                                    if (CharClassifier.isCloseBracket(c)) {
                                        level++;
                                    } else if (CharClassifier.isOpenBracket(c)) {
                                        level--;
                                    }

                                    if (level == 0) {
                                        int offset = tokenizer.findTokenStart(expression, i);
                                        if (idCurrent.hasFlag1() && idCurrent.maxArgs == 1) {
                                            replaceText(expression.substring(offset + idCurrent.value.length() + 1, cursor - 1), offset, cursor);
                                        } else {
                                            deleteRange(offset, cursor);
                                        }
                                        break;
                                    }
                                }

                                // The key counts as handled even when the scan found no matching
                                // opening bracket.
                                handled = true;
                            }
                        }

                        // Check if the cursor is at a comma in a binary function parameter like e.g. Nck(3,2).
                        if (!handled) {
                            int cursor = mSelectionStart;
                            String expression = this.expressionText;

                            // Backspace after the comma of a hasFlag2 call with maxArgs 2 merges
                            // both arguments and drops the call, and an argument that is only '$'
                            // contributes nothing. Example for a token 'g': 'g[3,2]' with the
                            // cursor at 4 becomes '32', with the cursor at 1 between the former
                            // arguments.
                            if (cursor > 0 && expression.charAt(cursor - 1) == ',') {
                                CalcToken idCurrent = getKeyAt(cursor - 2);
                                int fnOffset = this.findFunctionStart(cursor);
                                int fnEnd = this.findClosingBracket(cursor);

                                if (idCurrent.hasFlag2() && idCurrent.maxArgs == 2) {
                                    String arg1 = expression.substring(fnOffset + idCurrent.value.length() + 1, cursor - 1);
                                    String arg2 = expression.substring(cursor, fnEnd - 1);

                                    if (TextUtils.equals(arg1, Character.toString('$')))
                                        arg1 = "";
                                    if (TextUtils.equals(arg2, Character.toString('$')))
                                        arg2 = "";

                                    replaceText(arg1 + arg2, fnOffset, fnEnd);
                                    setSelection(fnOffset + arg1.length());
                                    handled = true;
                                }
                            }
                        }

                        if (!handled) {
                            if (hasSelection()) {
                                // Delete a selection
                                CalcToken idCurrent = getKeyBeforeCursor();
                                // A selection that starts right after '[' or a comma of a function
                                // call is an argument. Once its index reaches the function's
                                // minArgs it is deleted together with the separator before it;
                                // otherwise the whole call is removed.
                                boolean isFunction = hasSelection() && getKeyBeforeCursor().kind == TokenKind.FUNCTION && String.valueOf(this.expressionText.charAt(mSelectionStart - 1)).matches("[\\[,]");

                                if (isFunction) {
                                    if (getArgumentIndex(mSelectionStart) >= idCurrent.minArgs) {
                                        deleteRange(mSelectionStart - 1, mSelectionEnd);
                                    } else {
                                        deleteRange(findFunctionStart(mSelectionStart), findClosingBracket(mSelectionStart));
                                    }
                                } else {
                                    // Set the end position of the selection as start point for backspace.
                                    if (mSelectionStart > 0 && CharClassifier.isOpenBracket(this.expressionText.charAt(mSelectionStart - 1))) ;
                                    else {
                                        // Any other selection is deleted together with the one
                                        // character before it; when that character is an opening
                                        // bracket, nothing is deleted and the selection stays.
                                        deleteRange(Math.max(mSelectionStart - 1, 0), mSelectionEnd);
                                    }
                                }
                            } else {
                                // Without a selection, a constant written as '<name>' just before
                                // the cursor is deleted whole. Otherwise the cursor first steps
                                // left over any commas and the character before it is deleted,
                                // unless that character is an opening bracket. Example: 'f[1,'
                                // with the cursor at 4 becomes 'f[,' with the cursor at 2.
                                String token = getCursorToken();
                                // The joined function names form an alternation, and the
                                // lower-cased token before the cursor must match '<name>' in full.
                                Matcher constantMatcher = Pattern.compile(String.format("<(%s)>", StringHelper.join(functionNames)), Pattern.CASE_INSENSITIVE).matcher(token);
                                CalcToken idCurrent = constantMatcher.matches() ? getKey(constantMatcher.group(1)) : CalcToken.UNKNOWN;

                                skipLeadingCommas();

                                if (idCurrent.kind == TokenKind.CONSTANT) {
                                    deleteToken();
                                } else if (mSelectionStart > 0 && CharClassifier.isOpenBracket(this.expressionText.charAt(mSelectionStart - 1))) ;
                                else if (mSelectionStart > 0) {
                                    int oldPos = mSelectionStart;
                                    this.expressionText = new StringBuilder(this.expressionText).deleteCharAt(mSelectionStart - 1).toString();
                                    this.mSelectionEnd = this.mSelectionStart = oldPos - 1;
                                }
                            }
                        }
                    }
                    break;
                // Inserts the plain string of AppMath's first stored result; nothing happens when
                // there is none.
                case ANS: {
                    // Insert the last result.
                    IExpr expression = AppMath.instance.functionManager.getFirstResult();
                    if (expression != null) {
                        replaceText(ExpressionFormatter.toPlainString(expression), this.mSelectionStart, this.mSelectionEnd);
                    }
                    break;
                }
                case CURSOR_LEFT:
                case CURSOR_RIGHT:
                case CURSOR_UP:
                case CURSOR_DOWN: {

                    // The key's value must be the name of a Direction constant; valueOf runs
                    // before the cursorMoveEnabled check.
                    Direction direction = Direction.valueOf(key.value);

                    if (!this.cursorMoveEnabled)
                        break;

                    switch (direction) {
                        case LEFT:
                            // LEFT prefers a list cell target and otherwise jumps to
                            // findTokenStart2; when '$' or '#' sits right before the target, that
                            // placeholder is selected instead of placing the cursor.
                            if (mSelectionStart > 0) {

                                int position = findCellLeft();

                                if (position < 0) position = findTokenStart2();

                                if (!selectPlaceholderBefore(position)) {
                                    setSelection(position);
                                }
                            }
                            break;
                        case RIGHT:
                            // RIGHT uses findCellRight, or else findTokenEnd with a placeholder
                            // right after that target selected when present. For a cell target, a
                            // placeholder right before it is selected; otherwise the cursor moves
                            // there.
                            if (mSelectionStart < this.expressionText.length()) {

                                int position = findCellRight();

                                if (position < 0) {
                                    position = findTokenEnd();
                                    if (!selectPlaceholderAfter(position))
                                        setSelection(position);
                                } else if (mSelectionStart <= 0 || selectPlaceholderBefore(position)) {
                                    ;
                                } else {
                                    setSelection(position);
                                }
                            }
                            break;
                        case UP:

                            // UP moves left by a whole unit. That unit is a list segment when
                            // findSegmentLeft finds one, otherwise a '<name>' constant ending at
                            // the cursor, a name together with its opening bracket, or a single
                            // character. Example: in '2+abc[' with the cursor at 6, and '[' among
                            // the opening brackets, the general name pattern matches 'abc[' and
                            // the cursor goes to 2, unless the suffix-name pattern matched first.
                            if (mSelectionStart > 0) {

                                int position = findSegmentLeft();

                                Object[] input1 = {expressionText, mSelectionStart, mSelectionEnd, position };

                                if (position <= -1) {
                                    // Move to first position of a token.
                                    char cursorChar = this.expressionText.charAt(mSelectionStart - 1);
                                    if ((cursorChar == '>' || CharClassifier.isOpenBracket(cursorChar)) && (cursorChar != '$')) {

                                        CharSequence text = this.expressionText.subSequence(0, mSelectionStart);

                                        if (cursorChar == '>') {

                                            // Select a constant
                                            Matcher matcher = Pattern.compile(String.format("<(%s)>$", StringHelper.join(functionNames)), Pattern.CASE_INSENSITIVE).matcher(text);

                                            if (matcher.find()) {
                                                position = mSelectionStart - matcher.group().length();
                                            } else
                                                position = Math.max(0, mSelectionStart - 1);

                                        } else {
                                            // Function with suffix
                                            Matcher matcher = Pattern.compile(String.format("(%s)[%s]$", StringHelper.join(suffixNames), Pattern.quote(CharClassifier.openBracketsString())), Pattern.CASE_INSENSITIVE).matcher(text);

                                            // Names from suffixNames right before the bracket are
                                            // tried first; the general pattern then accepts
                                            // letters followed by optional digits, such as
                                            // 'ab12['.
                                            if (matcher.find()) {
                                                position = mSelectionStart - matcher.group().length();
                                            } else {
                                                // Function without suffix
                                                matcher = Pattern.compile(String.format("[a-zA-Z\\p{L}]+([0-9]*)[%s]$", Pattern.quote(CharClassifier.openBracketsString())), Pattern.CASE_INSENSITIVE).matcher(text);

                                                if (matcher.find()) {
                                                    position = mSelectionStart - matcher.group().length();
                                                } else
                                                    position = Math.max(0, mSelectionStart - 1);
                                            }

                                        }
                                    } else {
                                        // Move to next left character.
                                        position = Math.max(0, mSelectionStart - 1);
                                    }
                                }

                                Object[] output = {expressionText, mSelectionStart, mSelectionEnd, position};

                                // A placeholder right before the target is selected instead of
                                // moving the cursor there.
                                if (!selectPlaceholderBefore(position))
                                    setSelection(position);
                            }
                            break;
                        case DOWN:
                            // DOWN works from the selection end and mirrors UP: it moves over a
                            // list segment, a '<name>' constant starting at the cursor, a name
                            // with its opening bracket, or one character, and never goes past the
                            // text length.
                            if (mSelectionEnd < this.expressionText.length()) {

                                int position = findSegmentRight();

                                Object[] input1 = {this.expressionText, mSelectionStart, mSelectionEnd, position};

                                if (position < 0) {

                                    char cursorChar = this.expressionText.charAt(mSelectionEnd);

                                    if ((cursorChar == '<' || Character.isLetter(cursorChar)) && (cursorChar != '$')) {

                                        CharSequence text = this.expressionText.subSequence(mSelectionEnd, this.expressionText.length());

                                        if (cursorChar == '<') {

                                            // Select a constant
                                            Matcher matcher = Pattern.compile(String.format("^<(%s)>", StringHelper.join(functionNames)), Pattern.CASE_INSENSITIVE).matcher(text);

                                            if (matcher.find()) {
                                                position = mSelectionEnd + matcher.group().length();
                                            } else
                                                position = Math.min(this.expressionText.length(), mSelectionEnd + 1);

                                        } else {
                                            // Function with suffix
                                            Matcher matcher = Pattern.compile(String.format("^(.*?)(%s)[%s]", StringHelper.join(suffixNames), Pattern.quote(CharClassifier.openBracketsString())), Pattern.CASE_INSENSITIVE).matcher(text);

                                            // The lazy prefix lets the suffix-name search find a
                                            // match further on, but only a match starting exactly
                                            // at the cursor, with group 1 empty, is jumped over;
                                            // otherwise the cursor advances one character.
                                            if (matcher.find()) {
                                                if (matcher.group(1).length() == 0) {
                                                    position = mSelectionEnd + matcher.group().length();
                                                } else {
                                                    position = Math.min(this.expressionText.length(), mSelectionEnd + 1);
                                                }
                                            } else {
                                                // Function without suffix
                                                matcher = Pattern.compile(String.format("^[a-zA-Z\\p{L}]+([0-9]*)[%s]", Pattern.quote(CharClassifier.openBracketsString())), Pattern.CASE_INSENSITIVE).matcher(text);

                                                if (matcher.find()) {
                                                    position = mSelectionEnd + matcher.group().length();
                                                } else
                                                    position = Math.min(this.expressionText.length(), mSelectionEnd + 1);
                                            }
                                        }
                                    } else {
                                        position = Math.min(this.expressionText.length(), mSelectionEnd + 1);
                                    }
                                }

                                Object[] output = {this.expressionText, mSelectionStart, mSelectionEnd, position};

                                if (!selectPlaceholderAfter(position))
                                    setSelection(position);
                            }
                            break;
                    }
                    break;
                }

                case NEW_MATRIX:
                case MATRIX:
                    // Inserts two nested BRACE_BRACKET calls with an empty inner bracket pair
                    // without moving the cursor. The cursor is then placed between the innermost
                    // brackets: for a four-character token value and one-character brackets the
                    // offset is 2 * 5 = 10, just after the second opening bracket.
                    replaceText(CalcToken.BRACE_BRACKET.value + CalcToken.SQUARE_BRACKET_LEFT.value + CalcToken.BRACE_BRACKET.value
                            + CalcToken.SQUARE_BRACKET_LEFT.value + CalcToken.SQUARE_BRACKET_RIGHT.value
                            + CalcToken.SQUARE_BRACKET_RIGHT.value, this.mSelectionStart, this.mSelectionEnd, false);
                    setSelection(mSelectionStart + 2 * (CalcToken.BRACE_BRACKET.value.length() + 1));
                    break;

                case ROUND_BRACKET: {

                    // When the token before the cursor names a FUNCTION, the typed name is deleted
                    // and the loop restarts with that function's token, so the function branch
                    // below inserts the full call with its brackets and argument slots.
                    String constantToken = getCursorToken();
                    input = getKey(constantToken);

                    // Insert the function itself if its name has been typed.
                    if (input.kind == TokenKind.FUNCTION) {
                        deleteToken();
                        continue;
                    } else {
                        // After an identifier such as 'x1', only an empty bracket pair is added
                        // and the cursor goes between the brackets; otherwise the key's own value
                        // precedes the pair, and the cursor goes after the value and the opening
                        // bracket.
                        if (constantToken.matches("[a-zA-Z][a-zA-Z0-9]*")) {
                            replaceText(CalcToken.SQUARE_BRACKET_LEFT.value + CalcToken.SQUARE_BRACKET_RIGHT.value, mSelectionStart, mSelectionEnd, false);
                            setSelection(mSelectionStart + 1);
                        } else {
                            replaceText(key.value + CalcToken.SQUARE_BRACKET_LEFT.value + CalcToken.SQUARE_BRACKET_RIGHT.value, mSelectionStart, mSelectionEnd, false);
                            int newStart = mSelectionStart;
                            setSelection(newStart + key.value.length() + 1);
                        }
                    }
                    break;
                }

                case MODE_NUMERIC:
                    // Selects the same keyboard mode as setShiftState(true), while
                    // MODE_ALPHA_NUMERIC selects the mode of setShiftState(false).
                    applyKeyboardLayout(2131427332);
                    break;
                case MODE_ALPHA_NUMERIC:
                    applyKeyboardLayout(2131427330);
                    break;

                default:
                    // LETTER keys and UNKNOWN return false so that onKey inserts them as
                    // characters; other kinds that are neither FUNCTION, OPERATOR nor CONSTANT are
                    // consumed without inserting anything.
                    if (key.kind == TokenKind.LETTER) {
                        // Handle as normal key
                        inputHandled = false;
                    } else if (key.kind != TokenKind.OPERATOR && key.kind != TokenKind.CONSTANT) {
                        if (key.kind == TokenKind.FUNCTION) {

                            StringBuilder menu = new StringBuilder();

                            // If this function requires a preceding token, add it automatically.
                            if (key.hasFlag1()) {

                                // A hasFlag1 function takes the token before the cursor as its
                                // first argument and adds minArgs - 1 empty slots. Example for a
                                // token 'f' with minArgs 1: '12' with the cursor at 2 becomes
                                // 'f[12]', and the cursor goes to 2 + 1 + 1 = 4, plus 1 because an
                                // argument was taken, so 5, after the call. With nothing before
                                // the cursor, the result is 'f[]' with the cursor at 2, inside the
                                // brackets.
                                String arg1 = getPrecedingToken(key);

                                int insertStart = mSelectionStart - arg1.length();
                                int insertEnd = mSelectionEnd;
                                menu.append(key.value).append(CalcToken.SQUARE_BRACKET_LEFT.value).append(arg1).append(Strings.repeat(",", key.minArgs - 1)).append(CalcToken.SQUARE_BRACKET_RIGHT.value);
                                replaceText(menu.toString(), insertStart, insertEnd, false);

                                int rawOffset = mSelectionStart + key.value.length() + 1;
                                setSelection(arg1.length() > 0 ? rawOffset + 1 : rawOffset);
                            }
                            // If this function requires a preceding and a following token, add them automatically.
                            else if (key.hasFlag2()) {

                                // A hasFlag2 function takes the tokens before and after the cursor
                                // as its first two arguments, plus minArgs - 2 empty slots.
                                // Example for a token 'g' with minArgs 2: '32' with the cursor at
                                // 1 becomes 'g[3,2]', and the cursor goes to 1 + 1 + 1 + 1 = 4,
                                // just before '2'.
                                String arg1 = getPrecedingToken(key);

                                String arg2 = getFollowingToken(key);

                                int insertStart = mSelectionStart - arg1.length();
                                int insertEnd = mSelectionEnd + arg2.length();
                                menu.append(key.value).append(CalcToken.SQUARE_BRACKET_LEFT.value).append(arg1).append(',').append(arg2).append(Strings.repeat(",", key.minArgs - 2)).append(CalcToken.SQUARE_BRACKET_RIGHT.value);
                                replaceText(menu.toString(), insertStart, insertEnd, false);

                                int rawOffset = mSelectionStart + key.value.length() + 1;
                                setSelection(arg1.length() > 0 ? rawOffset + 1 : rawOffset);
                            }
                            // Handle as normal function.
                            else {
                                // A plain function gets minArgs - 1 commas as empty argument
                                // slots, so minArgs 3 gives 'f[,,]', and the cursor goes just
                                // after the opening bracket, where formatExpression later matches
                                // the empty slots in input mode 1.
                                menu.append(key.value).append(CalcToken.SQUARE_BRACKET_LEFT.value);
                                if (key.minArgs > 0) {
                                    menu.append(Strings.repeat(",", key.minArgs - 1));
                                }

                                // The limit keys also get a RULE argument holding 'x,' and the
                                // INFINITE constant in angle brackets.
                                if (key == CalcToken.LIMIT1 || key == CalcToken.LIMIT2)
                                    menu.append(CalcToken.RULE.value).append(CalcToken.SQUARE_BRACKET_LEFT.value).append("x,").append(wrapInAngleBrackets(CalcToken.INFINITE.value)).append(CalcToken.SQUARE_BRACKET_RIGHT.value);


                                menu.append(CalcToken.SQUARE_BRACKET_RIGHT.value);
                                replaceText(menu.toString(), this.mSelectionStart, this.mSelectionEnd, false);

                                int oldPos = mSelectionStart;
                                setSelection(oldPos + key.value.length() + 1);
                            }
                        } else {
                            if (key == CalcToken.UNKNOWN)
                                inputHandled = false;
                        }
                    } else {
                        if (key == CalcToken.SEMICOLON) {

                            // A separator is refused, with a message naming maxArgs, when the
                            // enclosing function already has maxArgs - 1 commas; BRACE_BRACKET and
                            // PIECEWISE are exempt, and it is also refused outside any bracket.
                            // Example: in 'g[3,2' for a function with maxArgs 2 the count is 1, so
                            // a further separator is refused.
                            CalcToken curKey = getKeyBeforeCursor();
                            piecewise = curKey == CalcToken.PIECEWISE;

                            if ((curKey.kind == TokenKind.FUNCTION && getArgumentCount(mSelectionStart - (hasSelection() ? 0 : 1)) >= curKey.maxArgs - 1) &&
                                    !(curKey == CalcToken.BRACE_BRACKET || piecewise)) {

                                UIUtils.show(this.mActivity, true, 2131099821, Integer.valueOf(curKey.maxArgs));
                                break;
                            }

                            if (!isInsideBrackets(mSelectionStart)) {
                                UIUtils.show(this.mActivity, true, 2131099819, String.valueOf(curKey.maxArgs));
                                break;
                            }
                        } else if (key == CalcToken.COMMA && !getCursorToken().matches("[0-9]+")) {

                            // COMMA is accepted only right after a token made solely of digits;
                            // otherwise a message is shown and nothing is inserted.
                            UIUtils.show(this.mActivity, true, 2131099822);
                            break;
                        }

                        // Constants are inserted as '<value>', which is the form the angle-bracket
                        // patterns for DEL, UP, DOWN and operands treat as one unit; operators are
                        // inserted as their value, and for PIECEWISE the separator is inserted
                        // twice.
                        if (key.kind == TokenKind.CONSTANT) {
                            // Handle as constants
                            replaceText(wrapInAngleBrackets(key.value), this.mSelectionStart, this.mSelectionEnd);
                        } else {
                            // Handle as regular operator
                            if (key == CalcToken.SEMICOLON && piecewise) {
                                replaceText(key.value, mSelectionStart, mSelectionEnd);

                            }
                            replaceText(key.value, mSelectionStart, mSelectionEnd);
                        }
                    }
                    break;
            }
            return inputHandled;
        }
    }

    /**
     * Adds angle brackets around the given constant expression.
     *
     * @param constantExpression the expression which will be wrapped
     * @return the wrapped expression
     */
    private static String wrapInAngleBrackets(String constantExpression) {
        // Example: 'abc' becomes '<abc>'.
        return new StringBuilder(constantExpression).insert(0, '<').append('>').toString();
    }

    /**
     * Replaces start..end of the working copy and places the cursor right after the inserted text.
     * Example: '1+2' with '*' at 1..2 gives '1*2' and cursor 2.
     */
    public final void replaceText(String text, int start, int end) {
        replaceText(text, start, end, true);
    }

    /**
     * With moveCursor false the selection fields keep their old values, and several callers
     * compute the new cursor from that old start themselves.
     */
    private void replaceText(String text, int start, int end, boolean moveCursor) {
        this.expressionText = new StringBuilder(this.expressionText).replace(start, end, text).toString();

        if (moveCursor)
            this.mSelectionStart = this.mSelectionEnd = start + text.length();
    }

    /**
     * Removes start..end and collapses the selection to start.
     */
    private void deleteRange(int start, int end) {
        this.expressionText = new StringBuilder(this.expressionText).delete(start, end).toString();
        this.mSelectionEnd = this.mSelectionStart = start;
    }

    private boolean hasSelection() {
        // A negative start, which EditText reports when there is no selection, counts as no
        // selection.
        return this.mSelectionStart >= 0 && this.mSelectionStart != this.mSelectionEnd;
    }

    /**
     * Inserts placeholders into empty arguments and behind dangling operators and shifts the cursor accordingly.
     *
     * @return <c>true</c> if the length of the expression changed, otherwise <c>false</c>.
     */
    private boolean formatExpression() {

        // An empty text is left alone and reported as unchanged.
        if (this.expressionText.length() == 0)
            return false;

        String initial = this.expressionText;
        // The first alternative matches '[' or ',' directly before ',' or ']', an empty argument.
        // The second matches '+', '-', '*' or '/' before the end, another such operator, ',' or
        // ']'. Each match is handed to TrailingDollarCallback.
        String leadPattern = "([%1$s](?=[%2$s]))|([%4$s](?=($|[%4$s]|[%2$s])))";
        this.expressionText = RegExHelper.replaceCallback(this.expressionText, String.format(leadPattern, Pattern.quote("[,"), Pattern.quote(",]"), Pattern.quote("*/"), Pattern.quote("+-*/")), new TrailingDollarCallback(this));
        Character ch = this.expressionText.charAt(0);
        // A leading '*' or '/' has no left operand, so '$' is put before it: '*2' becomes '$*2'.
        if (ch == '*' || ch == '/') {
            this.expressionText = new StringBuilder(this.expressionText).insert(0, '$').toString();
        }
        // A second pass over the result matches '[' or ',' followed by ',' or ']', plus an
        // optional ']' when the second matched character is a comma, and lets InnerDollarCallback
        // rewrite each match.
        String outerPattern = "([%s][%s])((?<=[,])[%s])?";
        this.expressionText = RegExHelper.replaceCallback(this.expressionText, String.format(outerPattern, Pattern.quote("[,"), Pattern.quote(",]"), Pattern.quote("]")), new InnerDollarCallback(this));

        // The selection is shifted by the number of characters inserted before the cursor, so it
        // stays beside the same text.
        int shift = countChangedChars(initial, this.expressionText, this.mSelectionStart);
        this.mSelectionStart += shift;
        this.mSelectionEnd += shift;
        // Only a change of length is reported, and that is what makes callers select a
        // placeholder.
        return (initial.length() != this.expressionText.length());
    }

    /**
     * Counts single-character insertions in b before offset upperBound of a, assuming b equals a
     * with characters only added; each mismatch between a[i] and b[i + shift] counts one
     * insertion. Example: a 'g[,2]', b 'g[$,2]' and bound 5 give a mismatch at i 2, where ','
     * meets '$', after which everything lines up, so the result is 1.
     */
    private static int countChangedChars(String a, String b, int upperBound) {
        int shift = 0;
        for (int i = 0; i < upperBound; i++) {
            shift = (a.charAt(i) != b.charAt(i + shift)) ? shift + 1 : shift;
        }
        return shift;
    }

    /**
     * Moves the selection to the prior or following placeholder. A placeholder is indicated by a '$' or a '#'.
     *
     * @return <c>true</c> if the placeholder was found and selected, otherwise <c>false</c>.
     */
    private boolean selectPlaceholder() {
        // Only the characters directly before and after the cursor are checked, and the one before
        // wins.
        if (selectPlaceholderBefore(mSelectionStart))
            return true;
        if (selectPlaceholderAfter(mSelectionStart))
            return true;
        return false;
    }

    private void setSelection(int start, int end) {
        mSelectionStart = start;
        mSelectionEnd = end;
    }

    private void setSelection(int position) {
        this.mSelectionStart = this.mSelectionEnd = position;
    }

    /**
     * Moves the cursor to the left over all commas directly before it.
     */
    private void skipLeadingCommas() {
        // Example: 'f[1,,' with the cursor at 5 moves the cursor to 3, right after '1'.
        int cursorPos = mSelectionStart;
        String formula = this.expressionText;

        while (cursorPos > 0 && formula.charAt(cursorPos - 1) == ',') {
            setSelection(--cursorPos);
        }
    }

    /**
     * Checks if the cursor to the given position is inside of brackets.
     *
     * @param position the position the check
     * @return <c>true</c> if the cursor is inside of brackets, otherwise <c>false</c>.
     */
    private boolean isInsideBrackets(int position) {
        // Counts the net bracket depth over the characters before position, and any nonzero depth
        // counts as inside. 'f[1' at 3 gives true, 'f[1]+' at 5 gives false, and position 0 gives
        // false.
        if (this.expressionText.length() == 0) return false;

        int level = 0;
        for (int i = 0; i < position; i++) {
            Character c = this.expressionText.charAt(i);
            if (CharClassifier.isOpenBracket(c)) {
                level++;
            } else if (CharClassifier.isCloseBracket(c)) {
                level--;
            }
            if (i == position - 1 && level != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Captures the field first, so the answer reflects its current text; only '$' counts, so '#'
     * filler cells from reformatLists do not.
     */
    public final boolean checkPlaceholder(EditText edit) {
        captureState(edit);
        return hasPlaceholder();
    }

    /**
     * Checks whether a placeholder is part of the expression.
     *
     * @return <c>true</c> if contains a placeholder, otherwise <c>false</c>.
     */
    private boolean hasPlaceholder() {
        return this.expressionText.contains("$");
    }

    /**
     * Selects the single character before position when it is '$' or '#' and reports whether it
     * did; position 0 never matches.
     */
    private boolean selectPlaceholderBefore(int position) {
        int i = position - 1;
        if (i >= 0 && (this.expressionText.charAt(i) == '$' || this.expressionText.charAt(i) == '#')) {
            setSelection(i, i + 1);
            return true;
        }
        return false;
    }

    /**
     * Selects the character at position when it is a placeholder; positions outside the text are
     * rejected.
     */
    private boolean selectPlaceholderAfter(int position) {
        if (position >= 0 && position < this.expressionText.length() && (this.expressionText.charAt(position) == '$' || this.expressionText.charAt(position) == '#')) {
            setSelection(position, position + 1);
            return true;
        }
        return false;
    }

    /**
     * Used by RIGHT: scans from the selection end to the first character that is not a letter or
     * digit and returns the offset just past it, or the text length if none is found. Example:
     * 'ab+c' from 0 returns 3, past '+'.
     */
    private int findTokenEnd() {
        int idx = expressionText.length();
        for (int i = mSelectionEnd; i < idx; i++) {
            if (!Character.isLetterOrDigit(this.expressionText.charAt(i))) {
                idx = i + 1;
                break;
            }
        }
        return idx;
    }

    /**
     * Used by LEFT: scans leftward from the character before the cursor down to index 1 and
     * returns the offset of the first character that is not a letter or digit, or 0. Example:
     * '1+ab' with the cursor at 4 returns 1, just before '+'.
     */
    private int findTokenStart2() {
        int default_global = 0;
        int idx = default_global;
        for (int i = mSelectionStart - 1; i > default_global; i--) {
            if (!Character.isLetterOrDigit(this.expressionText.charAt(i))) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Sorts a character into the class that picks a token pattern: digits and '.', letters,
     * closing brackets, angle brackets, and everything else; the KeyModes constants serve only as
     * labels for these classes.
     */
    private static int classifyChar(Character c) {
        if (Character.isDigit(c) || c == '.')
            return KeyModes.MODE_SHIFT;
        if (Character.isLetter(c))
            return KeyModes.MODE_ALT;
        if (CharClassifier.isCloseBracket(c))
            return KeyModes.MODE_CTRL;
        if (c == '<' || c == '>')
            return KeyModes.MODE_FN;

        return KeyModes.MODE_NORMAL;
    }

    /**
     * Tries to find the preceding token before the cursor.
     *
     * @param id the operator token id.
     * @return the preceding token.
     */
    private String getPrecedingToken(CalcToken id) {
        // Returns the text before the cursor that a key takes as its left operand, or '' when the
        // cursor is at 0 or follows a separator.
        int ls = mSelectionStart;
        String tempStr = this.expressionText.substring(0, ls);

        if (tempStr.length() == 0 || ls <= 0 || isSeparatorChar(tempStr.charAt(ls - 1)))
            return "";

        // For some tokens a different preceding recognition check is needed.
        boolean checkTokenDifferent = id == CalcToken.EQUATION || id == CalcToken.EQUAL1 || id == CalcToken.EQUAL2 || id == CalcToken.GREATER_THAN || id == CalcToken.GREATER_THAN_OR_EQUAL ||
                id == CalcToken.LESS_THAN || id == CalcToken.LESS_THAN_OR_EQUAL || id == CalcToken.UNEQUAL || id == CalcToken.RULE;
        // Comparison and rule tokens take everything back to the nearest opening bracket or comma
        // at depth 0, or else the whole prefix. Example: 'f[a+b' with the cursor at the end yields
        // 'a+b'.
        if (checkTokenDifferent) {
            int level = 0;
            for (int i = ls - 1; i >= 0; i--) {

                Character c = tempStr.charAt(i);

                if (CharClassifier.isCloseBracket(c)) {
                    level++;
                } else if (CharClassifier.isOpenBracket(c) || c == ',') {
                    if (level == 0) {
                        return tempStr.substring(i + 1, ls);
                    } else if (CharClassifier.isOpenBracket(c)) {
                        level--;
                    }
                }
                if (i == 0 && level == 0) {
                    return tempStr.substring(0, ls);
                }
            }
            return "";
        } else {
            // Other tokens look at the class of the last character. Letters give a trailing name
            // with optional digits ('2*x1' yields 'x1'), digits give such a name or a number such
            // as '3.5', and '>' gives a '<name>' constant. A closing bracket gives the whole call,
            // while anything else, such as an opening bracket, yields ''.
            int mode = classifyChar(tempStr.charAt(ls - 1));

            Matcher matcher;

            switch (mode) {
                case KeyModes.MODE_ALT:
                    matcher = Pattern.compile("[a-z]+[0-9]*$", Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find())
                        return matcher.group(0);
                    break;
                case KeyModes.MODE_SHIFT:
                    matcher = Pattern.compile("([a-z]+[0-9]+)$|([0-9.]+$)", Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find())
                        return matcher.group(0);
                    break;
                case KeyModes.MODE_FN:
                    matcher = Pattern.compile(String.format("<(%s)>$", StringHelper.join(functionNames)), Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find())
                        return matcher.group(0);
                    break;
                case KeyModes.MODE_CTRL:
                    //Find the symbolic offset of the preceding function.
                    int level = 0;
                    // The scan starts at depth 1 on the closing bracket and stops at its matching
                    // opening bracket; '2+f[x]' yields 'f[x]', with the name start taken from
                    // findFunctionStart.
                    for (int i = ls - 1; i >= 0; i--) {
                        Character c = tempStr.charAt(i);

                        if (CharClassifier.isCloseBracket(c)) {
                            level++;
                        } else if (CharClassifier.isOpenBracket(c)) {
                            level--;
                        }

                        if (level == 0) {
                            return tempStr.substring(findFunctionStart(i), ls);
                        }
                    }
                    break;
            }

            return "";
        }
    }

    /**
     * Right-hand counterpart of getPrecedingToken: returns the operand starting at the cursor, or
     * '' at the end of the text or before a separator.
     */
    private String getFollowingToken(CalcToken id) {
        int ls = mSelectionStart;
        String tempStr = this.expressionText.substring(ls, this.expressionText.length());

        if (tempStr.length() == 0) return "";
        if (isSeparatorChar(tempStr.charAt(0))) return "";

        // For some tokens a different following recognition check is needed.
        boolean checkTokenDifferent = id == CalcToken.EQUATION || id == CalcToken.EQUAL2 || id == CalcToken.GREATER_THAN || id == CalcToken.GREATER_THAN_OR_EQUAL ||
                id == CalcToken.LESS_THAN || id == CalcToken.LESS_THAN_OR_EQUAL || id == CalcToken.UNEQUAL || id == CalcToken.RULE;

        // For comparison and rule tokens the operand runs up to the first closing bracket or comma
        // at depth 0, or to the end. Example: 'a+b]' yields 'a+b'.
        if (checkTokenDifferent) {
            int level = 0;
            for (int i = 0; i < tempStr.length(); i++) {
                Character c = tempStr.charAt(i);

                if (CharClassifier.isOpenBracket(c)) {
                    level++;
                } else if (CharClassifier.isCloseBracket(c) || c == ',') {
                    if (level == 0) {
                        return tempStr.substring(0, i);
                    } else if (CharClassifier.isCloseBracket(c)) {
                        level--;
                    }
                }
                if (i == tempStr.length() - 1 && level == 0) {
                    return tempStr.substring(0, tempStr.length());
                }
            }
            return "";
        } else {

            int mode = classifyChar(tempStr.charAt(0));

            Matcher matcher;

            switch (mode) {
                case KeyModes.MODE_ALT:
                    // A name directly followed by an opening bracket is a call; when the call
                    // starts at the cursor, everything up to its closing bracket is returned, so
                    // 'f[x]+1' yields 'f[x]'.
                    matcher = Pattern.compile("^[a-z]+[\\(\\[]?", Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find()) {

                        // Check if the token is a function and is followed by an opening bracket
                        String token = matcher.group(0);
                        if (CharClassifier.isOpenBracket(token.charAt(token.length() - 1))) {
                            int fnStartPos = findFunctionStart(ls + token.length());
                            if (ls == fnStartPos) {
                                int fnEndPos = findClosingBracket(ls + token.length()) - ls;
                                return tempStr.substring(0, fnEndPos);
                            }
                            return tempStr.substring(0, fnStartPos - ls);
                        } else
                            return token;
                    }
                    break;
                case KeyModes.MODE_SHIFT:
                    // Digits yield the leading number, such as '3.5' from '3.5*x'.
                    matcher = Pattern.compile("^[0-9.]+", Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find())
                        return matcher.group(0);
                    break;
                case KeyModes.MODE_FN:
                    matcher = Pattern.compile(String.format("^<(%s)>", StringHelper.join(functionNames)), Pattern.CASE_INSENSITIVE).matcher(tempStr);
                    if (matcher.find())
                        return matcher.group(0);
                    break;
            }
        }
        return "";
    }

    /**
     * Returns the offset where the name of the call enclosing position begins: the enclosing
     * opening bracket is found first, then the tokenizer's start of the token before it. Example:
     * in '2+f[x,y]' from 6 the bracket is at 3, and with 'f' as the token the result is 2.
     */
    private int findFunctionStart(int position) {

        String tempStr = this.expressionText;

        // Search for the left bracket
        int idxOpen = findOpeningBracket(position);

        // Search the symbolic offset of the left function
        ExpressionTokenizer tokenizer = new ExpressionTokenizer();
        int idxStart = tokenizer.findTokenStart(this.expressionText, idxOpen);
        String fnName = tempStr.substring(idxStart, idxOpen);

        return idxOpen - fnName.length();
    }

    /**
     * Scans right from position and returns the offset just past the first closing bracket that is
     * unmatched within the scanned range, or -1. Example: 'g[3,2]' from 4 returns 6.
     */
    private int findClosingBracket(int position) {
        String tempStr = this.expressionText;

        // Search for the closing bracket with equal level.
        int level = 0;
        for (int i = position; i < tempStr.length(); i++) {
            Character c = tempStr.charAt(i);

            if (CharClassifier.isOpenBracket(c)) {
                level++;
            } else if (CharClassifier.isCloseBracket(c)) {
                if (level-- == 0)
                    return i + 1;
            }
        }
        return -1;
    }

    /**
     * Scans left from position, inclusive, and returns the offset of the first opening bracket
     * that is unmatched within that range, or -1; a closing bracket at position itself is counted,
     * so starting on ']' finds its matching '['.
     */
    private int findOpeningBracket(int position) {
        int level = 0;
        String tempStr = this.expressionText;
        for (int i = position; i >= 0; i--) {
            Character c = tempStr.charAt(i);

            if (CharClassifier.isCloseBracket(c)) {
                level++;
            } else if (CharClassifier.isOpenBracket(c)) {
                if (level-- == 0)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the zero-based index of the argument ending at position by counting commas at depth
     * 1 from the enclosing opening bracket. Example: 'g[3,2]' at 4 gives 1.
     */
    public final int getArgumentIndex(int position) {

        String tempStr = this.expressionText;
        int level = 0;
        int idxArg = 0;

        int idxOpen = findOpeningBracket(position - 1);
        for (int i = idxOpen; i < position; i++) {
            Character c = tempStr.charAt(i);

            if (CharClassifier.isOpenBracket(c)) {
                level++;
            } else if (CharClassifier.isCloseBracket(c)) {
                level--;
            } else if (c == ',' && level == 1) {
                idxArg++;
            }
            if (i == position) break;
        }
        return idxArg;
    }

    /**
     * Counts the commas at depth 1 of the call enclosing position until the call closes, which is
     * its argument count minus one: 'g[3,2]' gives 1. An unclosed call is counted to the end of
     * the text.
     */
    private int getArgumentCount(int position) {

        String tempStr = this.expressionText;
        int level = 0;
        int idxArg = 0;

        // Find the opening bracket
        int idxOpen = findOpeningBracket(position);

        for (int i = idxOpen; i < tempStr.length(); i++) {

            Character c = tempStr.charAt(i);

            if (CharClassifier.isOpenBracket(c)) {
                level++;
            } else if (CharClassifier.isCloseBracket(c) && --level == 0) {
                return idxArg;
            } else if (c == ',' && level == 1) {
                idxArg++;
            }
        }
        return idxArg;
    }

    private String getTokenAt(int position) {

        // Return the lower case token which ends at the given position.
        ExpressionTokenizer tokenizer = new ExpressionTokenizer();
        int idxStart = tokenizer.findTokenStart(this.expressionText, position);

        // The tokenizer decides where the token starts, and the result is lower-cased so it can be
        // looked up by name.
        return this.expressionText.substring(idxStart, position).toLowerCase();
    }

    private String getCursorToken() {
        return getTokenAt(this.mSelectionStart);
    }

    /**
     * Deletes from the start of the token before the cursor to the selection end, such as a typed
     * function name or a '<name>' constant.
     */
    private void deleteToken() {
        // Delete the token before the cursor.
        ExpressionTokenizer tokenizer = new ExpressionTokenizer();
        int idxStart = tokenizer.findTokenStart(this.expressionText, this.mSelectionStart);
        deleteRange(idxStart, this.mSelectionEnd);
    }

    /**
     * Returns the function token whose bracket encloses the cursor: with a selection the start
     * itself is tested, otherwise the character before it.
     */
    public final CalcToken getKeyBeforeCursor() {
        return getKeyAt(mSelectionStart - (hasSelection() ? 0 : 1));
    }

    /**
     * Finds the enclosing opening bracket and looks up the token that ends there, giving UNKNOWN
     * when no bracket encloses the position. Example: 'g[3' at 2 finds the bracket at 1 and looks
     * up 'g'.
     */
    private CalcToken getKeyAt(int position) {
        int idxOpen = findOpeningBracket(position);
        return (idxOpen == -1) ? CalcToken.UNKNOWN : getKey(getTokenAt(idxOpen));
    }

    /**
     * Shows and enables the keyboard; when a view is given, the system input method is hidden for
     * that view's window so that only the custom keyboard remains.
     */
    public final void show(View view) {
        // Show the custom keyboard and hide the standard one.
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // If a key listener has been set, notify it.
        if (keyboardListener != null) {
            keyboardListener.onToggle(true);
        }
    }

    /**
     * The popup is dismissed before the keyboard is hidden and disabled, and the toggle listener
     * then receives false.
     */
    public final void hide() {
        // Dismiss the popup keyboard first.
        keyboardView.dismissPopup();

        // Hide the custom keyboard.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);

        // If a key listener has been set, notify it.
        if (keyboardListener != null) {
            keyboardListener.onToggle(false);
        }
    }

    /**
     * Connects an ExpressionView to this controller. The view keeps a reference in editorHost, and
     * its focus, click, hardware key and completion-item events are routed through listener
     * objects bound to this controller. Input suggestions are turned off.
     */
    public final void attach(ExpressionView view) {
        // Store reference to this controller in the ExpressionView.
        view.editorHost = this;

        // Display the custom keyboard on focus and click.
        view.setOnFocusChangeListener(new DebouncedFocusListener(this));
        view.setOnClickListener(new ClickShowListener(this));
        view.setOnKeyListener(new ExpressionKeyListener(this, view));

        view.setOnItemClickListener(new CompletionItemListener(this, view));

        view.setInputType(view.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Clears the controller reference and the focus and click listeners of the view.
     */
    public static void detach(ExpressionView view) {
        // Remove the reference to the controller from the ExpressionView.
        view.editorHost = null;

        view.setOnFocusChangeListener(null);
        view.setOnClickListener(null);
    }

    /**
     * Returns the key action with the given id or CalcToken.UNKNOWN if there is no registered value with the given id.
     *
     * @param id the identifier
     * @return the key action
     */
    public static CalcToken getKeyByCode(int id) {
        CalcToken key = AppMath.instance.entriesById.get(id);
        return key == null ? CalcToken.UNKNOWN : key;
    }

    /**
     * Returns the key action with the given name or CalcToken.UNKNOWN if there is no registered value with the given name.
     *
     * @param name the name
     * @return the key action
     */
    public static CalcToken getKey(String name) {
        // The name is lower-cased before lookup, so the case of the input does not matter.
        CalcToken key = AppMath.instance.entriesByName.get(name.toLowerCase());
        return key == null ? CalcToken.UNKNOWN : key;
    }
}
