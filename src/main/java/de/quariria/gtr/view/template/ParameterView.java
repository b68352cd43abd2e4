/*
 * Shows one function parameter as a row with min, max and step labels, a seek bar over the
 * parameter's steps, and plus, minus, play and close controls. bind loads the ParameterDefinition
 * for a symbol from the function manager, fills the labels and the seek bar, and stores the
 * listener, so it must run before any click arrives. Every progress change, whether from the bar,
 * the buttons or playback, passes through onProgressChanged, which refreshes the value label and
 * reports onSelectionChanged. Playback advances one step when started and one more on each
 * onDrawingFinished while playing, wrapping from the last step back to zero.
 */
package de.quariria.gtr.view.template;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.ParameterDefinition;

import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;
import unnamed.DrawingListener;
import unnamed.ParameterDeleteClickListener;
import unnamed.SymbolSelectionListener;

/**
 * custom parameter view for the
 * parameter bar
 */
public class ParameterView extends LinearLayout implements DrawingListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set only in bind; every click, progress and playback path calls into it.
     */
    private SymbolSelectionListener listener;

    /**
     * True while playback runs; only togglePlay flips it, so the icon and this flag stay in step.
     */
    private boolean playing = false;

    public ISymbol symbol;

    public ParameterDefinition parameterDefinition;

    private SeekBar seekBar;

    private TextView valueText;

    private ImageView playButton;

    public TextView maxText;

    public TextView minText;

    public TextView stepText;

    /**
     * Each constructor calls init, so the inflated children exist however the view is created.
     */
    public ParameterView(Context context) {
        super(context);
        init();
    }

    public ParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter, this);

        ImageView closeButton = (ImageView) findViewById(R.id.imgParameterClose);
        ImageView confirmButton = (ImageView) findViewById(R.id.imgParameterConfirm);

        ImageView plusButton = (ImageView) findViewById(R.id.imgParameterPlus);
        ImageView minusButton = (ImageView) findViewById(R.id.imgParameterMinus);
        playButton = (ImageView) findViewById(R.id.imgParameterPlay);

        maxText = (TextView)findViewById(R.id.txtParameterMax);
        minText = (TextView)findViewById(R.id.txtParameterMin);
        stepText = (TextView)findViewById(R.id.txtParameterStep);
        seekBar = (SeekBar) findViewById(R.id.seekBarParameter);
        valueText = (TextView) findViewById(R.id.txtParameterValue);

        // One listener serves every control; onClick tells them apart by view id.
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        maxText.setOnClickListener(this);
        minText.setOnClickListener(this);
        stepText.setOnClickListener(this);
        valueText.setOnClickListener(this);

        // confirm button is hidden
        confirmButton.setVisibility(View.GONE);
    }

    public final void bind(ISymbol symbol, SymbolSelectionListener listener) {
        this.listener = listener;

        this.parameterDefinition = AppMath.instance.functionManager.getParameterDefinition(symbol);
        this.symbol = symbol;

        // All three labels use the function manager's shared number format inside their own format
        // strings.
        minText.setText(getContext().getString(R.string.parameter_min, AppMath.instance.functionManager.getNumberFormat().format(parameterDefinition.getMin())));
        maxText.setText(getContext().getString(R.string.parameter_max, AppMath.instance.functionManager.getNumberFormat().format(parameterDefinition.getMax())));
        stepText.setText(getContext().getString(R.string.parameter_step, AppMath.instance.functionManager.getNumberFormat().format(parameterDefinition.getStepWidth())));

        updateValueText();
        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum.
        seekBar.setMax((int) parameterDefinition.countSteps());
        seekBar.setProgress(parameterDefinition.getCurrentStep());
        // On the first bind the listener is attached after the initial setProgress, so that call
        // does not reach onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        setVisibility(VISIBLE);

        // Reports the freshly bound parameter at once, without waiting for the first change.
        listener.onSelectionChanged(this);
    }

    public static ISymbol getSymbol(ParameterView parameterView) {
        return parameterView.symbol;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgParameterClose:
                // Playback is stopped first so its clear request reaches the listener before the
                // symbol is deactivated and the row is reset and hidden.
                stopPlaying();
                AppMath.instance.functionManager.setActiveSymbol(symbol, false);
                listener.onReset();
                setVisibility(View.GONE);
                break;
            case R.id.imgParameterConfirm:
                showConfirmDialog();
                break;
            case R.id.imgParameterMinus:
                // The guard keeps the bar at zero; at zero a tap on minus does nothing.
                if (seekBar.getProgress() > 0) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                }
                break;
            case R.id.imgParameterPlus:
                // Likewise plus stops at the maximum step.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
                break;
            case R.id.imgParameterPlay:
                togglePlay();
                break;
            // These cases fall through, so a tap on any of the four labels selects the parameter.
            case R.id.txtParameterMax:
            case R.id.txtParameterMin:
            case R.id.txtParameterStep:
            case R.id.txtParameterValue:
                selectParameter();
        }
    }

    /**
     * Choosing yes hands this view to ParameterDeleteClickListener; choosing no has a null
     * listener and only closes the dialog.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_DARK);

        builder.setMessage(getContext().getString(R.string.dialog_message_confirm_remove_parameter));
        builder.setNegativeButton(getContext().getString(R.string.dialog_option_no), null);
        builder.setPositiveButton(getContext().getString(R.string.dialog_option_yes), new ParameterDeleteClickListener(this));
        builder.show();
    }

    /**
     * Runs for programmatic setProgress calls as well as drags, since fromUser is not checked;
     * this is what drives playback and the plus and minus buttons.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ParameterDefinition paramDef = AppMath.instance.functionManager.getParameterDefinition(symbol);
        paramDef.getValueForStep(progress);

        updateValueText();
        listener.onSelectionChanged(this);
    }

    /**
     * Reads the value from the definition stored by bind.
     */
    public final void updateValueText() {
        valueText.setText(getContext().getString(R.string.parameter_value, AppMath.instance.functionManager.getNumberFormat().format(parameterDefinition.getValue())));
    }

    /**
     * Required by the seek bar listener interface; nothing happens here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // fired when user starts tracking
    }

    /**
     * Likewise a no-op.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // fired when user stops tracking
    }

    /**
     * Starting shows the pause icon and takes one step right away; stopping shows the play icon
     * again and asks the listener to clear.
     */
    private void togglePlay() {
        if (!playing) {
            playing = true;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            advanceStep();
        } else {
            playing = false;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            listener.onClearRequested();
        }
    }

    /**
     * With a maximum of 10, progress 3 becomes 4 and progress 10 wraps to 0.
     */
    private void advanceStep() {
        int progress = seekBar.getProgress();

        // restart at 0
        if (progress == seekBar.getMax()) {
            progress = 0;
        } else {
            progress++;
        }

        seekBar.setProgress(progress);
    }

    /**
     * Each finished drawing while playing triggers the next step, which redraws and leads back
     * here.
     */
    @Override
    public final void onDrawingFinished() {
        if (playing) {
            advanceStep();
        }
    }

    /**
     * Does nothing when idle; otherwise it reuses togglePlay so the icon and the clear request
     * match a manual stop.
     */
    public final void stopPlaying() {
        if (playing) {
            togglePlay();
        }
    }

    /**
     * Playback is stopped before the symbol is handed on, so no further steps run after selection.
     */
    public final void selectParameter() {
        stopPlaying();
        listener.onSymbolSelected(symbol);
    }
}
