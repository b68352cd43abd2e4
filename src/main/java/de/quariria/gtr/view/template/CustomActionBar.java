/*
 * Builds an action bar from the action_bar layout: a radio group switches between three modes, up
 * to three tab buttons toggle, and there are clear, imprint and angle-unit controls. On a mode
 * change it saves the outgoing mode's tab selection as a bit mask in AppMath.session, resets the
 * tabs and sets up visibility and labels for the new mode. It then replays the new mode's saved
 * mask as tab clicks. Every tab click goes through onClick, which keeps checkedTabs and the button
 * styles in step and forwards the toggle to actionListener. currentSection carries the active mode
 * across the radio, click and restore paths.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.math.helper.FlavourHelper;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.ui.activity.ImprintActivity;
import de.quariria.gtr.util.helper.PremiumHelper;

import unnamed.AppMath;
import unnamed.AngleModeListener;
import unnamed.FlavourTextAdapter;
import unnamed.PositionChangeListener;

public class CustomActionBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private Button secondTabButton;
    private Button thirdTabButton;
    private ImageButton clearAllButton;
    private RadioGroup modeGroup;
    private Spinner angleSpinner;

    public Button firstTabButton;
    /**
     * Checked state of the three tabs, index i for tab i; the mode switch encodes it as bit i of
     * the saved mask and then replaces it with an all-false array.
     */
    public boolean[] checkedTabs = new boolean[]{false, false, false};
    /**
     * Set to null on every mode switch, so no tab flag, clear request or angle change is passed on
     * until a new listener is assigned.
     */
    public AngleModeListener actionListener;
    /**
     * Receives the checked radio button id, not the section number, as the last step of each mode
     * switch.
     */
    public PositionChangeListener selectionListener;

    /**
     * Mode index: 0 simple, 1 integration, 2 solving; starts at 0 and is not changed when an
     * unknown radio id arrives.
     */
    private int currentSection;

    public CustomActionBar(Context context) {
        super(context);

        init(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        mContext = context;

        final View parent = inflate(mContext, R.layout.action_bar, this);
        firstTabButton = (Button) parent.findViewById(R.id.action_bar_tab_button_first);
        secondTabButton = (Button) parent.findViewById(R.id.action_bar_tab_button_second);
        thirdTabButton = (Button) parent.findViewById(R.id.action_bar_tab_button_third);
        clearAllButton = (ImageButton) parent.findViewById(R.id.action_bar_clear_button);
        ImageButton imprintButton = (ImageButton) parent.findViewById(R.id.action_bar_imprint_button);
        angleSpinner = (Spinner) parent.findViewById(R.id.action_bar_angle_spinner);

        modeGroup = (RadioGroup) parent.findViewById(R.id.action_bar_radiogroup);
        modeGroup.setOnCheckedChangeListener(this);

        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        imprintButton.setOnClickListener(this);

        angleSpinner.setAdapter(new FlavourTextAdapter(mContext));
        // The spinner starts at the ordinal of the current angle mode, while onItemSelected maps
        // position 0 to DEG and any other position to RAD, so the adapter's item order has to
        // follow the AngleMode order.
        angleSpinner.setSelection(AppMath.instance.functionManager.getAngleMode().ordinal());
        angleSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Replays a section's saved mask as real clicks, so onClick updates checkedTabs and the styles
     * just as a tap would; because each click toggles, checkedTabs must be all false on entry.
     */
    private void restoreTabs(int section) {
        // With nothing saved, solving mode defaults to 5, binary 101, which checks the first and
        // third tabs; the other modes default to 0, meaning no tab.
        int tabs = AppMath.session.getInteger("last.opened.tabs.section." + section,
                // Set default tab selection depending on mode
                section == 2 ? 5 : 0);

        final boolean[] checked = new boolean[]{false, false, false};
        // For tabs = 6 (binary 110), the loop yields false, true, true.
        for (int i = 0; i < checkedTabs.length; i++) {
            checked[i] = (tabs & 1) > 0;
            tabs >>= 1;
        }

        if (checked[0]) {
            firstTabButton.performClick();
        }

        if (checked[1]) {
            secondTabButton.performClick();
        }

        if (checked[2]) {
            thirdTabButton.performClick();
        }
    }

    private void setTabButtonsVisible(boolean currentModeCASAndVisible) {
        if (currentModeCASAndVisible) {
            firstTabButton.setVisibility(View.VISIBLE);
            secondTabButton.setVisibility(View.VISIBLE);
            thirdTabButton.setVisibility(View.VISIBLE);
        } else {
            firstTabButton.setVisibility(View.GONE);
            secondTabButton.setVisibility(View.GONE);
            thirdTabButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tab button ids map to indices 0 to 2; any other id leaves -1, and no flag is sent.
        int tab = -1;
        switch (buttonView.getId()) {
            case R.id.action_bar_tab_button_first:
                tab = 0;
                break;
            case R.id.action_bar_tab_button_second:
                tab = 1;
                break;
            case R.id.action_bar_tab_button_third:
                tab = 2;
                break;
        }

        if (actionListener != null && tab != -1) {
            actionListener.setFlag(tab, isChecked);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /*
         * The integration and solving modes require premium.
         */
        switch (checkedId) {
            case R.id.action_bar_radio_cas_integration:
            case R.id.action_bar_radio_cas_solving:
                // Clicking the first radio child checks it instead, which re-enters this handler
                // for that mode; returning here keeps the rejected mode from being set up.
                if (!PremiumHelper.checkPremium(getContext())) {
                    // Revert radio button click
                    group.getChildAt(0).performClick();
                    return;
                }
        }

        /*
         * Discard the action listener of the previous mode.
         */
        actionListener = null;

        /*
         * Clean up saved state of current mode
         */

        // Save the current tab state
        final int section = this.currentSection;
        // For example, checkedTabs {true, false, true} gives 1 | 4 = 5, stored under the outgoing
        // section's key.
        int lastTab = 0;
        for (int i = 0; i < checkedTabs.length; i++) {
            // Tab i is stored in bit i
            lastTab |= (checkedTabs[i] ? 1 : 0) << i;
        }
        AppMath.session.setInteger("last.opened.tabs.section." + section, lastTab);

        // Reset tab states
        styleTabButton(firstTabButton, false);
        styleTabButton(secondTabButton, false);
        styleTabButton(thirdTabButton, false);
        // Re-enabled so that the disabled third tab from simple mode does not carry over into the
        // next mode.
        thirdTabButton.setEnabled(true);
        // restoreTabs needs this all-false start, because its replayed clicks toggle each tab from
        // false to true.
        checkedTabs = new boolean[]{false, false, false};

        // Show Clear button only for simple mode
        clearAllButton.setVisibility(checkedId == R.id.action_bar_radio_cas_simple ? View.VISIBLE : View.GONE);

        /*
         * Next, handle specifics per mode.
         */
        switch (checkedId) {
            case R.id.action_bar_radio_cas_simple:
                /*
                 * For simple mode, the first two tab buttons stay invisible, the third is hidden and
                 * disabled, and the angle spinner is shown.
                 */
                currentSection = 0;

                // All three tabs become GONE first. The first two are then made INVISIBLE, which
                // keeps their layout space without showing them, and the third stays GONE.
                setTabButtonsVisible(false);

                firstTabButton.setVisibility(View.INVISIBLE);
                secondTabButton.setVisibility(View.INVISIBLE);
                angleSpinner.setVisibility(View.VISIBLE);
                thirdTabButton.setEnabled(false);

                break;
            case R.id.action_bar_radio_cas_integration: {
                currentSection = 1;

                setTabButtonsVisible(false); // hide tab buttons explicitly

                final String firstButtonText = getContext().getString(R.string.tab_title_graph);
                final String secondButtonText = getContext().getString(R.string.tab_title_graph_integration);

                firstTabButton.setVisibility(View.VISIBLE);
                secondTabButton.setVisibility(View.VISIBLE);
                thirdTabButton.setVisibility(View.GONE);

                firstTabButton.setText(firstButtonText);
                secondTabButton.setText(secondButtonText);
                firstTabButton.invalidate();
                secondTabButton.invalidate();

                angleSpinner.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.action_bar_radio_cas_solving: {
                currentSection = 2;

                setTabButtonsVisible(true); // show all tab buttons

                final String firstButtonText = getContext().getString(R.string.tab_title_graph_integration);
                final String secondButtonText = getContext().getString(R.string.tab_title_graph);
                final String thirdButtonText = getContext().getString(R.string.tab_title_table);
                firstTabButton.setText(firstButtonText);
                secondTabButton.setText(secondButtonText);
                thirdTabButton.setText(thirdButtonText);

                angleSpinner.setVisibility(View.GONE);
                break;
            }
            default:
                // An unknown id keeps the previous currentSection, so restoreTabs below replays
                // that section's mask.
                setTabButtonsVisible(false); // hide tab buttons explicitly
        }

        /*
         * Restore previous tab state
         */
        restoreTabs(currentSection);

        // The restored clicks above ran while actionListener was null, so they changed only this
        // bar's own state.
        if (selectionListener != null) {
            selectionListener.onPositionChanged(checkedId);
        }
    }

    @Override
    public void onClick(View v) {
        int tab = -1;
        boolean viewIsChecked = false;

        // Outside simple mode, the clicked view's selected state flips on each click; in simple
        // mode, the first two tabs set their selection explicitly below.
        if (currentSection != 0) {
            v.setSelected(!v.isSelected());
        }

        switch (v.getId()) {
            case R.id.action_bar_tab_button_first:
                viewIsChecked = checkedTabs[0];

                // In simple mode, the first two tabs work as an exclusive pair: tapping the
                // checked one does nothing, and tapping the other moves the check over to it.
                if (currentSection == 0) {
                    // Do nothing, if button is checked
                    if (viewIsChecked) {
                        return;
                    }
                    firstTabButton.setSelected(true);
                    secondTabButton.setSelected(false);

                    styleTabButton(secondTabButton, false);
                    checkedTabs[1] = false;
                }

                // Outside simple mode, only this toggle happens, so both tabs may be checked at
                // once.
                checkedTabs[0] = !viewIsChecked;
                styleTabButton(firstTabButton, !viewIsChecked);
                tab = 0;
                break;
            case R.id.action_bar_tab_button_second:
                viewIsChecked = checkedTabs[1];

                if (currentSection == 0) {
                    // Do nothing, if button is checked
                    if (viewIsChecked) {
                        return;
                    }

                    secondTabButton.setSelected(true);
                    firstTabButton.setSelected(false);

                    styleTabButton(firstTabButton, false);

                    checkedTabs[0] = false;
                }

                checkedTabs[1] = !viewIsChecked;
                styleTabButton(secondTabButton, !viewIsChecked);

                tab = 1;
                break;
            case R.id.action_bar_tab_button_third:
                viewIsChecked = checkedTabs[2];
                checkedTabs[2] = !viewIsChecked;
                styleTabButton(thirdTabButton, !viewIsChecked);
                tab = 2;
                break;
            // The clear and imprint buttons leave tab at -1, so no flag is sent below.
            case R.id.action_bar_clear_button:
                if (actionListener != null) {
                    actionListener.clearAll();
                }
                break;
            case R.id.action_bar_imprint_button:
                mContext.startActivity(new Intent(mContext, ImprintActivity.class));
                break;
        }

        if (actionListener != null && tab != -1) {
            /*
             * Notify the listener of the toggled tab state
             */
            actionListener.setFlag(tab, !viewIsChecked);
        }
    }

    /**
     * Text color depends on the flavour and on the selection: CAS uses the bright title color or
     * the CAS card color, and other flavours use the plain title color or the basic card color.
     * The background is the active drawable when selected and transparent otherwise.
     */
    private static void styleTabButton(Button button, boolean selected) {
        if (FlavourHelper.isCAS()) {
            final int resId = selected
                    ? R.color.actionbar_title_bright
                    : R.color.card_graphics_title_cas;

            button.setTextColor(button.getContext().getResources().getColor(resId));
        } else {
            final int resId = selected
                    ? R.color.actionbar_title
                    : R.color.card_graphics_title_basic;

            button.setTextColor(button.getContext().getResources().getColor(resId));
        }
        button.setBackgroundResource(selected
                ? R.drawable.tab_button_bg_active
                : android.R.color.transparent);
    }

    /**
     * Clicks radio child 0, 1 or 2; clicking an unchecked child fires the mode switch through the
     * radio group listener. Any other section changes nothing and returns false.
     */
    public final boolean selectMode(int section) {
        boolean result = false;
        switch (section) {
            case 0:
                result = modeGroup.getChildAt(0).performClick();
                break;
            case 1:
                result = modeGroup.getChildAt(1).performClick();
                break;
            case 2:
                result = modeGroup.getChildAt(2).performClick();
                break;
        }
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 means degrees and any other position means radians; with no action listener
        // set, the choice goes nowhere.
        if (actionListener != null) {
            actionListener.setAngleMode(position == 0 ? AngleMode.DEG : AngleMode.RAD);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
